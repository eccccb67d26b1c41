package com.solmevo.fileTransfer.servlets.intermediaries;

import com.solmevo.fileTransfer.servlets.Q99qFileUploaderServlet;

/**
 * Servlet que se comportara como intermediario en la comunicacion de
 * ficheros.
 *  
 */
public class Q99qServletIntermediario extends Q99qFileUploaderServlet {}
