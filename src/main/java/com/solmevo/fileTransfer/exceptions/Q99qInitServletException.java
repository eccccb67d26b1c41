package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

/**
 * Excepcion lanzada por cuestiones relacionadas con el arranque del servlet.
 *
 */
public class Q99qInitServletException extends ServletException {
		/**
	 * Constructor por defecto.
	 */
	public Q99qInitServletException() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qInitServletException(String message) {
		super(message);
	}
	
}// Q99qInitServletException
