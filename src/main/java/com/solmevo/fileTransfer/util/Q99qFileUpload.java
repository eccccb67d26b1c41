package com.solmevo.fileTransfer.util;

import com.solmevo.fileTransfer.exceptions.Q99qComunicationException;
import com.solmevo.fileTransfer.exceptions.Q99qFileException;
import com.solmevo.fileTransfer.exceptions.Q99qNoMultipartException;
import com.solmevo.fileTransfer.exceptions.Q99qNotValidExtension;
import com.solmevo.fileTransfer.multipart.Q99qInputStreamPartSource;
import com.solmevo.fileTransfer.servlets.Q99qFileUploaderServlet;
import com.solmevo.jDebug.Q99qDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;

/**
 * Clase principal de envío de ficheros por el canal, y guardado de este en el
 * fileSystem.
 *  
 */
public class Q99qFileUpload {
	/** Contador de ficheros enviados. */
	private int cont = 0;

	/** Objetos para la lectura y escritura de los ficheros. */
	private HttpServletRequest _request;

	/** Objeto DiskFileUpload para la lectura. */
	private DiskFileUpload _file;

	/** Objeto que contiene el servlet invocador */
	private Q99qFileUploaderServlet _servlet;
	
	/** Devuelve la referencia al fichero, despues de ejecutar el metodo upLoadFiles */
	public String resultado="";
	
	/** Devuelve la referencia al fichero,
	 * que se incluira como parametro en el forward, esta referencia se envia
	 * al portal que no tiene acceso al disco. */
	public String response="";
		

	/**
	 * Constructor que crea un objeto con la configuracion adecuada del
	 * DiskFileUpload para leer peticiones.
	 * 
	 * @param request
	 *            HttpServletRequest.
	 * 
	 * @param servlet
	 *            utilizado.
	 * @throws Q99qNoMultipartException Q99qNoMultipartException
	 */
	public Q99qFileUpload(HttpServletRequest request,
			Q99qFileUploaderServlet servlet) throws Q99qNoMultipartException {
		_request = request;
		_servlet = servlet;

		if (!FileUpload.isMultipartContent(request) && !"deleteReferences".equals(request.getParameter("accion"))) {
			throw new Q99qNoMultipartException("El formulario no es multipart");
		}

		DiskFileUpload file = new DiskFileUpload();
		file.setSizeThreshold(100);
		file.setRepositoryPath(_servlet._tempRepository);
		file.setSizeMax(_servlet._fileMax);

		_file = file;
	}

	/**
	 * Metodo que hara todo el trabajo demandado, enviar los ficheros por el
	 * canal y almacenarlos desde donde este se encuentre.
	 * 
	 * @throws Q99qFileException
	 *             En caso de que se de algun error con los ficheros.
	 * @throws Q99qComunicationException
	 *             En caso de error en la comunicacion.
	 * @throws Q99qNotValidExtension Excepcion propia de este paquete
	 * @param destino destino
	 */
	public void upLoadFiles(String destino) throws Q99qFileException,
			Q99qComunicationException, Q99qNotValidExtension {

		List items = null;
		FileItem fileItem = null;

		try {
			System.out.println("[q99q]: --> "+new Date()+" upLoadFiles destino:"+destino);
			items = _file.parseRequest(_request);

			Iterator iterator = items.iterator();
			if (_servlet._fileExtensions != null)
				extensionValida(iterator);
			iterator = items.iterator();

			String path = _servlet._destinationPath;

			if (destino == null) {
				resultado="";
				path = getNewFolder(_servlet._destinationPath)
						+ _servlet._separator;
			}
			
			//Para almacenar los formFields de un portal, habra que utilizar el
			// parametro del objeto request donde se almacenan.
			Hashtable parametros = (Hashtable) _request.getAttribute("parametros");
			while (iterator.hasNext()) {				
				fileItem = (FileItem) iterator.next();
				
				//Esto solo si es un portal
				if (_servlet._rol.equals("portal") && fileItem.isFormField()) {
					
					Q99qDebug.trace(fileItem.getFieldName() + ":" + fileItem.getString());					
					parametros.put(fileItem.getFieldName(), fileItem.getString());
					_request.setAttribute("parametros", parametros);
				}					

				
				String sFileName="";

				if (destino != null && fileItem.getName()!=null && !fileItem.getName().trim().equals("")) {
					//esta forma esta pensada para los servlets, y no para el portal. Para ellos se envia el nombre
					//	del fichero como un nuevo argumento.					

					System.out.println("[q99q]: --> "+new Date()+" fileItem.getName():"+fileItem.getName());
					System.out.println("[q99q]: --> "+new Date()+" fileItem.getFieldName():"+fileItem.getFieldName());
					sFileName=URLDecoder.decode(fileItem.getName(), "UTF-8");
					System.out.println("[q99q]: --> "+new Date()+" URLDecoder.decode(fileItem.getName(), 'UTF-8'):"+sFileName);
					System.out.println("[q99q]: --> "+new Date()+" URLEncoder.encode(sFileName):"+URLEncoder.encode(sFileName, "UTF-8"));
					
					
					sendFiles(fileItem.getInputStream(), destino + "?fileName="+URLEncoder.encode(sFileName, "UTF-8"),    sFileName,
							fileItem.getSize());
				} else if (fileItem.getName()!=null && !fileItem.getName().trim().equals("")) {
					System.out.println("[q99q]: --> "+new Date()+" fileItem.getName():"+fileItem.getName());
					System.out.println("[q99q]: --> "+new Date()+" fileItem.getFieldName():"+fileItem.getFieldName());
					sFileName=URLDecoder.decode(fileItem.getName(), "UTF-8");
					System.out.println("[q99q]: --> "+new Date()+" URLDecoder.decode(fileItem.getName(), 'UTF-8'):"+sFileName);

					String fileName = getFileName(sFileName);
					almacenarFichero(fileItem, path, fileName);
					resultado += URLEncoder.encode(path + fileName, "UTF-8");
					System.out.println("[q99q]: --> "+new Date()+" resultado UTF-8 encoded:" + resultado);
				}
				fileItem.delete();
			}
			items.clear();

		} catch (FileUploadException e) {
			try {
				fileItem.delete();
			} catch (Exception e1) {
			}
			try {
				items.clear();
			} catch (Exception e1) {
			}
			e.printStackTrace();
			throw new Q99qFileException("Q99qFileException: (" + _servlet._rol + ") "
					+ e.getMessage());

		} catch (IOException e) {
			try {
				fileItem.delete();
			} catch (Exception e1) {
			}
			try {
				items.clear();
			} catch (Exception e1) {
			}
			e.printStackTrace();
			throw new Q99qFileException("Q99qFileException: (" + _servlet._rol + ")" + e.getMessage());
		}
	}

	/**
	 * Metodo que manda el fichero por el canal para ello se hara uso del API
	 * de apache.
	 * 
	 * @param io
	 * @param URLDest
	 * @param fileName
	 * @throws Q99qComunicationException
	 *             En caso de error en la comunicacion.
	 * @throws UnsupportedEncodingException UnsupportedEncodingException
	 */
	private void sendFiles(InputStream io, String URLDest, String fileName,
			long fileSize) throws Q99qComunicationException, UnsupportedEncodingException {
		fileName=URLEncoder.encode(fileName, "UTF-8");
		cont++;
		Random random = new Random();

		HttpClient client = new HttpClient();
		MultipartPostMethod method = new MultipartPostMethod(URLDest);

		Q99qInputStreamPartSource source = new Q99qInputStreamPartSource(fileName, io, fileSize);
		System.out.println("[q99q]: --> "+new Date()+" fileName en el momento del envio:"+fileName);
		System.out.println("[q99q]: --> "+new Date()+" URLDest:"+URLDest);
		FilePart fPart = new FilePart("fileName" + cont + random.nextInt(), source);
		method.addPart(fPart);

		int statusCode = -1;
		byte[] responseBody = null;
		int veces = 0;

		while (statusCode == -1 && veces < 3) {
			try {
				statusCode = client.executeMethod(method);
			} catch (HttpRecoverableException e) {
				e.printStackTrace();
				method.releaseConnection();
				throw new Q99qComunicationException("Q99qComunicationException ERROR ("+_servlet._rol+") " + " sendFiles : "
						+ e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				method.releaseConnection();
				throw new Q99qComunicationException("Q99qComunicationException ERROR:  ("+_servlet._rol+") " + "sendFiles : "
						+ e.getMessage());
			}
		}

		responseBody = method.getResponseBody();
		method.releaseConnection();
		if (statusCode != HttpStatus.SC_OK)
			throw new Q99qComunicationException("Q99qComunicationException ERROR:  ("+_servlet._rol+") " + "sendFiles : HTTP "
					+ statusCode);
		if (_servlet._rol.equals("portal"))
			response +="###" + new String(responseBody);
		else
			response = new String(responseBody);

	}

	/**
	 * Metodo para el alamacenamiento del fichero en el file system.
	 * 
	 * @param fileItem
	 *            FileItem.
	 * @param path
	 *            Camino al fichero.
	 * @param fileNameG
	 *            Nombre del fichero.
	 * @throws Q99qFileException Q99qFileException
	 */
	private void almacenarFichero(FileItem fileItem, String path,
			String fileNameG) throws Q99qFileException {
		try {
			if (!_servlet._rol.equals("portal")) {
				System.out.println("[q99q]: --> "+new Date()+" _request.getParameter(\"fileName\")"+_request.getParameter("fileName"));
				String fileName=URLDecoder.decode(_request.getParameter("fileName"), "UTF-8");
				System.out.println("[q99q]: --> "+new Date()+" entra en la condicion ");
				System.out.println("[q99q]: --> "+new Date()+" almacenarFichero (fileName):"+fileName);				
				System.out.println("[q99q]: --> "+new Date()+" almacenarFichero (decoded fileItem.getName()):"+URLDecoder.decode(fileItem.getName(), "UTF-8"));

				File uploadedFile = new File(_servlet._destinationPath + path
						+ fileNameG);				
				System.out.println("[q99q]: --> "+new Date()+" uploadedFile.getName(): "+uploadedFile.getName());
				InputStream in = fileItem.getInputStream();
				OutputStream out = new FileOutputStream(uploadedFile);
				int read = 0;
				byte[] buf = new byte[1024];
				try {
					while ((read = in.read(buf)) > 0) {
						out.write(buf, 0, read);
					}
				} finally {
					in.close();
					out.close();
				}
				System.out.println("[q99q]: --> "+new Date()+" Fin de escritura de fichero");

			} else {
				if (fileItem.getName()!=null && !fileItem.getName().trim().equals("")){
					File uploadedFile = new File(_servlet._destinationPath + path
							+ fileNameG);
					fileItem.write(uploadedFile);
					response += "###" + path + fileNameG; 
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new Q99qFileException("Error  (" + _servlet._rol + ") al almacenarFichero: " + e.getMessage());
		}
	}

	/**
	 * Metodo que borra unos ficheros de una ruta.
	 * 
	 * @param ficheros
	 *            Parametro con el fichero a borrar.
	 * @throws Q99qFileException Q99qFileException
	 */
	private void borrarficheros(String ficheros) throws Q99qFileException {
		try {
			StringTokenizer tokenizer = new StringTokenizer(ficheros, "###");

			while (tokenizer.hasMoreElements()) {
				String fileName = URLDecoder.decode(tokenizer.nextToken(), "UTF-8");
				String fileRandomPath = _servlet._destinationPath
						+ fileName.substring(0, fileName
								.indexOf(_servlet._separator));

				try {
					File file = new File(_servlet._destinationPath + fileName);
					File path = new File(fileRandomPath);
					if (!dentroDeDestino(file) || !dentroDeDestino(path)) {
						System.out.println("[q99q]: --> "+new Date()+" referencia fuera del directorio de destino: "+fileName);
						continue;
					}
					file.delete();
					path.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Q99qFileException("Error  ("+_servlet._rol+") al borrar: " + e.getMessage());
		}
	}

	/**
	 * Indica si la ruta indicada se encuentra dentro del directorio de destino.
	 * 
	 * @param file ruta a comprobar
	 * @return true si la ruta esta dentro del directorio de destino.
	 * @throws IOException IOException
	 */
	private boolean dentroDeDestino(File file) throws IOException {
		String base = new File(_servlet._destinationPath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Metodo para determinar si la extension esta permitida o no.
	 * 
	 * @param iterator
	 *            Iterator con los ficheros enviados.
	 * @return true si la extension es valida y false en otro caso.
	 * @throws Q99qNotValidExtension Q99qNotValidExtension
	 */
	private boolean extensionValida(Iterator iterator) throws Q99qNotValidExtension {
		FileItem fileItem;

		while (iterator.hasNext()) {
			fileItem = (FileItem) iterator.next();
			if (fileItem.getContentType() != null
					&& fileItem.getName() != null
					&& !fileItem.getName().trim().equals("")) {
				if (!_servlet._fileExtensions.contains(fileItem.getContentType())) {
					throw new Q99qNotValidExtension(
							"Content-Type del fichero: '" + fileItem.getName()
									+ "' invalida.");
				}
			}
		}
		return true;
	}

	/**
	 * Metodo que crea un nuevo directorio con nombre aleatorio en la ruta indicada.
	 * 
	 * @return El nombre del directorio creado.
	 * @param path path
	 */
	private synchronized String getNewFolder(String path) {
		String resultado = "";
		Random random = new Random();
		File file = null;
		int numero = 0;

		do {
			numero = random.nextInt();
			if (numero < 0) {
				numero = -1 * numero;
			}
			resultado = Integer.toString(numero);
			file = new File(path + resultado);
		} while (file.exists());
		file.mkdir();

		return resultado;
	}

	/**
	 * Metodo que devuelve el nombre de fichero de una ruta.
	 * 
	 * @param fileName nombre de fichero
	 * @return El nombre de fichero
	 */
	private String getFileName(String fileName) {
		String separatorWindows = "\\";
		StringTokenizer tokenizer = null;

		if (fileName.indexOf(separatorWindows) == -1) {
			tokenizer = new StringTokenizer(fileName, _servlet._separator + "/");
		} else {
			tokenizer = new StringTokenizer(fileName, separatorWindows + "/");
		}

		while (tokenizer.hasMoreElements()) {
			fileName = tokenizer.nextToken();
		}
		
		System.out.println("[q99q]: --> "+new Date()+" fileName: "+fileName);
		return fileName;
	}

	/**
	 * Borra los ficheros indicados, enviando la peticion a URLDest o localmente si es null.
	 * 
	 * @param files files
	 * @param URLDest URLDest
	 * @throws Q99qComunicationException  Excepcion probocada por problemas de comunicacion entre servidores.
	 * @throws Q99qFileException  Excepcion probocada por problemas de ficheros, creacion, borrado, etc.
	 * @throws UnsupportedEncodingException UnsupportedEncodingException
	 */
	public void deleteFiles(String files, String URLDest) throws Q99qComunicationException, Q99qFileException, UnsupportedEncodingException {
		if (URLDest != null) {
			cont++;

			HttpClient client = new HttpClient();

			PostMethod method = new PostMethod(URLDest);
			method.addParameter("accion", "deleteReferences");
			System.out.println("[q99q]: --> "+new Date()+" URLEncoder.encode(files):"+URLEncoder.encode(files, "UTF-8"));
			method.addParameter("deleteReferences",URLEncoder.encode(files, "UTF-8"));


			int statusCode = -1;
			int veces = 0;

			while (statusCode == -1 && veces < 3) {
				try {
					statusCode = client.executeMethod(method);
				} catch (HttpRecoverableException e) {
					e.printStackTrace();
					method.releaseConnection();
					throw new Q99qComunicationException("Q99qComunicationException ERROR ("+_servlet._rol+") " + " sendDeleteFiles : "
							+ e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					method.releaseConnection();
					throw new Q99qComunicationException("Q99qComunicationException ERROR:  ("+_servlet._rol+") " + "sendDeleteFiles : "
							+ e.getMessage());
				}
			}
			method.releaseConnection();
		} else {
			borrarficheros(files);
		}
	}

}
