package com.solmevo.fileTransfer.servlets.download;

import com.solmevo.fileTransfer.config.Q99qConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

/** 
 * Servlet que obtiene un fichero de la URL configurada y lo devuelve al cliente.
 */
public class Q99qFileDownloadServlet extends HttpServlet {
	private String _configFile;

	/**
	 * Lee el parametro de inicializacion con el fichero de configuracion.
	 */
	public void init() throws ServletException {
		_configFile = getInitParameter("configFile");
	}
	
	/**
	 * Método donde se llama al servicio que recupera el fichero y lo devulve en la respuesta al cliente
	 * @param req request
	 * @param resp response
	 * @throws ServletException ServletException
	 * @throws IOException IOException
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {		 				
		PostMethod method = null;
		InputStream inputStream;
		try {
			String sessionToken = req.getParameter("sessionToken");
			String documentId = req.getParameter("documentId");
			String fileName = req.getParameter("fileName");
			
			
			HttpClient client = new HttpClient();
			method = new PostMethod(Q99qConfig.getProperty(_configFile, getServletName() + "_URL"));
			method.addParameter("sessionToken", sessionToken);
			method.addParameter("documentId", documentId);
			method.addParameter("fileName", fileName);
			
			
			int statusCode = client.executeMethod(method);
			
			if (statusCode != HttpStatus.SC_OK) {
				throw new ServletException("Error en la invocacion");
			}			
			 inputStream  = method.getResponseBodyAsStream();			
			
			resp.setContentType("application/x-download");resp.setHeader("Content-disposition","attachment; filename=\"" + fileName.replaceAll("[\\p{Cntrl}\"\\\\]", "_") + "\"");
			
			try{
			ServletOutputStream outs = resp.getOutputStream();
			int theByte = -1;
			while ((theByte = inputStream.read()) >= 0) {
			outs.write(theByte);
			}
			outs.flush();
			outs.close();
			inputStream.close();
			}
			catch(IOException ioe){
				ioe.printStackTrace(System.out);
				throw ioe;
			}	
			method.releaseConnection();

		} catch (Exception e) {
			if (method != null) method.releaseConnection();
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * Método donde se llama al servicio que recupera el fichero y lo devulve en la respuesta al cliente
	 * @param request request
	 * @param response response
	 * @throws ServletException ServletException
	 * @throws IOException IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

}
