/*
 * Replacement for the market server at SDKConstants.SDK_SERVER_URL, which can't be had here. It
 * listens on 127.0.0.1 and takes the form POSTs of com.telmezo.market.sdk.SDKCommunication on
 * that URL's path; the app reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Start it with: MarketServer PORT
 */
package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telmezo.market.sdk.SDKConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketServer {

	/**
	 * Every message taken, as its form fields, in the order they came.
	 */
	public final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer server;

	public MarketServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(new URL(SDKConstants.SDK_SERVER_URL).getPath(), this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
		messages.add(form);
		int result = accepts(form) ? 1 : 0;
		System.out.println("market message " + form + " -> " + result);
		byte[] body = ("{\"result\":" + result + "}").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * A known type with an app id; a user registration needs a user name too.
	 */
	static boolean accepts(Map<String, String> form) {
		String type = form.get("type");
		if (!SDKConstants.TYPE_APP_SETUP_REG.equals(type) && !SDKConstants.TYPE_APP_START_REG.equals(type)
				&& !SDKConstants.TYPE_APP_USER_REG.equals(type)) {
			return false;
		}
		if (isEmpty(form.get("appId"))) return false;
		return !SDKConstants.TYPE_APP_USER_REG.equals(type) || !isEmpty(form.get("userName"));
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	public static void main(String[] args) throws IOException {
		MarketServer server = new MarketServer(Integer.parseInt(args[0]));
		System.out.println("market server on 127.0.0.1:" + server.getPort() + new URL(SDKConstants.SDK_SERVER_URL).getPath());
	}
}
