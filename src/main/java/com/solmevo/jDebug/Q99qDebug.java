package com.solmevo.jDebug;

import com.solmevo.jDebug.exceptions.Q99qCheckException;
import com.solmevo.jDebug.exceptions.Q99qPreconditionException;

import java.io.PrintStream;
import java.util.Date;

/**
 * Debug Tools
 *      Tools for debugging execution.
 *
 *            Type:                Purpose:
 *            prec                 Precondition checking of a method (parameters).
 *            check                Condition checking inside a method (about the fulfillment of their requirements)
 *            warning              Shows warnings regarding inconsistencies inside the program
 *            trace                Shows information about program execution
 */

public class Q99qDebug {
	
    /**
     * Name shown in the debug messages
     */
	private static String name="Q99qFileTransfer";
    /**
     * Precondition checks for its parameters before the operation.
     */
    public final static boolean precs = true;
    
    /**
     * Check developer inconsistencies
     */
    public final static boolean checks= true;

    /**
     * Checks the results of operations or other problems generated during execution
     * (regarding program Consistency) related to the course of execution
     */
    public final static boolean warnings = true;
    
    /**
     * Issued stream for warning messages. Initially System.out
     */
    private final static PrintStream warningStream = System.out;
    
    /**
     * Shows execution information (trace)
     */
    public final static boolean traces = true;
	
	/**
     * Activates all the debug message types
     */
    public final static boolean activateAll = true; 

    /**
     * Issuedstream for trace messages. Initially System.out
     */
    private final static PrintStream traceStream = System.out;
    
    /**
     * Check a given condition and trigger an exception if it fails
     * @param condition   Condition
     * @param reason      Reason of the incumplimiento.
     */ 
    public static final void check(boolean condition, String reason)
    {
      // Throws an unchecked exception, so callers need no throws clause. A null reason gives an
      // exception with a null message.
      if(!condition)
        throw new Q99qCheckException(reason);
    }
    
    /**
     * Method check
     * @param condition   Condition
     */
    public static final void check(boolean condition)
    {
      // The message is built on every call, even when the condition holds.
      check(condition,"Check failed["+name+"]: invoked method should be fixed");
    }
    
    /**
     * Check that a reference is not empty
     * @param obj   Reference to be checked.
     */
    public static final void check(Object obj)
    {
       // A String argument resolves to check(String), which also rejects blank text. Cast it to
       // Object to test only for null.
       check(obj!=null,"Check failed["+name+"]: null reference found");
    }
    
    /**
     * Check a string that has meaningful content
     * @param s   String to check.
     */
    public static final void check(String s)
    {
    	// The null test comes first so trim() is never called on null. Whitespace-only text such
    	// as "  " fails.
    	check(s!=null && s.trim().length()>0,"Check failed["+name+"]: Empty String");
    }
    
    /**
     * Precondition check
     * @param condition   Condition
     * @param reason      Reason of the incumplimiento.
     */      
    public static final void prec(boolean condition, String reason)
    {
      // Kept apart from check() so that a caller's bad argument can be told apart from an internal
      // inconsistency.
      if(!condition)
        throw new Q99qPreconditionException(reason);
    }
    
    /**
     * Method invoked when the parameter must be checked
     * @param obj   Object to check
     */
    public static final void prec(Object obj)
    {
      // A String argument resolves to prec(String), not here.
      prec(obj!=null,"Precondition failed["+name+"]: null parameter");
    }
    
    /**
     * Method invoked when the parameter must be checked
     * @param obj   Object to check
     * @param msg   Message of the failure
     */
     public static final void prec(Object obj,String msg)
     {
        // A String argument resolves to prec(String,String), which also rejects blank text.
        prec(obj!=null,msg);
     }
    
    /**
     * Method invoked when the parameter must be checked
     * @param s   String to check
     */
    public static final void prec(String s)
    {
       // Whitespace-only text fails, as in check(String).
       prec(s!=null && s.trim().length()>0,"Precondition failed["+name+"]: empty string parameter");
    }
    
    /**
     * Method invoked when the parameter must be checked
     * @param s     String to check
     * @param msg   Message of the failure
     */
    public static final void prec(String s,String msg)
    {
       // The message is used as given, without the name prefix.
       prec(s!=null && s.trim().length()>0,msg);
    }

    /**
     * Shows a warning
     * @param msg   Warning message
     */
    public static final void warning(String msg)
    {
        // Prints to the stream System.out held at class initialisation; a later System.setOut does
        // not redirect it.
        warningStream.println("WARNING ["+name+"]: "+msg);
    }
    
    /**
     * Shows a message about the execution
     * @param msg   Message on the execution that is shown.
     */
    public static final void trace(String msg)
    {
       // The timestamp is taken at call time and formatted in the default locale.
       traceStream.println("TRACE ["+name+"]("+new Date().toLocaleString()+"): "+msg);
    }
}
