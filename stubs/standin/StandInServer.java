// Stand-in for the server that loads interceptors, on embedded Jetty: it reads each one's @Interceptor, runs the
// matching ones in chainingOrder before a stand-in service that answers for the services of stubs/services.properties.
package standin;

import com.esri.arcgis.enterprise.interceptor.IInterceptorConfig;
import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;
import com.esri.arcgis.enterprise.interceptor.Interceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorChain;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;

public class StandInServer extends HttpServlet {
	/** A loaded interceptor with the config made from its annotation. */
	record Loaded(IServerServicesInterceptor interceptor, Interceptor annotation, Map<String, String> properties)
			implements IInterceptorConfig {
		public String getInterceptorName() { return annotation.name(); }

		public String getDisplayName() { return annotation.displayName(); }

		public String getDescription() { return annotation.description(); }

		public String getInterceptorClass() { return interceptor.getClass().getName(); }

		public String getInterceptorVersion() { return interceptor.getClass().getPackage().getImplementationVersion(); }

		public boolean isEnabled() { return true; }

		public String[] getUrlPatterns() { return annotation.urlPatterns(); }

		public Map<String, String> getProperties() { return properties; }

		public int getChainingOrder() { return annotation.chainingOrder(); }

		boolean matches(String path) {
			return Arrays.stream(annotation.urlPatterns()).anyMatch(p -> path.matches("\\Q" + p.replace("*", "\\E.*\\Q") + "\\E"));
		}
	}

	static class Request extends HttpServletRequestWrapper implements IInterceptorRequest {
		Request(HttpServletRequest request) { super(request); }
	}

	static class Response extends HttpServletResponseWrapper implements IInterceptorResponse {
		Response(HttpServletResponse response) { super(response); }
	}

	/** Runs the interceptors from next on, then the service. */
	class Chain implements IServerServicesInterceptorChain {
		private final List<Loaded> interceptors;
		private final int next;
		private final boolean rest;

		Chain(List<Loaded> interceptors, int next, boolean rest) {
			this.interceptors = interceptors;
			this.next = next;
			this.rest = rest;
		}

		public void intercept(IInterceptorRequest request, IInterceptorResponse response) throws IOException, ServletException {
			if (next < interceptors.size()) {
				interceptors.get(next).interceptor().intercept(request, response, new Chain(interceptors, next + 1, rest));
			} else {
				answer(request, response);
			}
		}

		public boolean isRestRequestChain() { return rest; }
	}

	private final StandInHelper helper = new StandInHelper();
	private final List<Loaded> interceptors = new ArrayList<>();

	StandInServer(String... classNames) throws ReflectiveOperationException {
		for (String className : classNames) {
			Class<?> type = Class.forName(className);
			Interceptor annotation = type.getAnnotation(Interceptor.class);
			if (annotation == null) {
				throw new IllegalArgumentException(className + " carries no @Interceptor annotation");
			}
			Map<String, String> properties = new HashMap<>();
			for (String property : annotation.properties()) {
				String[] keyAndValue = property.split("=", 2);
				properties.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
			}
			interceptors.add(new Loaded((IServerServicesInterceptor) type.getDeclaredConstructor().newInstance(), annotation, properties));
		}
		interceptors.sort((a, b) -> Integer.compare(a.getChainingOrder(), b.getChainingOrder()));
		for (Loaded loaded : interceptors) {
			loaded.interceptor().init(loaded, helper, new StandInLogger(loaded.getInterceptorName()));
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getRequestURI();
		List<Loaded> matching = interceptors.stream().filter(loaded -> loaded.matches(path)).toList();
		new Chain(matching, 0, path.startsWith("/rest/")).intercept(new Request(request), new Response(response));
	}

	/** The stand-in service: a JSON echo of what was asked of a listed service. */
	private void answer(IInterceptorRequest request, IInterceptorResponse response) throws IOException {
		if (helper.getServiceProviderType(request, response) == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No such service");
			return;
		}
		String parameters = request.getParameterMap().entrySet().stream()
				.map(e -> json(e.getKey()) + ":" + Arrays.stream(e.getValue()).map(StandInServer::json).collect(joining(",", "[", "]")))
				.collect(joining(",", "{", "}"));
		String body = "{\"service\":" + json(helper.getServiceName(request, response))
				+ ",\"type\":" + json(helper.getServiceType(request, response))
				+ ",\"operation\":" + json(helper.getOperationName(request, response))
				+ ",\"parameters\":" + parameters + "}";
		byte[] bytes = body.getBytes(UTF_8);
		String acceptEncoding = request.getHeader("Accept-Encoding");
		if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
			bytes = helper.getCompressedResponseData(body);
			response.setHeader("Content-Encoding", "gzip");
		}
		response.setStatus(HttpServletResponse.SC_OK);
		response.setHeader("Content-Type", "application/json");
		// no content length: the body stays buffered, so interceptors may still set headers once the chain returns
		response.getOutputStream().write(bytes);
	}

	private static String json(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return quoted.append('"').toString();
	}

	@Override
	public void destroy() {
		interceptors.forEach(loaded -> loaded.interceptor().cleanup());
	}

	/** Loads the interceptors and serves on localhost at port (0: a free one). */
	public static Server start(int port, String... classNames) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = context.addServlet(new StandInServer(classNames), "/*");
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(""));
		server.setHandler(context);
		server.start();
		System.out.println("Serving on " + server.getURI());
		return server;
	}

	/** Arguments: the port, then the interceptors' class names. Ctrl-C stops the server and cleans up. */
	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		server.setStopAtShutdown(true);
		server.join();
	}
}
