/*
 * Handles a POST by running the inherited upload handling and then, unless accion is "form",
 * forwarding to resultados.jsp with the request's results joined into a single referencia
 * parameter. The same five exception kinds as the plain portal are traced and answered with HTTP
 * 500, and a final catch of Exception does the same for everything else, including
 * ServletException from the forward.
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
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que se comportara como portal en la comunicacion de los ficheros que
 * hace uso de pagina resultados.jsp para ir informando al usuario.
 *  
 */
public class Q99qServletPortalPopUp extends Q99qFileUploaderServlet {

	/**
	 * Método de inicialización del servlet.
	 */
	public void init() throws Q99qInitServletException, ServletException {
		super.init();
	}

	/**
	 * Método principal del servlet.
	 * 
	 * @param req HttpServletRequest.
	 * @param res HttpServletResponse.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		try {
			super.doPost(req, res);

			if (req.getParameter("accion")!=null && req.getParameter("accion").equals("form")) {
				return;
			}

			performResponse(req, res);

		} catch (Q99qComunicationException e) {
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
		} catch (Exception e) {
			// Java requires this general catch to follow the specific ones; it covers what they
			// miss, such as ServletException or IllegalStateException raised by the forward.
			Q99qDebug.trace(e.getMessage());
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		}

	}

	/**
	 * Método para montar y enviar la respuesta.
	 * 
	 * @param req HttpServletRequest.
	 * @param res HttpServletResponse.
	 * @throws IOException IOException
	 * @throws ServletException ServletException
	 */
	private void performResponse(HttpServletRequest req,
			HttpServletResponse res) throws IOException, ServletException {

		String url = "/resultados.jsp?referencia=";
		String referencia = "";

		StringTokenizer resultados = super.getResultados(req);

		while (resultados.hasMoreTokens()) {
			// Tokens are appended with no separator, so for tokens "a" and "b/c" referencia
			// becomes "ab/c".
			referencia += resultados.nextToken();
		}
		// Encoding keeps the reference usable as one query value: "ab/c" becomes "ab%2Fc" and a
		// space becomes "+".
		url += URLEncoder.encode(referencia, "UTF-8");
		RequestDispatcher rd = req.getRequestDispatcher(url);
		// The forward is done server-side within the same request; it fails if the response was
		// already committed.
		rd.forward(req, res);
	}
}
