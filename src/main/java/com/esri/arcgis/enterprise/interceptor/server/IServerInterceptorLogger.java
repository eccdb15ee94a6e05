package com.esri.arcgis.enterprise.interceptor.server;

import java.util.logging.Level;

/**
 * Logger for Interceptors.
 * Throwables with stack traces are also supported.
 */
public interface IServerInterceptorLogger{
	/**
	 * Message-only shortcuts for fixed levels. Use log(Level, ...) for any other level or to log a
	 * Throwable with its stack trace.
	 */
	void severe(String message);

	void warning(String message);
	
	void info(String message);
	
	void debug(String message);
	
	void log(Level serverLogLevel, String message);

	/**
	 * Logs the throwable with its stack trace
	 * @param serverLogLevel the level to log at
	 * @param throwable the throwable to log
	 */
	void log(Level serverLogLevel, Throwable throwable);
	
}
