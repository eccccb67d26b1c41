package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

/**
 * Excepcion lanzada por errores en el protocolo de form multipart-data.
 *
 */
public class Q99qNoMultipartException extends ServletException {
	
	/**
	 * Constructor por defecto.
	 */
	public Q99qNoMultipartException() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qNoMultipartException(String message) {
		super(message);
	}
	
}// Q99qNoMultipartException
