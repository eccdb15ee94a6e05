/*
 * Exercises OperationGuardInterceptor end to end. Each test starts StandInServer on a free port
 * with a list of interceptor class names and sends real HTTP GETs with Basic credentials. It stops
 * the server before it asserts on status, header or body, so the port is freed even when an
 * assertion fails. The nested Teapot answers 418 without calling the chain. Its answer shows
 * whether a request got past the interceptors sorted ahead of it, and the body then lacks the
 * service JSON written at the end of the chain.
 */
package standin;

import com.esri.arcgis.enterprise.interceptor.IInterceptorConfig;
import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;
import com.esri.arcgis.enterprise.interceptor.Interceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerInterceptorLogger;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptor;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorChain;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorHelper;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs the example in the stand-in server over real HTTP. */
class StandInServerTest {
	private static final String EXAMPLE = "sample.OperationGuardInterceptor";

	/** Answers every request with 418; given first at start, but runs after the example by its chainingOrder. */
	@Interceptor(name = "Teapot", displayName = "Teapot", description = "ends every chain", urlPatterns = {"/rest/*"},
			properties = {}, chainingOrder = 2)
	public static class Teapot implements IServerServicesInterceptor {
		// Static, so the count outlives the server that made the instance. cleansUpOnStop compares
		// it before and after stop rather than against zero, because other tests in this class
		// also stop servers that hold a Teapot.
		static int cleanups;

		public void init(IInterceptorConfig config, IServerServicesInterceptorHelper helper, IServerInterceptorLogger logger) {}

		public void intercept(IInterceptorRequest request, IInterceptorResponse response, IServerServicesInterceptorChain chain) throws IOException {
			// With no call to chain.intercept, nothing after Teapot runs, so the body never
			// carries the service JSON.
			response.sendError(418);
		}

		public void cleanup() { cleanups++; }
	}

	private static HttpResponse<String> get(Server server, String path, String user) throws Exception {
		// The password is always the user name with -pw appended, e.g. bob:bob-pw, so a user signs
		// in only if the users file lists that password for them.
		String credentials = user + ":" + user + "-pw";
		HttpRequest request = HttpRequest.newBuilder(server.getURI().resolve(path))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void blocksTheOperationForAUserWithoutTheRole() throws Exception {
		Server server = StandInServer.start(0, EXAMPLE);
		// bob is expected to lack the editor role, so the query is refused before the service
		// answers, and the body has no service field.
		HttpResponse<String> response = get(server, "/rest/services/Cities/FeatureServer/0/query", "bob");
		server.stop();
		assertEquals(403, response.statusCode());
		assertFalse(response.body().contains("\"service\""));
	}

	@Test
	void passesTheOperationOnForAUserWithTheRole() throws Exception {
		Server server = StandInServer.start(0, EXAMPLE);
		// The service echoes the where parameter back, but the test checks only the service name
		// and the header the example adds after the chain returns.
		HttpResponse<String> response = get(server, "/rest/services/Cities/FeatureServer/0/query?where=1", "alice");
		server.stop();
		assertEquals(200, response.statusCode());
		assertEquals("OperationGuard", response.headers().firstValue("X-Interceptor").orElse(null));
		assertTrue(response.body().contains("\"service\":\"Cities\""), response.body());
	}

	@Test
	void runsInterceptorsInChainingOrder() throws Exception {
		// Teapot is named first, but the sort by chainingOrder puts the example ahead of it. bob's
		// /query therefore stops at the example with 403. /export passes the example and reaches
		// Teapot, which answers 418, so the service never writes its body.
		Server server = StandInServer.start(0, Teapot.class.getName(), EXAMPLE);
		int blocked = get(server, "/rest/services/Cities/MapServer/query", "bob").statusCode();
		HttpResponse<String> passed = get(server, "/rest/services/Cities/MapServer/export", "bob");
		server.stop();
		assertEquals(403, blocked);
		assertEquals(418, passed.statusCode());
		assertFalse(passed.body().contains("\"service\""));
	}

	@Test
	void cleansUpOnStop() throws Exception {
		// Only Teapot is loaded, so destroying the servlet during stop should call cleanup exactly
		// once.
		Server server = StandInServer.start(0, Teapot.class.getName());
		int before = Teapot.cleanups;
		server.stop();
		assertEquals(before + 1, Teapot.cleanups);
	}
}
