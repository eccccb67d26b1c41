package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

/**
 * Excepcion lanzada por fallos en la comunicacion entre portal e intermedio.
 *
 */
public class Q99qComunicationException extends ServletException {

	/**
	 * Constructor por defecto.
	 */
	public Q99qComunicationException() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qComunicationException(String message) {
		super(message);
	}

}// class
