package com.solmevo.fileTransfer.exceptions;

import javax.servlet.ServletException;

/**
 * Excepcion lanzada por errores en el formato de las referencias
 * a ficheros trasmitidas entre destino e intermedio.
 *
 */
public class Q99qFileReference extends ServletException {

	/**
	 * Constructor por defecto.
	 */
	public Q99qFileReference() {
		super();
	}
	
	/**
	 * Construccion de la excepcion.  
	 */
	public Q99qFileReference(String message) {
		super(message);
	}
	
}// Q99qFileReference
