package com.esri.arcgis.enterprise.interceptor;

import jakarta.servlet.ServletOutputStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Defines an object to assist an Interceptor in sending a response to the client.
 */
public interface IInterceptorResponse {
	
	/**
	 * Sends an error response to the client using the specified status and clears the buffer. 
	 * The server defaults to creating the response to look like an HTML-formatted server error page containing the specified message, setting the content type to "text/html", leaving cookies and other headers unmodified.
	 */
	void sendError(int statusCode, String message) throws IOException;
	
	/**
	 * Sends an error response to the client using the specified status code and clears the buffer.
	 */
	void sendError(int statusCode) throws IOException;
	
	/**
	 * Sets the status code for this response. This method is used to set the return status code when there is no error. If there is an error, the sendError method should be used instead.
	 */
	void setStatus(int statusCode);
	
	/**
	 * After chain.intercept returns, this shows the status set by the later interceptors or the
	 * service, through setStatus or sendError.
	 */
	int getStatus();
	
	String getHeader(String name);
	
	/**
	 * All values of the header, including those added with addHeader. getHeader gives only one of
	 * them.
	 */
	Collection<String> getHeaders(String name);
	
	Collection<String> getHeaderNames();
	
	/**
	* Sets a response header with the given name and value. If the header had already been set, the new value overwrites the previous one.
	*/
	void setHeader(String name, String value);
	
	/**
	* Adds a response header with the given name and value. This method allows response headers to have multiple values.
	 */
	void addHeader(String name, String value);
	
	/**
	 * Returns a ServletOutputStream suitable for writing binary data in the response.
	 * Either this method or getWriter() may be called to write the body, not both.
	 */
	ServletOutputStream getOutputStream() throws IOException;
	
	/**
	 * Returns a PrintWriter object that can send character text to the client. The PrintWriter uses the character encoding returned by getCharacterEncoding().
	 * Either this method or getOutputStream() may be called to write the body, not both.
	 */
	PrintWriter getWriter() throws IOException;

	/**
	 * Forces any content in the buffer to be written to the client. A call to this method automatically commits the response, meaning the status code and headers will be written.
	 */
	void flushBuffer() throws IOException;
	
	/**
	 * Clears the content of the underlying buffer in the response without clearing headers or status code. If the response has been committed, this method throws an IllegalStateException.
	 */
	void resetBuffer();
	
	/**
	 * Returns the name of the character encoding (MIME charset) used for the body sent in this response.
	 */
	String getCharacterEncoding();
	
	/**
	 * Returns a boolean indicating if the response has been committed. A committed response has already had its status code and headers written.
	 */
	boolean isCommitted();
	
	String getContentType();
	
	/**
	 * Set this before writing the body. Once the response is committed, its headers are already
	 * written and can no longer change.
	 */
	void setContentLength(int length);
	
	/**
	 * Long form for bodies longer than Integer.MAX_VALUE bytes, which the int form cannot express.
	 */
	void setContentLengthLong(long length);
	
	/**
	 * Returns the actual buffer size used for the response. If no buffering is used, this method returns 0.
	 */
	int getBufferSize();
}
