/*
 * A stand-in for the GeoMe service's push hook, not the service: plain HTTP long-poll on the push port, as
 * comet/CometClient speaks it. Each request is "POST /geosns/hook" with "Content-Length:<n>" and the body
 * "device_token=..&ref_token=.." (plus an uncounted "\r\n"); the same request comes again on the kept-alive
 * socket after each answer. The request is held until something new waits for that device's user, or until
 * standin.hookHold seconds (default 25) pass, and is answered in one chunk so that CometClient.readResponse
 * returns exactly one JSON line:
 *   HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n<hex len>\r\n<line>\r\n0\r\n\r\n
 * The line:
 *   {"err":0,"ref_ts":<server seconds>,"msg":<1 while personal messages (receipts too) wait after the user's last
 *    msgmgr/get, else 0>,"rooms":[<room servers (room_svr) with group messages for the user after the user's last
 *    chatmgr/fetch on that server>],
 *    "ret":[<push events now due: pushmsg geo messages at the user's last reported cell, topic_incoming for the
 *    user's country; the same shape as push_ci's ret, each event sent once>]}
 * On timeout the same shape goes out with what is pending then (usually nothing). A device token the stand-in
 * does not know is held the same time and answered {"err":-2,"ref_ts":<s>}.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves the long-poll push hook on raw sockets. start accepts connections on one daemon thread
 * and gives each socket its own. serve reads requests on that socket one after another. await
 * waits on the Service object's monitor, the same one Service.call locks and signals with
 * notifyAll, until Service.hook yields a line or the hold runs out. turns counts requests per
 * device, so a newer request makes an older one still waiting give up and close its socket.
 */
final class Hook {

	private final Service service;
	/**
	 * Milliseconds a request may be held before an answer is forced.
	 */
	private final long hold;
	/** The newest request of each device; an older one still waiting is dropped. */
	private final Map<String, Integer> turns = new HashMap<>();

	Hook(Service service, long holdMillis) {
		this.service = service;
		this.hold = holdMillis;
	}

	void start(int port) throws IOException {
		ServerSocket server = new ServerSocket(port);
		GeoMeStandIn.daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					GeoMeStandIn.daemon(() -> serve(s));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line;
			// One pass per request on the kept-alive socket. The uncounted "\r\n" after each body
			// arrives as an empty line before the next request line, so it is skipped here.
			while ((line = readLine(in)) != null) {
				if (line.isEmpty()) {
					continue;
				}
				int length = 0;
				// Headers are read up to the blank line, and only Content-Length is used; without
				// it length stays 0, the body is empty and the device token is "", which the
				// service doesn't know.
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					if (line.toLowerCase().startsWith("content-length:")) {
						// 15 is the length of "content-length:"; a value that isn't a number
						// throws, and the catch below ends the connection.
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				// ISO-8859-1 maps each byte to one char, so the percent escapes reach form
				// unchanged and URLDecoder decodes them as UTF-8.
				String body = new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
				String reply = await(GeoMeStandIn.form(body).getOrDefault("device_token", ""));
				// null means a newer request from the same device took over; returning closes this
				// socket through the try.
				if (reply == null) {
					return;
				}
				// The chunk size is the reply's length in hex, for example 1a for 26 chars, which
				// is exact because ascii left only one-byte chars.
				out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(reply.length()) + "\r\n"
						+ reply + "\r\n0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (IOException | InterruptedException | RuntimeException e) {
			// the device went away
		}
	}

	private String await(String device) throws InterruptedException {
		// The deadline is fixed before taking the lock, so time spent waiting for the monitor
		// counts toward the hold.
		long end = System.currentTimeMillis() + hold;
		synchronized (service) {
			// The first request of a device gets turn 1, the next gets 2, and so on; the number is
			// only compared, never reset.
			int turn = turns.merge(device, 1, Integer::sum);
			// Wakes any older await for the same device, so it sees that the turn changed and
			// gives up.
			service.notifyAll();
			JSONObject line;
			// Once the deadline has passed, hook returns a line even when nothing is new: the
			// usual shape for a known device, or err -2 for an unknown one, so the loop always
			// ends.
			while ((line = service.hook(device, System.currentTimeMillis() >= end)) == null) {
				// wait releases the Service lock so that Service.call can run. At least 1 ms,
				// because wait(0) would wait with no limit. A wakeup comes from any call or await,
				// which is why hook is asked again.
				service.wait(Math.max(1, end - System.currentTimeMillis()));
				// The map value is unboxed and compared as an int.
				if (turns.get(device) != turn) {
					return null;
				}
			}
			return GeoMeStandIn.ascii(line.toString());
		}
	}

	/** One line as ISO-8859-1, without its "\r\n", read byte by byte so nothing after it is taken. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			sb.append((char) c);
		}
		// null only at end of stream with nothing read; a last line with no '\n' is still
		// returned.
		if (c == -1 && sb.length() == 0) {
			return null;
		}
		int n = sb.length();
		// Only one trailing '\r' is dropped, so both "\r\n" and bare "\n" endings work.
		return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
	}
}
