// Stand-in for the helper that the server hands to each interceptor. Its sign-in is a stand-in too: HTTP Basic
// against stubs/users.properties.
package standin;

import com.esri.arcgis.enterprise.interceptor.IInterceptorRequest;
import com.esri.arcgis.enterprise.interceptor.IInterceptorResponse;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorChain;
import com.esri.arcgis.enterprise.interceptor.server.IServerServicesInterceptorHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

class StandInHelper implements IServerServicesInterceptorHelper {
	private final Properties catalogue = load("stubs/services.properties");
	private final Properties users = load("stubs/users.properties");

	private static Properties load(String file) {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(file))) {
			properties.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		return properties;
	}

	/** The user name followed by the roles, or null when the request carries no valid Basic credentials. */
	private List<String> signedIn(IInterceptorRequest request) {
		String authorization = request.getHeader("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] nameAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6)), UTF_8).split(":", 2);
		String entry = users.getProperty(nameAndPassword[0]);
		List<String> user = entry == null ? null : Arrays.asList(entry.split(","));
		if (user == null || nameAndPassword.length < 2 || !user.get(0).equals(nameAndPassword[1])) {
			return null;
		}
		user.set(0, nameAndPassword[0]);
		return user;
	}

	public String getUsername(IInterceptorRequest request, IInterceptorResponse response) {
		List<String> user = signedIn(request);
		return user == null ? null : user.get(0);
	}

	public List<String> getUserRole(IInterceptorRequest request, IInterceptorResponse response) {
		List<String> user = signedIn(request);
		return user == null ? null : user.subList(1, user.size());
	}

	/** The segments of /rest/services/name/type/..., or null for another path. */
	private static String[] servicePath(IInterceptorRequest request) {
		String[] segments = request.getRequestURI().split("/");
		return request.getRequestURI().startsWith("/rest/services/") && segments.length > 4 ? segments : null;
	}

	public String getServiceType(IInterceptorRequest request, IInterceptorResponse response) {
		String[] segments = servicePath(request);
		return segments == null ? null : segments[4];
	}

	public String getServiceName(IInterceptorRequest request, IInterceptorResponse response) {
		String[] segments = servicePath(request);
		return segments == null ? null : segments[3];
	}

	public String getServiceProviderType(IInterceptorRequest request, IInterceptorResponse response) {
		String[] segments = servicePath(request);
		return segments == null ? null : catalogue.getProperty(segments[3] + "/" + segments[4]);
	}

	public String getOperationName(IInterceptorRequest interceptorRequest, IInterceptorResponse interceptorResponse) {
		String[] segments = servicePath(interceptorRequest);
		return segments == null || segments.length < 6 ? null : segments[segments.length - 1];
	}

	public boolean isRestRequest(IInterceptorRequest interceptorRequest, IServerServicesInterceptorChain interceptorChain) {
		return interceptorChain.isRestRequestChain();
	}

	public String getDecompressedResponseData(byte[] data) throws IOException {
		if (data.length < 2 || data[0] != (byte) 0x1f || data[1] != (byte) 0x8b) {
			return new String(data, UTF_8);
		}
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	public byte[] getCompressedResponseData(String data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data.getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	public boolean isOutputStreamCompressed(IInterceptorRequest request, IInterceptorResponse response) {
		return "gzip".equalsIgnoreCase(response.getHeader("Content-Encoding"));
	}
}
