package www.delfoo.com.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's web API (index.php?route=...), which cannot be had here. It answers every
 * host name the app calls, on the address the JVM's hosts file (stubs/hosts) gives them: http on
 * port 80 and https on 443, with the key store the build makes (also the JVM's trust store). It
 * dispatches on the route parameter, reads query and form parameters, and keeps its state in
 * memory, seeded from stubs/data.json. Paths under /image/ answer stubs/placeholder.png.
 */
public final class ApiServer {

	/** One API route: answers the request's parameters with a JSON array or object, or a page. */
	public interface Route {
		Object answer(Map<String, String> params) throws JSONException;
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static JSONObject data;

	private ApiServer() {
	}

	/** Loads the data and starts both servers, once per JVM. */
	public static synchronized void start() throws Exception {
		if (data != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
		VendorRoutes.register(routes);
		CartRoutes.register(routes);
		CustomerRoutes.register(routes);
		CheckoutRoutes.register(routes);
		OrderRoutes.register(routes);

		InetAddress address = InetAddress.getByName("shop.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", ApiServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/image/")) {
				type = "image/png";
				body = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
			} else {
				Map<String, String> params = new HashMap<String, String>();
				parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
					// HttpClient's form entity sends ISO-8859-1 unless it names a charset.
					parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1),
							contentType.contains("UTF-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1, params);
				}
				Route route = routes.get(params.get("route"));
				if (route == null) {
					status = 404;
					body = ("no route " + params.get("route")).getBytes(StandardCharsets.UTF_8);
				} else {
					Object answer;
					synchronized (ApiServer.class) {
						answer = route.answer(params);
					}
					if (answer instanceof String) {
						type = "text/html; charset=utf-8";
					}
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String text, java.nio.charset.Charset charset, Map<String, String> params)
			throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, charset.name()), URLDecoder.decode(value, charset.name()));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The stored list under key, e.g. "vendors"; tests read what the app posted there. */
	public static JSONArray list(String key) throws JSONException {
		return data.getJSONArray(key);
	}

	/** The stored object under key, e.g. "delivery". */
	static JSONObject object(String key) throws JSONException {
		return data.getJSONObject(key);
	}

	/** The elements of list key whose field equals value (compared as text), in stored order. */
	static JSONArray all(String key, String field, Object value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray items = list(key);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(field).equals(String.valueOf(value))) {
				found.put(items.getJSONObject(i));
			}
		}
		return found;
	}

	/** The first element of list key whose field equals value (compared as text), or null. */
	static JSONObject find(String key, String field, Object value) throws JSONException {
		return all(key, field, value).optJSONObject(0);
	}

	/** One more than the largest id field of list key. */
	static int nextId(String key, String field) throws JSONException {
		int id = 0;
		JSONArray items = list(key);
		for (int i = 0; i < items.length(); i++) {
			id = Math.max(id, items.getJSONObject(i).getInt(field));
		}
		return id + 1;
	}
}
