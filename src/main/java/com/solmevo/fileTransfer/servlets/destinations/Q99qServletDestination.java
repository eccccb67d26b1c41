package com.solmevo.fileTransfer.servlets.destinations;

import com.solmevo.fileTransfer.servlets.Q99qFileUploaderServlet;

/**
 * Servlet que se comportara como intermediario final en la comunicacion de
 * ficheros.
 *  
 */
public class Q99qServletDestination extends Q99qFileUploaderServlet {}
