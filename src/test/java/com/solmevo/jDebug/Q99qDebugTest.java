/*
 * Checks that Q99qDebug.prec and Q99qDebug.check throw their own exception types for null, blank
 * text and false conditions, and return normally for a non-null object, non-blank text and true.
 */
package com.solmevo.jDebug;

import com.solmevo.jDebug.exceptions.Q99qCheckException;
import com.solmevo.jDebug.exceptions.Q99qPreconditionException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class Q99qDebugTest {

	/**
	 * Passes only when the exact class is thrown; a subclass fails the assertEquals. The
	 * AssertionError from fail is an Error, not a RuntimeException, so the catch below does not
	 * swallow it.
	 */
	private static void falla(Class esperada, Runnable llamada) {
		try {
			llamada.run();
			fail("no lanzo " + esperada.getSimpleName());
		} catch (RuntimeException e) {
			assertEquals(esperada, e.getClass());
		}
	}

	@Test
	public void precLanzaSuExcepcionYPasaEnOtroCaso() {
		// The cast picks the Object overload rather than a String one.
		falla(Q99qPreconditionException.class, () -> Q99qDebug.prec((Object) null));
		// A single space counts as blank and is rejected like null.
		falla(Q99qPreconditionException.class, () -> Q99qDebug.prec(" "));
		falla(Q99qPreconditionException.class, () -> Q99qDebug.prec(false, "motivo"));
		Q99qDebug.prec(new Object());
		Q99qDebug.prec("texto");
		Q99qDebug.prec(true, "motivo");
	}

	@Test
	public void checkLanzaSuExcepcionYPasaEnOtroCaso() {
		falla(Q99qCheckException.class, () -> Q99qDebug.check((Object) null));
		falla(Q99qCheckException.class, () -> Q99qDebug.check(" "));
		falla(Q99qCheckException.class, () -> Q99qDebug.check(false));
		Q99qDebug.check(new Object());
		Q99qDebug.check("texto");
		Q99qDebug.check(true);
	}
}
