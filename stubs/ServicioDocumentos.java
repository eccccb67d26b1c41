/*
 * STAND-IN del servicio de documentos (codigo externo que no se puede obtener aqui), al que
 * Q99qFileDownloadServlet pide los ficheros. Solo JDK. Servidor HTTP en localhost, en el puerto
 * indicado, que responde a un POST form-encoded (sessionToken, documentId, fileName) con los
 * bytes de <carpeta>/<documentId>/<fileName>, y con 404 si no existe ese fichero.
 * No comprueba ningun inicio de sesion: sessionToken se toma tal cual.
 *
 * Uso: java stubs/ServicioDocumentos.java <puerto> <carpeta>
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServicioDocumentos {

	public static void main(String[] args) throws IOException {
		Path carpeta = Paths.get(args[1]);
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		servidor.createContext("/", intercambio -> {
			// commons-httpclient 2.0 codifica el formulario en ISO-8859-1.
			Map<String, String> parametros = new HashMap<>();
			for (String par : new String(intercambio.getRequestBody().readAllBytes(), "ISO-8859-1").split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0)
					parametros.put(URLDecoder.decode(par.substring(0, igual), "ISO-8859-1"), URLDecoder.decode(par.substring(igual + 1), "ISO-8859-1"));
			}
			Path fichero = carpeta.resolve(parametros.getOrDefault("documentId", "")).resolve(parametros.getOrDefault("fileName", ""));
			if (Files.isRegularFile(fichero)) {
				intercambio.sendResponseHeaders(200, Files.size(fichero));
				try (OutputStream out = intercambio.getResponseBody()) {
					Files.copy(fichero, out);
				}
			} else {
				intercambio.sendResponseHeaders(404, -1);
			}
			intercambio.close();
		});
		servidor.start();
		System.out.println("ServicioDocumentos (stand-in) en el puerto " + args[0] + ", carpeta " + carpeta);
	}
}
