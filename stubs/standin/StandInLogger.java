// Stand-in for the logger that the server hands to each interceptor: java.util.logging, every level to stderr.
package standin;

import com.esri.arcgis.enterprise.interceptor.server.IServerInterceptorLogger;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

class StandInLogger implements IServerInterceptorLogger {
	private final Logger logger;

	StandInLogger(String name) {
		// kept out of the LogManager, whose reset at JVM shutdown would silence the messages of cleanup
		logger = new Logger(name, null) {};
		logger.setLevel(Level.ALL);
		Handler handler = new ConsoleHandler();
		handler.setLevel(Level.ALL);
		logger.addHandler(handler);
	}

	public void severe(String message) { logger.severe(message); }

	public void warning(String message) { logger.warning(message); }

	public void info(String message) { logger.info(message); }

	public void debug(String message) { logger.fine(message); }

	public void log(Level serverLogLevel, String message) { logger.log(serverLogLevel, message); }

	public void log(Level serverLogLevel, Throwable throwable) { logger.log(serverLogLevel, throwable.toString(), throwable); }
}
