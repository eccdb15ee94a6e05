package com.esri.arcgis.enterprise.interceptor.server;

import com.esri.arcgis.enterprise.interceptor.IInterceptorConfig;
import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;

import jakarta.servlet.ServletException;

import java.io.IOException;

/**
 * The config, helper and logger passed to init are what intercept later relies on. If intercept
 * does not call chain.intercept, later interceptors and the service are never reached.
 */
public interface IServerServicesInterceptor {
	
	/**
	 * initializes the interceptor
	 * @param interceptorConfig the interceptor configuration
	 * @param interceptorHelper this interceptor helper contains common helper methods
	 * @param interceptorLogger this interceptor logger for logging from interceptor
	 */
	void init(IInterceptorConfig interceptorConfig, IServerServicesInterceptorHelper interceptorHelper, IServerInterceptorLogger interceptorLogger);
	
	/**
	 * This method is invoked for all requests with which it is configured for 
	 */
	void intercept(IInterceptorRequest interceptorRequest, IInterceptorResponse interceptorResponse, IServerServicesInterceptorChain interceptorChain) throws IOException, ServletException;

	/**
	 * method for the interceptor implementation to cleanup after use
	 */
	void cleanup();
}
