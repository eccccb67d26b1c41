/*
 * Builds, as one string, an HTML page whose multipart/form-data POST form submits to the given
 * action with a hidden "accion" field and num file inputs.
 */
package com.solmevo.fileTransfer.forms;

public class Q99qFormMultiPartExample {
	
	public static String getMultiPartForm(String destination,int num){
		String msg = "<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.0 Transitional//EN'>";
		msg = msg + "<HTML>";
		msg = msg + "<HEAD>";
		msg = msg + "<TITLE>App FILE TRANSFER: FormMultiPartExample</TITLE>";
		msg = msg + "</HEAD>";
		msg = msg + "<BODY>";
		msg = msg + "<FORM  ACTION='"+destination+"' enctype='multipart/form-data'";
		msg = msg + "       method='post' NAME='FileUploaderForm'>";
		msg = msg + "<INPUT TYPE='HIDDEN' NAME='accion' VALUE ='FileUpload'>";
		// Inputs are named fichero0 to fichero(num-1); num of zero or less gives a form with no
		// file inputs.
		for (int i=0; i<num;i++)
			msg = msg + "<INPUT type='file' name='fichero"+i+"'><br/>";
		msg = msg + "<INPUT TYPE='submit'>";
		msg = msg + "</FORM>";
		msg = msg + "</BODY>";
		msg = msg + "</HTML>";
		return msg;
	}
}
