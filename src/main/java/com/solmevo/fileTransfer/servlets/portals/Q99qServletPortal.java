/*
 * Runs the inherited upload handling for a POST, then, unless the request's accion parameter is
 * "form", walks the tokenizer of results that the base class returns for the request. Errors of
 * the five caught kinds are traced through Q99qDebug and answered with HTTP 500 carrying the
 * exception message; other exceptions are not caught here.
 */
package com.solmevo.fileTransfer.servlets.portals;

import com.solmevo.fileTransfer.exceptions.Q99qComunicationException;
import com.solmevo.fileTransfer.exceptions.Q99qFileException;
import com.solmevo.fileTransfer.exceptions.Q99qInitServletException;
import com.solmevo.fileTransfer.exceptions.Q99qNoMultipartException;
import com.solmevo.fileTransfer.exceptions.Q99qNotValidExtension;
import com.solmevo.fileTransfer.servlets.Q99qFileUploaderServlet;
import com.solmevo.jDebug.Q99qDebug;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que se comportara como portal en la comunicacion de los ficheros.
 *  
 */
public class Q99qServletPortal extends Q99qFileUploaderServlet {

	/**
	 * Metodo de inicializacion del Servlet.
	 * 
	 * @exception Q99qInitServletException
	 *                Indica posibles errores en la inicializacion.
	 * @throws ServletException ServletException
	 */
	public void init() throws Q99qInitServletException, ServletException {
		// Keeps the base class initialisation unchanged; no extra setup is done for this role.
		super.init();
	}

	/**
	 * Método para el control de la secuencia de flujo principal de este servlet en la invocación POST.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		try {
			// Runs before the accion check, so the inherited handling also processes "form"
			// requests; only the result step is skipped for them.
			super.doPost(req, res);

			// The null check comes first so a request without accion falls through to perform
			// instead of failing with NullPointerException.
			if (req.getParameter("accion")!=null && req.getParameter("accion").equals("form")) {
				return;
			}

			perform(super.getResultados(req));

		} catch (Q99qComunicationException e) {
			// All five handlers behave the same: trace the message, then sendError answers 500
			// with that message as the error text.
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		} catch (IOException e) {
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		} catch (Q99qFileException e) {
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		} catch (Q99qNotValidExtension e) {
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		} catch (Q99qNoMultipartException e) {
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		}
	}

	private void perform(StringTokenizer resultados) {
		int cont = 0;

		while (resultados.hasMoreTokens()) {
			resultados.nextToken();
			cont++;
		}
	}
}
