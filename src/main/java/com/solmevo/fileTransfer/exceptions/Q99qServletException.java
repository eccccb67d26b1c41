package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

public class Q99qServletException extends ServletException {


	/**
	 * Constructor por defecto.
	 */
	public Q99qServletException() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qServletException(String message) {
		super(message);
	}

}// Q99qServletException
