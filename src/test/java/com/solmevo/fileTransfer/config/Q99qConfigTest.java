/*
 * Checks that Q99qConfig keeps the values it first read from a properties file even after the file
 * changes, rereads the file only after configRelease, and fills {0} and {1} in messages from a
 * list of values.
 */
package com.solmevo.fileTransfer.config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class Q99qConfigTest {

	@Test
	public void leeRecargaTrasConfigReleaseYSustituyeParametros() throws Exception {
		// The file is written to the root of the test classpath so that the resource
		// "/q99qPrueba.properties" resolves to it.
		File fichero = new File(new File(getClass().getResource("/").toURI()), "q99qPrueba.properties");
		Files.write(fichero.toPath(), "clave=primero\nmensaje=Fichero {0} guardado en {1}\n".getBytes("ISO-8859-1"));
		assertEquals("primero", Q99qConfig.getProperty("/q99qPrueba.properties", "clave"));

		Files.write(fichero.toPath(), "clave=segundo\n".getBytes("ISO-8859-1"));
		// Still "primero" although the file now says "segundo": the earlier read is still in use.
		assertEquals("primero", Q99qConfig.getProperty("/q99qPrueba.properties", "clave"));
		assertEquals("Fichero a.txt guardado en 123", Q99qConfig.getVariableProperty("/q99qPrueba.properties", "mensaje",
				new ArrayList(Arrays.asList("a.txt", "123"))));

		Q99qConfig.configRelease("/q99qPrueba.properties");
		assertEquals("segundo", Q99qConfig.getProperty("/q99qPrueba.properties", "clave"));
	}
}
