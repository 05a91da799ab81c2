/*
 * A stand-in for the GeoMe service, not the service: a small working replacement that the app and its tests run
 * against on this machine. It serves, with one in-memory state:
 *  - HTTPS (standin.httpsPort, default 443) for api., core., rooms., chat.service.example and service.example:
 *    POST x-www-form-urlencoded, Basic auth apiuser:apikey accepted; replies are JSON in UTF-8;
 *  - plain HTTP (standin.httpPort, default 80) with the same answers, the browser pages service.example/connectmgr/...
 *    included, which Settings opens over HTTPS;
 *  - the push hook (standin.hookPort, default 18080; see Hook);
 *  - the peer relay (standin.relayPort 18001, standin.relayPort2 18002; see Relay).
 * Key store and trust store (password "standin"), made with the JDK's keytool in stubs/server:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate "2025/01/01 00:00:00" -validity 18262 -dname "CN=service.example" \
 *     -ext "SAN=dns:api.service.example,dns:core.service.example,dns:rooms.service.example,dns:chat.service.example,dns:service.example,dns:localhost" \
 *     -storetype PKCS12 -keystore standin.p12 -storepass standin -keypass standin
 *   keytool -exportcert -alias standin -keystore standin.p12 -storepass standin -file /tmp/standin.cer
 *   keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE -importcert -noprompt \
 *     -alias standin -file /tmp/standin.cer -storetype PKCS12 -keystore truststore.p12 -storepass standin
 * (the trust store is readable without a password, so javax.net.ssl.trustStorePassword may be left out).
 * The key store is read from standin.keystore (default stubs/server/standin.p12, password standin.keystorePassword).
 * The app's JVM finds it through -Djdk.net.hosts.file=stubs/server/hosts and
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.p12.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

public final class GeoMeStandIn {

	public static void main(String[] args) throws Exception {
		// Set first, before any socket exists, because the JDK reads this property when networking
		// starts; every listener then binds on IPv4 only.
		System.setProperty("java.net.preferIPv4Stack", "true");
		// The same port goes to Service, which reports it to the app as push_port at login, and to
		// Hook, which listens on it, so the two always agree.
		int hookPort = Integer.getInteger("standin.hookPort", 18080);
		Service service = new Service(System.getProperty("standin.clusterDomain", "core.service.example"),
				System.getProperty("standin.pushDomain", "localhost"), hookPort);

		// One password both opens the key store and unlocks its key; kmf.init reuses it.
		char[] pass = System.getProperty("standin.keystorePassword", "standin").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/standin.p12"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and null randomness take the JDK defaults; the server presents its
		// own key and never asks the client for one.
		ssl.init(kmf.getKeyManagers(), null, null);

		// Backlog 50 is the queue of connections not yet accepted; a failure to bind or a bad key
		// store ends main before anything is served.
		HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("standin.httpsPort", 443)), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serve(https, service);
		// Plain HTTP is optional: if its port can't be bound, only this is logged, and HTTPS, the
		// hook and the relay still start.
		try {
			serve(HttpServer.create(new InetSocketAddress(Integer.getInteger("standin.httpPort", 80)), 50), service);
		} catch (IOException e) {
			System.err.println("standin: no browser pages: " + e);
		}
		// standin.hookHold is given in seconds and Hook wants milliseconds, so the default 25
		// becomes 25000.
		new Hook(service, 1000L * Integer.getInteger("standin.hookHold", 25)).start(hookPort);
		new Relay().start(Integer.getInteger("standin.relayPort", 18001), Integer.getInteger("standin.relayPort2", 18002));
		System.out.println("standin: GeoMe service stand-in ready");
	}

	private static void serve(HttpServer server, Service service) {
		// The root context matches every path, so all routing happens in answer;
		// try-with-resources closes the exchange even after an early return, and an IOException is
		// left to the server.
		server.createContext("/", x -> {
			try (x) {
				answer(x, service);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		});
		// A cached pool gives each exchange its own thread; Service.call is synchronized, so calls
		// into Service still run one at a time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private static void answer(HttpExchange x, Service service) throws IOException {
		// For example, "/promgr/login/alice" splits into "", "promgr", "login", "alice", giving op
		// "promgr/login" and arg "alice"; "/" splits into nothing, so op is "/", Service returns
		// null and the reply is 404.
		String[] seg = x.getRequestURI().getRawPath().split("/");
		String op = (seg.length > 1 ? seg[1] : "") + "/" + (seg.length > 2 ? seg[2] : "");
		// Only the third segment is URL-decoded, since it can carry a token or user id; op is
		// compared raw.
		String arg = seg.length > 3 ? URLDecoder.decode(seg[3], StandardCharsets.UTF_8) : "";
		if (op.equals("connectmgr/connectgoogle") || op.equals("connectmgr/connectlive")) {
			// seg[2] is "connectgoogle" or "connectlive" here, and arg is the session token from
			// the page URL.
			int err = service.connect(seg[2], arg);
			x.getResponseHeaders().set("Location", (op.endsWith("google") ? "geome://go_back_geome?err=" : "geome://go_back_geome_from_connectlive?err=") + err);
			x.sendResponseHeaders(302, -1);
			return;
		}
		Map<String, String> p = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		// The port is stripped, so "api.service.example:443" becomes "api.service.example"; if
		// Host is missing, String.valueOf gives "null". Service.call uses the host only for
		// chatmgr/fetch.
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		JSONObject reply = service.call(host, op, arg, p);
		System.out.println("standin: " + x.getRequestURI().getPath() + " err=" + (reply == null ? "404" : reply.get("err")));
		if (reply == null) {
			x.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// The length is the byte count of the UTF-8 body, not its char count, so non-ASCII text is
		// framed correctly.
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
	}

	/** A form body (a=1&b=2, URL-encoded UTF-8) as a map. */
	static Map<String, String> form(String body) {
		// Later duplicates of a name overwrite earlier ones, and URLDecoder turns '+' into a
		// space.
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			// A pair with no '=' or with an empty name is skipped: "a=1&b&=2" gives only a=1, and
			// an empty body gives an empty map.
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** JSON text with every non-ASCII char as a \\u escape (valid, since such chars stand only inside strings). */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				sb.append(c);
			} else {
				// Hook sends the result's char count as the chunk size, which equals its byte
				// count only because every char is now ASCII.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads don't keep the JVM running; the thread is returned already started, so a
		// caller such as Relay.join can wait on it.
		t.setDaemon(true);
		t.start();
		return t;
	}
}
