package com.esri.arcgis.enterprise.interceptor;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.Part;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

/**
 * Defines an object to provide HTTP client request information.
 */
public interface IInterceptorRequest {
	
	/**
	 * Returns the value of the specified request header as a String. If the request did not include a header of the specified name, this method returns null. If there are multiple headers with the same name, this method returns the first header in the request. The header name is case insensitive. You can use this method with any request header.
	 */
	String getHeader(String name);
	
	/**
	 * Returns all the values of the specified request header as an Enumeration of String objects.
	 */
	Enumeration<String> getHeaders(String name);

	/**
	 * Pair these names with getHeaders(name) to read every value, since getHeader returns only the
	 * first.
	 */
	Enumeration<String> getHeaderNames();

	String getMethod();

	/**
	 * Declares ServletException as well as IOException, the same two that intercept declares, so
	 * an interceptor can let both pass up.
	 */
	Collection<Part> getParts() throws IOException, ServletException;

	Part getPart(String name) throws IOException,
			ServletException;

	String getRequestURI();

	/**
	 * Retrieves the body of the request as binary data using a ServletInputStream. Either this method or getReader() may be called to read the body, not both.
	 */
	ServletInputStream getInputStream() throws IOException;
	

	/**
	 * Reads the body as characters. Either this method or getInputStream() may be called to read
	 * the body, not both.
	 */
	BufferedReader getReader() throws IOException;

	/**
	 * Each name maps to an array because a parameter may repeat. getParameter gives one value and
	 * getParameterValues gives all of them.
	 */
	Map<String, String[]> getParameterMap();

	String getParameter(String name);
	

	String[] getParameterValues(String name);
	

	Enumeration<String> getParameterNames();

	/**
	 * Returns the name of the character encoding used in the body of this request.
	 */
	String getCharacterEncoding();

	/**
	 * Returns the length, in bytes, of the request body and made available by the input stream, or -1 if the length is not known. For HTTP servlets, same as the value of the CGI variable CONTENT_LENGTH.
	 */
	int getContentLength();
	
	/**
	 * Returns the size of the request entity data, or -1 if not known. Similar to getContentLength(), except that the result is a long instead of an integer.
	 */
	long getContentLengthLong();

	/**
	 * Returns the Multipurpose Internet Mail Extensions (MIME) type of the body of the request, or null if the type is not known. For HTTP servlets, same as the value of the CGI variable CONTENT_TYPE.
	 */
	String getContentType();
	
	/**
	 * Returns the name of the scheme used to make this request, for example, http, https, or ftp.
	 */
	String getScheme();
}
