package com.esri.arcgis.enterprise.interceptor.server;

import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;

import jakarta.servlet.ServletException;

import java.io.IOException;

/**
 * An interceptor passes the request and response objects on
 * to this IServerServicesInterceptorChain.
 * For example, a pass-through interceptor may have following code 

	intercept(IInterceptorRequest request, IInterceptorResponse response, IServerServicesInterceptorChain chain) {
		chain.intercept(request, response);
	}
 */
public interface IServerServicesInterceptorChain {
	/**
	 * This method needs to be invoked if the interceptor expects other interceptors to be invoked before/after this one and also for passing the control to actual services in case of services interceptor
	 */
	void intercept(IInterceptorRequest interceptorRequest, IInterceptorResponse interceptorResponse) throws IOException, ServletException;
	
	/**
	 * @return true if this chain handles a REST request
	 */
	boolean isRestRequestChain();
}
