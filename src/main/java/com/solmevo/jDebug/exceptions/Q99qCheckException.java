package com.solmevo.jDebug.exceptions;

/**
 *
 The checks are invoked by debugging code to verify the developer's requirements.
 In case of failure, the error causes an exception.
 The normal treatment of the failure (exception) would cause it to indicate a
 fault in defining the prerequisites.
 Instances of this class are thrown by the check debugging methods
 in case of error.
 *
 * @see Q99qPreconditionException
 */

public class Q99qCheckException extends Q99qDebugException
{
	/**
	 * Constructor de la excepción
	 * @param msg   Mensaje
	 */
	public Q99qCheckException(String msg)
	{
		// Unchecked, so it propagates until something catches it or the thread ends.
		super(msg);
	}
  
}
