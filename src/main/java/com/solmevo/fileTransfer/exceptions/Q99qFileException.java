package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

public class Q99qFileException extends ServletException {
	/**
	 * Constructor por defecto.
	 */
	public Q99qFileException() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qFileException(String message) {
		super(message);
	}

}// Q99qFileException
