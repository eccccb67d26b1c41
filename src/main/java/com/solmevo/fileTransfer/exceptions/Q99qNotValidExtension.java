package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

public class Q99qNotValidExtension extends ServletException {
	
	/**
	 * Constructor por defecto.
	 */
	public Q99qNotValidExtension() {
		super();
	}
	/**
	 * Construccion de la excepcion. 
	 */
	public Q99qNotValidExtension(String message) {
		super(message);
	}
}
