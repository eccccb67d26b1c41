/*
 * Integration tests that drive the web application over HTTP on localhost:8080 and check what
 * lands in the destination folder named in the properties file. Helpers build multipart uploads
 * and form-encoded delete requests. The tests find the folders an upload created by comparing the
 * destination listing before and after it, so nothing else may write there at the same time.
 * crearDestino must run first so that destino is set and exists. The download test starts a
 * separate Java process serving that folder and waits for it before sending requests.
 */
package com.solmevo.fileTransfer;

import com.solmevo.fileTransfer.config.Q99qConfig;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pruebas de la cadena portal -> intermediario -> destino sobre la aplicacion que arranca
 * jetty-maven-plugin (la misma que sirve mvn jetty:run), con web.xml y fileTransfer.properties.
 */
public class Q99qFileTransferIT {

	/**
	 * Resource name passed to Q99qConfig on every property lookup in these tests.
	 */
	private static final String CONFIG = "/fileTransfer.properties";
	/**
	 * Every request goes here, so the application must already be listening on port 8080.
	 */
	private static final String URL_BASE = "http://localhost:8080/";
	/**
	 * Set once in crearDestino and shared by every test; all folder snapshots are taken from it.
	 */
	private static File destino;

	@BeforeClass
	public static void crearDestino() throws Exception {
		destino = new File(Q99qConfig.getProperty(CONFIG, "destino_destinationPath"));
		// Creating the folder up front keeps destino.list() from returning null, which
		// Arrays.asList in carpetas would reject.
		destino.mkdirs();
	}

	/** Envia ficheros (nombre, content-type, contenido) en un POST multipart al servlet. */
	private static HttpMethod subir(String servlet, String... ficheros) throws Exception {
		MultipartPostMethod metodo = new MultipartPostMethod(URL_BASE + servlet);
		// ficheros is a flat list of triples (name, content type, content); a length that is not a
		// multiple of three overruns the array. With two files, i takes 0 and 3, giving parts
		// "fichero0" and "fichero3".
		for (int i = 0; i < ficheros.length; i += 3) {
			// Content is encoded as UTF-8, the same charset leer uses to read it back.
			FilePart parte = new FilePart("fichero" + i, new ByteArrayPartSource(ficheros[i], ficheros[i + 2].getBytes("UTF-8")), ficheros[i + 1], null);
			parte.setCharSet(null); // Content-Type sin charset, como lo envian el navegador y curl
			metodo.addPart(parte);
		}
		return ejecutar(metodo);
	}

	private static HttpMethod ejecutar(HttpMethod metodo) throws Exception {
		// The status code is not checked here; callers read it from the returned method.
		new HttpClient().executeMethod(metodo);
		return metodo;
	}

	private static HttpMethod borrar(String servlet, String referencias) throws Exception {
		PostMethod metodo = new PostMethod(URL_BASE + servlet);
		// Form-encoded POST; all references travel in the single deleteReferences parameter.
		metodo.addParameter("accion", "deleteReferences");
		metodo.addParameter("deleteReferences", referencias);
		return ejecutar(metodo);
	}

	private static Set<String> carpetas() {
		// Lists every entry directly under destino, folders and plain files alike.
		return new HashSet<String>(Arrays.asList(destino.list()));
	}

	/** Carpetas del destino que no estaban en <tt>antes</tt>. */
	private static Set<String> carpetasNuevas(Set<String> antes) {
		Set<String> nuevas = carpetas();
		// Set difference: with antes {a, b} and a listing of {a, b, c}, the result is {c}. Entries
		// removed in the meantime do not show up.
		nuevas.removeAll(antes);
		return nuevas;
	}

	/** Carpetas que aparecen en el destino durante la subida. */
	private static Set<String> carpetasNuevas(String servlet, String... ficheros) throws Exception {
		Set<String> antes = carpetas();
		// The upload must return 200 before any folder comparison is made.
		assertEquals(200, subir(servlet, ficheros).getStatusCode());
		return carpetasNuevas(antes);
	}

	private static String leer(File fichero) throws Exception {
		return new String(Files.readAllBytes(fichero.toPath()), "UTF-8");
	}

	@Test
	public void elPortalGuardaCadaFicheroEnSuCarpetaDelDestino() throws Exception {
		// Two files in one request must produce two new folders, one per file.
		Set<String> nuevas = carpetasNuevas("portal", "uno.txt", "text/plain", "contenido uno", "dos.png", "image/png", "contenido dos");
		assertEquals(2, nuevas.size());
		Map<String, String> guardados = new HashMap<String, String>();
		for (String carpeta : nuevas) {
			File[] ficheros = new File(destino, carpeta).listFiles();
			// Each folder must hold exactly one file, keyed by its name in guardados.
			assertEquals(1, ficheros.length);
			guardados.put(ficheros[0].getName(), leer(ficheros[0]));
		}
		assertEquals("contenido uno", guardados.get("uno.txt"));
		assertEquals("contenido dos", guardados.get("dos.png"));

		// Un nombre con los dos separadores se guarda por su ultimo tramo, dentro de su carpeta.
		String carpeta = carpetasNuevas("portal", "C:\\datos/tres.txt", "text/plain", "contenido tres").iterator().next();
		assertEquals("contenido tres", leer(new File(destino, carpeta + "/tres.txt")));
	}

	@Test
	public void losPortalesMuestranElFormularioConSusFicheros() throws Exception {
		for (String portal : new String[] {"portal", "portalPopUp"}) {
			HttpMethod metodo = ejecutar(new GetMethod(URL_BASE + portal + "?accion=form"));
			assertEquals(200, metodo.getStatusCode());
			String formulario = metodo.getResponseBodyAsString();
			// The form must post back to the same servlet that served it.
			assertTrue(formulario, formulario.contains("ACTION='" + portal + "'"));
			int maxNum = Integer.parseInt(Q99qConfig.getProperty(CONFIG, portal + "_maxNum"));
			// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one equals the
			// number of file inputs even when one ends the text. For example, "a type='file' b
			// type='file'" gives 3 pieces, which means 2 inputs.
			assertEquals(maxNum, formulario.split("type='file'", -1).length - 1);
		}
	}

	@Test
	public void elPortalPopUpMuestraLaReferenciaDelFicheroGuardado() throws Exception {
		// The snapshot is taken by hand rather than through carpetasNuevas(servlet, ...) because
		// the response body is needed afterwards.
		Set<String> antes = carpetas();
		HttpMethod metodo = subir("portalPopUp", "popup.txt", "text/plain", "contenido popup");
		assertEquals(200, metodo.getStatusCode());
		Set<String> nuevas = carpetasNuevas(antes);
		assertEquals(1, nuevas.size());
		String carpeta = nuevas.iterator().next();
		// The reference shown to the user is the folder name, a slash and the file name.
		assertTrue(metodo.getResponseBodyAsString(), metodo.getResponseBodyAsString().contains("Referencia: " + carpeta + "/popup.txt"));
		assertEquals("contenido popup", leer(new File(destino, carpeta + "/popup.txt")));

		// Un fichero rechazado da una respuesta de error, no una pagina vacia.
		assertEquals(500, subir("portalPopUp", "otro.bin", "application/octet-stream", "no").getStatusCode());
	}

	@Test
	public void elPortalSoloAceptaLosContentTypeConfigurados() throws Exception {
		assertEquals(1, carpetasNuevas("portal", "listado.txt", "text/plain", "si").size());
		Set<String> antes = carpetas();
		// One accepted and one rejected content type in the same request gives 500.
		assertEquals(500, subir("portal", "listado.txt", "text/plain", "si", "otro.bin", "application/octet-stream", "no").getStatusCode());
		// The accepted file is not stored either: the whole request is rejected.
		assertEquals(0, carpetasNuevas(antes).size());
	}

	@Test
	public void seBorraPorReferenciaSoloDentroDelDestino() throws Exception {
		String carpeta = carpetasNuevas("portal", "borrar.txt", "text/plain", "borrame").iterator().next();
		// fuera sits beside destino, in its parent folder, so "../fuera/fuera.txt" relative to
		// destino points at it.
		File fuera = new File(destino.getParentFile(), "fuera/fuera.txt");
		fuera.getParentFile().mkdirs();
		Files.write(fuera.toPath(), "fuera".getBytes("UTF-8"));

		// The request still answers 200, so the real check is that the file survives.
		assertEquals(200, borrar("destino", "../fuera/fuera.txt").getStatusCode());
		assertTrue(fuera.exists());

		assertEquals(200, borrar("intermediario", carpeta + "/borrar.txt").getStatusCode());
		// Deleting the file's reference removes its whole folder, not just the file.
		assertFalse(new File(destino, carpeta).exists());

		// Una subida que no es multipart sigue rechazada (Q99qNoMultipartException).
		PostMethod noMultipart = new PostMethod(URL_BASE + "intermediario");
		noMultipart.addParameter("accion", "FileUpload");
		// A form-encoded FileUpload request must be refused with 500.
		assertEquals(500, ejecutar(noMultipart).getStatusCode());
	}

	@Test
	public void laDescargaDevuelveElFicheroDelServicioDeDocumentos() throws Exception {
		// The space in the name is sent as %20 in the download URL below.
		String carpeta = carpetasNuevas("portal", "bajar informe.txt", "text/plain", "contenido descarga").iterator().next();
		// download_URL must carry an explicit port; without one getPort returns -1.
		int puerto = new URL(Q99qConfig.getProperty(CONFIG, "download_URL")).getPort();
		String java = System.getProperty("java.home") + "/bin/java";
		// Runs the source file directly with the java launcher of the JDK running the tests; the
		// relative path needs the project root as working directory.
		Process servicio = new ProcessBuilder(java, "stubs/ServicioDocumentos.java", "" + puerto, destino.getPath()).inheritIO().start();
		try {
			for (int intento = 0; ; intento++) {
				try {
					new Socket("localhost", puerto).close();
					break;
				} catch (java.io.IOException e) {
					// Up to 101 attempts 200 ms apart (about 20 seconds) before the last
					// connection error is rethrown.
					if (intento == 100) throw e;
					Thread.sleep(200);
				}
			}
			// documentId is the folder the upload created, which the served folder resolves under
			// destino.
			HttpMethod metodo = ejecutar(new GetMethod(URL_BASE + "download?sessionToken=t&documentId=" + carpeta + "&fileName=bajar%20informe.txt"));
			assertEquals(200, metodo.getStatusCode());
			assertEquals("attachment; filename=\"bajar informe.txt\"", metodo.getResponseHeader("Content-disposition").getValue());
			assertEquals("contenido descarga", metodo.getResponseBodyAsString());

			// Un documento que el servicio no tiene es un error, no un adjunto vacio.
			assertEquals(500, ejecutar(new GetMethod(URL_BASE + "download?sessionToken=t&documentId=" + carpeta + "&fileName=otro.txt")).getStatusCode());
		} finally {
			// Runs in finally so the process ends even when an assertion above fails.
			servicio.destroy();
		}
	}
}
