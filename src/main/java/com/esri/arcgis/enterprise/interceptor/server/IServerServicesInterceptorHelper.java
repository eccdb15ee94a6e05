package com.esri.arcgis.enterprise.interceptor.server;

import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;

import java.io.IOException;
import java.util.List;

/**
 * This is the server interceptor helper
 * Access the methods defined in this to get helper functions for use inside interceptor
 */
public interface IServerServicesInterceptorHelper {
	
	/**
	 * returns the authenticated user name or null if not authenticated.
	 */
	String getUsername(IInterceptorRequest request, IInterceptorResponse response);
	
	/**
	 * returns the authenticated user roles or null if not authenticated.
	 */
	List<String> getUserRole(IInterceptorRequest request, IInterceptorResponse response);
	
	/**
	 * returns the service type or null 
	 */
	String getServiceType(IInterceptorRequest request, IInterceptorResponse response);
	
	/**
	 * returns the service name or null 
	 */
	String getServiceName(IInterceptorRequest request, IInterceptorResponse response);
	
	/**
	 * returns the service provider type or null 
	 */
	String getServiceProviderType(IInterceptorRequest request, IInterceptorResponse response);
	
	/**
	 * returns the operation name or null 
	 */
	String getOperationName(IInterceptorRequest interceptorRequest, IInterceptorResponse interceptorResponse);
	
	/**
	 * @return true if the request is a REST request
	 */
	boolean isRestRequest(IInterceptorRequest interceptorRequest, IServerServicesInterceptorChain interceptorChain);
	
	/**
	 * try to get the data decompressing the response (if it is compressed)
	 */
	public String getDecompressedResponseData(byte[] data) throws IOException;
	
	/**
	 * try to get the data compressing 
	 */
	public byte[] getCompressedResponseData(String data) throws IOException;
	
	/**
	 * This will tell whether this output stream written is compressed one or plain conventional one.
	 */
	public boolean isOutputStreamCompressed(IInterceptorRequest request, IInterceptorResponse response);
	
}
