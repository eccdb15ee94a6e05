package com.esri.arcgis.enterprise.interceptor;

import java.util.Map;

/**
 * Interface to access configuration data in annotation
 * Instance of implementation of IInterceptorConfig is received during init method
 * The purpose of providing this interface is to allow configuration for interceptor.
 */
public interface IInterceptorConfig {
	/**
	 * Returns the name of interceptor
	 */
	String getInterceptorName();
		
	/**
	 * get the display name of interceptor
	 */
	String getDisplayName();
	
	/**
	 * Returns the description
	 */
	String getDescription();
	
	/**
	 * Returns the interceptor class name
	 */
	String getInterceptorClass();
	
	/**
	 * Returns the version
	 */
	String getInterceptorVersion();
	
	/**
	 * is Interceptor enabled ?
 	 */
	boolean isEnabled();	
	
	/**
	 * Returns the patterns on which interceptor is configured
	 */
	String[] getUrlPatterns();	

	/**
	 * Returns the entire properties as map
	 */
	Map<String, String> getProperties();
	
	/**
	 * Returns the chaining order
	 */
	int getChainingOrder();
		
}
