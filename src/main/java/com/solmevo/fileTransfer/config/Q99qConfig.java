package com.solmevo.fileTransfer.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Clase de manejo de archivos Properties.
 * Utiliza acceso por clase de recurso <tt>getClass().getResourceAsStream(<tt>propertyPath</tt>)</tt>.
 *
 */
public class Q99qConfig implements Serializable {
	/**
	 * Conjunto de propiedades actualmente cargadas. Donde:
	 * 	key = <tt>propertyPath</tt> 
	 * 	value = propiedades cargadas en el objeto Properties
	 */
	private static Hashtable propertiesTable = new Hashtable();
	/**
	 * Mantiene una referencia a los intentos de carga de propiedades. Donde:
	 * key = <tt>propertyPath</tt> nombre del fichero de configuracion.
	 */
	private static HashSet pathTrys = new HashSet();
	
	/**
	 * Variable donde se almacena la instancia de la clase.
	 */
	private static Q99qConfig _instance = null;
	
	/**
	* Construye un objeto de tipo Q99qConfig.
	* Crea un objeto de configuracion e inicializa las propiedades indicadas 
	* en el array <tt>propertyPaths</tt>.Si la construccion se realiza, se almacena
	* la misma en la variable instance para procesar posteriores peticiones.
	*
	* 	@param propertyPaths String[], conjunto de rutas de fichero Properties, 
	*	que se quieren cargar.
	* 	@see #getInstance(String[] propertyPaths) 
	*     	
	*/
	private Q99qConfig(String[] propertyPaths) throws IOException {

		InputStream in = null;
		for (int i = 0; i < propertyPaths.length; i++) {
			pathTrys.add(propertyPaths[i]);
			in = getClass().getResourceAsStream(propertyPaths[i]);
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			propertiesTable.put(propertyPaths[i],properties);
		}
	}
	
	/**
	* Devuelve una instancia de un objeto de tipo Q99qConfig. Si la instancia 
	* no ha sido creada antes, se construye una nueva con las propiedades incluidas
	* en "propertyPaths".
	*
	* 			@param propertyPaths String[], conjunto de rutas de fichero Properties, 
	*				que se quieren cargar 
	*
	*/
	public static Q99qConfig getInstance(String[] propertyPaths) throws ClassNotFoundException, IOException{
		if(_instance == null) { 
			synchronized(Q99qConfig.class) { 
				if(_instance == null) {
					_instance = new Q99qConfig(propertyPaths); 
				}
			}
		}
		return _instance;
	}
	
	/**
	* Obtiene el valor asociado a la propiedad indicada.
	* (getResourceAsStream incluida)
	* Dentro del contenido del objeto Properties, localizada mediante <tt>propertyPath</tt>,
	* busca la propiedad indicada mediante <tt>property</tt> para extraer el valor asociado,
	* previa carga del archivo Properties si es necesario.
	*	@param propertyPath String, ruta del fichero que se quiere cargar (getRecourseAsStream).
	*	@param property String, llave (key) de buscada en la tabla de propiedades.
	* 	@see #getProperties(String propertyPath)
	*/
	public static String getProperty( String propertyPath, String property ) 
		throws IOException, ClassNotFoundException {
		if( _instance == null ){
			String[] propertyPaths = {propertyPath};
			getInstance(propertyPaths);
		} else
			if (!_instance.isInPathTry(propertyPath)){
				_instance.chargePropertyPath(propertyPath);
		}
		return ((Properties)propertiesTable.get(propertyPath)).getProperty(property);
	}

	/**
	 * Obtiene el objeto Properties.
	 * Busca el objeto Properties asociado a la <tt>propertyPath</tt> indicada.
	 *		@param propertyPath String, ruta del fichero que se quiere cargar (getRecourseAsStream).
	 *		@see #getProperty(String propertyPath,String property)
	 */
	public static Properties getProperties( String propertyPath ) 
		throws IOException, ClassNotFoundException {

		if( _instance == null ){
			String[] propertyPaths = {propertyPath};
			getInstance(propertyPaths);
		} else
			if (!_instance.isInPathTry(propertyPath)){
				_instance.chargePropertyPath(propertyPath);
		}
		
		return (Properties)propertiesTable.get(propertyPath);
	}

	/**
	 * Libera las referencias de un fichero de propiedades.
	 * Quitando la ruta de configuracion <tt>path</tt> de la lista de rutas cargadas
	 * de la instancia de configuracion. Como consecuencia si se vuelve a invocar el metodo getProperty() 
	 * con esa ruta se volvera a cargar.
	 *		@param path String, ruta del fichero que se quiere liberar.
	 *		@see #getProperties(String propertyPath)
	 *		@see #getProperty(String propertyPath,String property)
	 */
	public static void configRelease(String path){
		pathTrys.remove(path);
	}

	/**
	 * Muestra el conjunto de todas las propiedades disponibles.
	 * Proporciona el conjunto de todas las propiedades. La salida sera del tipo:
	 * 	RUTA_CONFIGURACION_1 = {KEY_1 = VALUE_1, KEY_2 = VALUE_2, ...}
	 * RUTA_CONFIGURACION_2 = {KEY_4 = VALUE_4, KEY_5 = VALUE_5, ...}
	 */
	public static Hashtable getAllConfig() {
		return propertiesTable;
	}

	/**
	 * Anhade una ruta al listado de rutas.
	 */
	private void addPathTry(String path){
		pathTrys.add(path);
	}

	/**
	 * Determina si el fichero de configuracion ha sido previamente cargado.
	 */
	private boolean isInPathTry(String path){
		return pathTrys.contains(path);
	}

	/**
	 * Carga las rutas de configuracion.
	 */
	private void chargePropertyPath(String propertyPath) throws IOException {
		pathTrys.add(propertyPath);
		InputStream in = getClass().getResourceAsStream(propertyPath);
		Properties properties = new Properties();
		properties.load(in);
		in.close();
		propertiesTable.put(propertyPath,properties);
	}

	/**
	 * Devuelve el valor de una propiedad parametrizable.
	 * Convierte el valor del campo, respetando el terminador '{x}' por el 
	 * que se deba sustituir (ArrayList[x]).
	 * 		@param propertyPath String, documento de configuracion donde buscar el valor.
	 * 		@param property String, nombre asignado a la propiedad que identifica al campo buscado.
	 * 		@param parameters ArrayList, conjunto de parametros usados para sustituir valores en los 
	 * 			campos parametrizables.
	 */
	public static String getVariableProperty(String propertyPath, String property, ArrayList parameters) {
		String resultado= "";
		StringTokenizer tokenizer = null;
		try {
			tokenizer = new StringTokenizer(Q99qConfig.getProperty(propertyPath, property), " ");
		} catch (Exception e) {e.printStackTrace();}
		int i = 0;
		while (tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			if (token.equals("{"+i+"}") && parameters.size() > i) token = (String)parameters.get(i++);
			resultado +=  token + " ";
		}
		return resultado.trim();
	}

	
}// class
