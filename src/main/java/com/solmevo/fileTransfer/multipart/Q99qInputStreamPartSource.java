package com.solmevo.fileTransfer.multipart;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * Mecanismo que simplifica la transferencia del 
 * <tt>InputStream</tt> de la clase "parte".
 */
public class Q99qInputStreamPartSource implements PartSource {
	private String fileName;
	private InputStream upStream;
	private long length;
	
	/**
	 * Constructor del objeto "PartSource".
	 * @param fileName String, nombre del archivo/parte.	
	 * @param upStream InputStream, "stream" que alberga los datos.
	 * @param length long, peso en bytes del archivo/parte.
	 */
	public Q99qInputStreamPartSource(String fileName, InputStream upStream, long length) {
		this.fileName = fileName;
		this.upStream = upStream;
		this.length = length;
	}
	public long getLength() {
		return length;
	} 
	
	public String getFileName() {
		return this.fileName; 
	} 
	
	public InputStream createInputStream() throws IOException { 
		return upStream; 
	} 
}// class
