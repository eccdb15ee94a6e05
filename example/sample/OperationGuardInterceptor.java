/*
 * Refuses one configured operation under /rest/services/ with 403 to any caller whose roles, as
 * the helper reports them, lack the configured role, and passes every other request down the
 * chain. init keeps the config, helper and logger the server hands over, and intercept reads both
 * properties from that config on each call, so init has to run before intercept. Once the rest of
 * the chain has returned, intercept adds a header naming itself and logs the status; cleanup only
 * logs.
 */
package sample;

import com.esri.arcgis.enterprise.interceptor.IInterceptorConfig;
import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;
import com.esri.arcgis.enterprise.interceptor.Interceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerInterceptorLogger;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorChain;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorHelper;

import jakarta.servlet.ServletException;

import java.io.IOException;
import java.util.List;

/**
 * Lets only users with the allowed role call the blocked operation of any service.
 */
@Interceptor(name = "OperationGuard", displayName = "Operation guard",
		description = "Answers the blocked operation with 403 unless the user has the allowed role",
		urlPatterns = {"/rest/services/*"},
		properties = {"blockedOperation=query", "allowedRole=editor"})
public class OperationGuardInterceptor implements IServerServicesInterceptor {
	private IInterceptorConfig config;
	private IServerServicesInterceptorHelper helper;
	private IServerInterceptorLogger logger;

	@Override
	public void init(IInterceptorConfig interceptorConfig, IServerServicesInterceptorHelper interceptorHelper, IServerInterceptorLogger interceptorLogger) {
		config = interceptorConfig;
		helper = interceptorHelper;
		logger = interceptorLogger;
		logger.info(config.getInterceptorName() + " starts with " + config.getProperties());
	}

	@Override
	public void intercept(IInterceptorRequest request, IInterceptorResponse response, IServerServicesInterceptorChain chain) throws IOException, ServletException {
		String operation = helper.getOperationName(request, response);
		String user = helper.getUsername(request, response);
		List<String> roles = helper.getUserRole(request, response);
		String allowedRole = config.getProperties().get("allowedRole");
		// A null role list counts as lacking the role. The match is exact and case-sensitive: with
		// blockedOperation=query, a path ending in /query is refused to a user whose roles are
		// [viewer], while /Query or /export goes on.
		if (config.getProperties().get("blockedOperation").equals(operation) && (roles == null || !roles.contains(allowedRole))) {
			logger.warning("Blocked " + operation + " for " + user);
			response.sendError(403, operation + " needs the role " + allowedRole);
			// Returning without calling chain.intercept keeps every later interceptor and the
			// service from running, so the 403 is the whole answer.
			return;
		}
		chain.intercept(request, response);
		// This header only reaches the client while the response is not yet committed, since a
		// servlet container ignores headers set after the body has been flushed.
		response.setHeader("X-Interceptor", config.getInterceptorName());
		// getStatus reports what the later interceptors or the service set, for example 200 for a
		// query that reached the service.
		logger.info(helper.getServiceName(request, response) + " " + operation + " by " + user + ": " + response.getStatus());
	}

	@Override
	public void cleanup() {
		logger.info(config.getInterceptorName() + " ends");
	}
}
