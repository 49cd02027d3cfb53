/*
 * Stand-in for the app's notification server, which can't be had here: answers the device
 * registration GET on loopback. It checks the magic (md5 of key, device token and app id) against
 * the key and app id it is given, records each device it accepts, and answers "INVALID" when the
 * magic or the app id is wrong.
 */
package notifyservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterDeviceServer {

	private static final String PATH = "/registerdevice/regDevice.jsp";

	private final HttpServer server;
	private final String key;
	private final String appId;
	private final List<String> devices = Collections.synchronizedList(new ArrayList<String>());

	/** Listens on the loopback port given, or on a free one for port 0. */
	public RegisterDeviceServer(int port, String key, String appId) throws IOException {
		this.key = key;
		this.appId = appId;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::register);
		server.start();
	}

	/** The address to give the app as its notification server. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The device tokens registered so far. */
	public List<String> getDevices() {
		return devices;
	}

	public void stop() {
		server.stop(0);
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String devId = query.get("devId");
		String answer = "INVALID";
		if (devId != null && appId.equals(query.get("appId"))
				&& md5(key + devId + appId).equals(query.get("magic"))) {
			devices.add(devId);
			answer = "OK";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
