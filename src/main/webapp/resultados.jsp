<%@ page contentType="text/html; charset=UTF-8" %>
<%
	// Referencias de los ficheros guardados, enviadas por Q99qServletPortalPopUp.
	String referencia = request.getParameter("referencia");
	referencia = (referencia == null) ? "" : referencia.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%>
<HTML>
<HEAD><TITLE>App FILE TRANSFER: resultados</TITLE></HEAD>
<BODY>
Referencia: <%= referencia %>
</BODY>
</HTML>
