package com.solmevo.jDebug.exceptions;

/**
 * The preconditions are invoked by methods to check the preconditions of their parameters.
 * In case of error, the treatment-normal error given would cause
 * indicate an error in the invocation of the method (by the coder who does not respect the prerequisites)
 * Thrown by the prec debugging methods in case of error.
 *
 * @see Q99qCheckException
 */

public class Q99qPreconditionException extends Q99qDebugException
{
	/**
	 * Excepción. Constructor
	 * @param msg   Mensaje
	 */
	public Q99qPreconditionException(String msg)
	{
		// Unchecked; callers of prec() need no throws clause.
		super(msg);
	}
  
}
