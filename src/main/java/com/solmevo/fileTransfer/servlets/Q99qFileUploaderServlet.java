package com.solmevo.fileTransfer.servlets;

import com.solmevo.fileTransfer.config.Q99qConfig;
import com.solmevo.fileTransfer.exceptions.Q99qComunicationException;
import com.solmevo.fileTransfer.exceptions.Q99qFileException;
import com.solmevo.fileTransfer.exceptions.Q99qInitServletException;
import com.solmevo.fileTransfer.exceptions.Q99qNoMultipartException;
import com.solmevo.fileTransfer.exceptions.Q99qNotValidExtension;
import com.solmevo.fileTransfer.forms.Q99qFormMultiPartExample;
import com.solmevo.fileTransfer.util.Q99qFileUpload;
import com.solmevo.jDebug.Q99qDebug;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que define un Servicio de upload y download de ficheros
 * (GET & POST) entre distintos componentes de la arquitectura de
 * ficheros. 
 *
 */
public class Q99qFileUploaderServlet extends HttpServlet {
	
	/**
	 * Cadena de caracteres que identifica al rol de cada servlet.
	 */
	public String _rol = null;
	/**
	 * Tamanho maximo de los ficheros adjuntos.
	 */
	public long _fileMax = 1000000000;

	/**
	 *	Numero maximo de ficheros que se aceptan por transferencia.							
	 */
	public int _numMax = 1;

	/**
	 * Coleccion de extensiones de fichero configuradas para el upload.
	 */
	public HashSet _fileExtensions;
	
	/**
	 * Ubicacion fisica donde se guardaran los ficheros empaquetados confirmados.
	 */
	public String _destinationPath;
	
	/**
	 * Caracter separador de directorios utilizado.
	 */
	public String _separator = "/";

	/**
	 * Fichero de propiedades donde se guarda la configuracion del servlet.
	 */
	public String _configFile;
	
	/**
	 * Servlet que recibira los parametros, el siguiente servlet para el envio.
	 */
	public String _destinoURL;
	
	/**
	 * Tamanho a partir del cual se convertira en fichero temporal a disco.
	 */
	public int _sizeThreshold = 10000000;
	
	/**
	 * Directorio temporal donde se almacenaran los ficheros.
	 */
	public String _tempRepository = "/tmp/";
	
	/**
	 * Indica un objeto Q99qFileUpload por cada objeto HttpServletRequest.
	 */
	private Hashtable uploaders = new Hashtable();

	/**
	 * Carga los parametros del servlet de forma que todas las clases que extiendan
	 * esta clase sean portadoras de esos valores. Estos parametros son:
	 * 		<tt>configFile</tt>=fichero de configuracion (parametro de inicio).
	 * 		<tt>rol</tt>=rol del servlet (parametro de inicio).
	 * 		<tt>getServletName()_separator</tt>=caracter directorio.
	 * 		<tt>getServletName()_fileExtensions</tt>=lista de extensiones
	 * 		<tt>getServletName()_maxFileSize</tt>=tamnho maximo de los ficheros.
	 * 		<tt>getServletName()_maxNum</tt>=numero maximo de ficheros
	 * 		<tt>getServletName()_destinationPath</tt>=ruta destino.
	 * 		<tt>getServletName()_destinoURL</tt>=servlet destino.
	 * 		<tt>getServletName()_sizeThreshold</tt>=tamanho a partir del cual se procede a disco.
	 * 		<tt>getServletName()_tempRepository</tt>=directorio temporal para pasar a disco el 
	 * 			contenido del POST.
	 */
	public void init() throws Q99qInitServletException,ServletException {
		super.init();
		Q99qDebug.trace("Q99qFileUploaderServlet. init ()");
		try {
			cargaDeParametrosInvariables();
			cargaDeParametrosVariables();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Q99qInitServletException("Q99qFileUploaderServlet init() --> Error: "+e.getMessage());
		}
		
		//Escribe el contenido de las propiedades/configuracion del Servlet
		escribirConfiguracionServlet();

	}

	/**
	 * Metodo que efectua el envio/subida de ficheros mediante POST.
	 * 
	 */
	public void doPost (HttpServletRequest req, HttpServletResponse res) throws Q99qComunicationException, IOException,
		Q99qNoMultipartException, Q99qFileException, Q99qNotValidExtension {

		//Salida: resultados de la subida de ficheros. El contenido dependera de _rol.
		String _resultados = "";
		//Parametros planos del formulario.
		Hashtable parametros = new Hashtable();
		Q99qFileUpload uploader = null;
		req.setAttribute("parametros", parametros);

		//Get the print writer
		PrintWriter  out = res.getWriter();
		String accion = req.getParameter("accion");
		//Form
		if (accion!=null && accion.equalsIgnoreCase("form"))
			out.println(Q99qFormMultiPartExample.getMultiPartForm(getServletName(),_numMax));
		else {
			
			uploader = new Q99qFileUpload(req,this);
			uploaders.put(req, uploader);
			if ((req.getParameter("accion")!=null) && (req.getParameter("accion").trim().equals("deleteReferences"))) {
				if ((_rol.equals("intermediario")) || (_rol.equals("destino"))) {
					System.out.println("[q99q]: --> " + new Date() + " URLDecoder.decode(req.getParameter(\"deleteReferences\")):" + URLDecoder.decode(req.getParameter("deleteReferences"),"UTF-8"));
					uploader.deleteFiles(URLDecoder.decode(req.getParameter("deleteReferences"),"UTF-8"),_destinoURL);
				}
			} else {
				uploader.upLoadFiles(_destinoURL);
			}

			// Genera resultados: devuelve los referencias identificativas de los ficheros
			if (_rol.equals("portal")) {
				if (!uploader.response.equals("")) {
					_resultados = uploader.response.trim().substring(3, uploader.response.trim().length());
					req.setAttribute("_resultados",_resultados);
					req.setAttribute("uploader.response", uploader.response);
				} else {
					_resultados = "";
					req.setAttribute("_resultados",_resultados);
				}

			// Genera resultados out (respuesta de referencia de ficheros)
			} else if (_rol.equals("destino")) { 
				out.print(uploader.resultado.trim());
			
			//Genera resultados out (respuesta de referencia de ficheros)
			} else if (_rol.equals("intermediario")) {
				out.print(uploader.response.trim());
			}
		}
	}// doPost
	
	/**
	 * Metodo de obtencion de parametros.
	 * Hace llamada a doPost().
	 */
    public void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req,res);
		
	}

	/**
	 * Inicia las variables generales del servlet.
	 * Parametros iniciales del servlet, que provienen directamente 
	 * de su configuracion en el fichero web.xml.
	 */
    private void cargaDeParametrosInvariables() {
    	_configFile = getInitParameter("configFile");
		_rol = getInitParameter("rol");
	}

	
	/**
	 * Carga de parametros variables (parametros especificos del servlet).
	 * Carga los parametros especificos del servlet que estan almacenados partiendo del 
	 * <tt>getServletName()</tt> de cada servlet mediante lecturas del objeto de configuracion
	 * Q99qConfig.java, partiendo del nombre del servlet <tt>getServletName()</tt>.
	 * Estas propiedades del servlet (<tt>getServletName()_xxxxxx</tt>) deben ser 
	 * definidas en el archivo de configuracion del servlet previamente.
	 * Dentro de los archivos de configuracion debe escribirse el valor de cada propiedad, siendo 
	 * estas propiedades:
	 * 			<tt>getServletName()_destinoURL</tt>=servlet
	 * 			<tt>getServletName()_destinationPath</tt>=ruta
	 * 			<tt>getServletName()_separator</tt>=caracter separador (/|\)
	 * 			<tt>getServletName()_maxFileSize</tt>=tamanho
	 * 			<tt>getServletName()_maxNum</tt>=numero
	 * 			<tt>getServletName()_sizeThreshold</tt>=tamanho a partir del cual se procede a disco.
	 * 			<tt>getServletName()_tempRepository</tt>=ruta+tmp
	 * 			<tt>getServletName()_fileExtensions</tt>=extensiones separadas por '|'
	 */
	private void cargaDeParametrosVariables() throws IOException,ClassNotFoundException {

    	//Destino de los ficheros
		_destinoURL = Q99qConfig.getProperty( _configFile, getServletName()+"_destinoURL");
		

		//Tomo directorio del Servlet en la jerarquia de ficheros.
		_destinationPath = Q99qConfig.getProperty( _configFile, getServletName()+"_"+"destinationPath");
		_separator = Q99qConfig.getProperty( _configFile, getServletName()+"_"+"separator");
		if (Q99qConfig.getProperty( _configFile, getServletName()+"_"+"maxFileSize")!=null)
			_fileMax = Long.parseLong(Q99qConfig.getProperty( _configFile, getServletName()+"_"+"maxFileSize")); 
		if (Q99qConfig.getProperty( _configFile, getServletName()+"_"+"maxNum")!=null)
			_numMax = Integer.parseInt(Q99qConfig.getProperty( _configFile, getServletName()+"_"+"maxNum"));
		if (Q99qConfig.getProperty( _configFile, getServletName()+"_"+"sizeThreshold")!=null)
			_sizeThreshold = Integer.parseInt(Q99qConfig.getProperty( _configFile, getServletName()+"_"+"sizeThreshold"));
		if (Q99qConfig.getProperty( _configFile, getServletName()+"_"+"tempRepository")!=null)
			_tempRepository = Q99qConfig.getProperty( _configFile, getServletName()+"_"+"tempRepository");

		if (Q99qConfig.getProperty( _configFile, getServletName()+"_"+"fileExtensions")!=null) {

			_fileExtensions = new HashSet();
			StringTokenizer tokenizer = new StringTokenizer(Q99qConfig.getProperty( _configFile, getServletName()+"_"+"fileExtensions"), "|");
			while (tokenizer.hasMoreTokens())
				_fileExtensions.add(tokenizer.nextToken());
		}
	}// cargaDeParametrosVariables


	/**
	 * Vuelca el contenido de las variables instanciadas de este servlet 
	 * (recuperadas del archivo de configuracion).
	 */
	public void escribirConfiguracionServlet() {
		Q99qDebug.trace("=="+getServletName()+"==");
		Q99qDebug.trace("=parametros = de = iniciacion ===");
		Q99qDebug.trace("\t. _rol ->\t"+_rol);
		Q99qDebug.trace("\t. _fileMax ->\t"+_fileMax);
		Q99qDebug.trace("\t. _numMax ->\t"+_numMax);
		Q99qDebug.trace("\t. _fileExtensions ->\t"+_fileExtensions);
		Q99qDebug.trace("\t. _destinationPath ->\t"+_destinationPath);
		Q99qDebug.trace("\t. _separator ->\t"+_separator);
		Q99qDebug.trace("\t. _configFile ->\t"+_configFile);
		Q99qDebug.trace("\t. _destinoURL ->\t"+_destinoURL);
		Q99qDebug.trace("================================");
	}
	
	/**
	 * Devuelve un objeto StringTokenizer con las referencias a los ficheros.
	 * Tomando como base la respuesta guardada por el metodo doPost().
	 * 
	 * @param req HttpServletRequest, objeto request proporcionado por el servidor.
	 */
	protected StringTokenizer getResultados(HttpServletRequest req) throws UnsupportedEncodingException{
		//Obtiene los distintos ficheros adjuntos.
		StringTokenizer resultados = null;	
		String _resultados = (String)req.getAttribute("_resultados");
		System.out.println("[q99q]: --> " + new Date() + " getResultados _resultados:" + _resultados);
		String sPrueba = "";
		String uploaderResponse = null;
		if ((_resultados!=null) && !_resultados.equals("")) {
			uploaderResponse = (String)req.getAttribute("uploader.response");
			System.out.println("[q99q]: --> " + new Date() + " getResultados uploaderResponse:" + uploaderResponse);
			byte[] bytes = uploaderResponse.getBytes("UTF-8");
			sPrueba = new String(bytes,"UTF-8");
			System.out.println("[q99q]: --> " + new Date() + " sPrueba byte encoding:" + sPrueba);			
			uploaderResponse = URLDecoder.decode(uploaderResponse, "UTF-8");
			System.out.println("[q99q]: --> " + new Date() + " getResultados uploaderResponse UTF-8 encoded:" + uploaderResponse);
			resultados = new StringTokenizer(uploaderResponse.trim().substring(3, uploaderResponse.trim().length()), "###");
			System.out.println("[q99q]: --> " + new Date() + " getResultados resultados:" + resultados);
		} else {
			resultados = new StringTokenizer("");	
			System.out.println("[q99q]: --> " + new Date() + " getResultados _resultados null o vacio");
		}
		return resultados;
	}
	
	/**
	 * Borra una serie de ficheros
	 * Invoca al metodo deleteFiles de las clase Q99qFileUpload.
	 * @param req HttpServletRequest, objeto request proporcionado por el servidor.
	 */
	protected void clearResources(HttpServletRequest req) throws Q99qComunicationException,Q99qFileException,
			UnsupportedEncodingException{
		//Recupero los ficheros a borrar	
		String _resultados = (String)req.getAttribute("_resultados");
		Q99qFileUpload uploader = (Q99qFileUpload)this.uploaders.get(req);
		uploader.deleteFiles(_resultados,_destinoURL);
	}

	/**
	 * Recupera valores de los parametros concretos solicitados de la solicitud. 
	 * @param req HttpServletRequest, objeto request proporcionado por el servidor.
	 * @param parameter String, parametro concreto cuyo valor se quiere obtener.
	 */
	public String getParameter(HttpServletRequest req,String parameter){
		Hashtable parametros = (Hashtable)req.getAttribute("parametros");
		if (parametros.get(parameter)!=null) return (String)parametros.get(parameter);
		else return null;
	}
	
	/**
	 * Elimina el objeto uploader del servlet.
	 */
	protected void finishQ99qFileUploaderServlet(HttpServletRequest req){
		uploaders.remove(req);
		
	}



}// Q99qFileUploaderServlet
