package com.esri.arcgis.enterprise.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation on a class that implements interceptor
 * to provide necessary information about interceptor 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Interceptor {
	/**
	 *returns the name of interceptor
	 */
	String name();
	
	/**
	 * display name of interceptor 
	 * possibly user friendly
	 */
	String displayName();
	
	/**
	 * description of interceptor
	 */
	String description();
	
	/**
	 * the patterns on which this interceptor will be invoked when configured
	 */
	String[] urlPatterns();
	
	/**
	 * the properties used for configuring custom properties for this interceptor
	 */
	String[] properties();
	
	/**
	 * indicates the order in which the interceptors are applied.
	 * Lower order interceptors are first invoked
	 */
	int chainingOrder() default 1;
}
