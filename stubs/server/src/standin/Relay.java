/*
 * A stand-in for the GeoMe service's peer relay, not the service, as socket/MainConnectThread speaks it.
 * First port (18001): each peer sends "1:{code}:init" (initiator) or "2:{code}:init" (responder); two peers with
 * one code are paired. The responder is told the initiator's address, "init:{ip}:{port}". It then sends
 * "2:{code}:hole" from a new socket to the second port (18002), which notes the address that socket came from,
 * and "2:{code}:ready" on its first socket; the initiator is then told that address, "ready:{ip}:{port}", to
 * connect to directly. Without a ready line within 15 s the initiator gets "relay:{ip}:{port}" (the responder's
 * first-port address), which it reads as no direct socket. After that every byte is relayed between the two
 * first-port sockets, for peers whose direct connection was not made, until both sides close.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Pairs two peers by a shared code and relays their bytes. listen runs an accept loop for each
 * port, sending first-port sockets to pair and second-port sockets to hole. pairs and holes are
 * guarded by this object's monitor, and hole's notifyAll wakes join while it waits for a hole
 * address. The thread whose arrival completes a pair runs join: it does the init, ready and relay
 * handshake, then pipes both directions until each side has ended.
 */
final class Relay {

	/**
	 * Per code, slot 0 holds the initiator and slot 1 the responder; an entry is removed as soon
	 * as both slots are filled.
	 */
	private final Map<String, Socket[]> pairs = new HashMap<>();
	/**
	 * Per code, the "ip:port" that the responder's hole socket came from, kept until join takes
	 * it.
	 */
	private final Map<String, String> holes = new HashMap<>();

	void start(int port, int holePort) throws IOException {
		listen(new ServerSocket(port), true);
		listen(new ServerSocket(holePort), false);
	}

	private void listen(ServerSocket server, boolean first) {
		GeoMeStandIn.daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					GeoMeStandIn.daemon(() -> {
						try {
							if (first) {
								pair(s);
							} else {
								hole(s);
							}
						} catch (IOException | InterruptedException | RuntimeException e) {
							// Any failure, including a null from readLine at once becoming a
							// NullPointerException, closes the socket this thread accepted.
							close(s);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void hole(Socket s) throws IOException {
		String[] f = Hook.readLine(s.getInputStream()).split(":");
		// Only the third field is checked here; f[1] is the code, and the role field is not read.
		if (f.length == 3 && f[2].equals("hole")) {
			synchronized (this) {
				// Wakes a join that may be waiting for this code's hole.
				holes.put(f[1], address(s));
				notifyAll();
			}
		}
		// Only the socket's source address matters, so the socket is closed right after it is
		// noted.
		close(s);
	}

	private void pair(Socket s) throws IOException, InterruptedException {
		String[] f = Hook.readLine(s.getInputStream()).split(":");
		// A code containing ':' splits into more than three fields and is refused.
		if (f.length != 3 || !f[2].equals("init") || !(f[0].equals("1") || f[0].equals("2"))) {
			close(s);
			return;
		}
		Socket[] p;
		Socket old;
		synchronized (this) {
			p = pairs.computeIfAbsent(f[1], k -> new Socket[2]);
			int i = f[0].equals("1") ? 0 : 1;
			// A second arrival in the same role replaces the earlier socket, which is closed
			// outside the lock.
			old = p[i];
			p[i] = s;
			// Half a pair: this thread ends and the socket stays open in the map until its partner
			// comes.
			if (p[0] == null || p[1] == null) {
				p = null;
			} else {
				pairs.remove(f[1]);
				// A hole noted before this pairing is dropped, so join only accepts one sent after
				// the responder hears "init:".
				holes.remove(f[1]);
			}
		}
		close(old);
		if (p != null) {
			// join runs on the thread of whichever peer arrived second.
			join(p[0], p[1], f[1]);
		}
	}

	private void join(Socket initiator, Socket responder, String code) throws IOException, InterruptedException {
		send(responder, "init:" + address(initiator));
		String line = null;
		// The 15 s limit applies only to the ready line; it is set back to 0 below so the relay
		// pipe never times out.
		responder.setSoTimeout(15000);
		try {
			line = Hook.readLine(responder.getInputStream());
		} catch (SocketTimeoutException e) {
			// no ready: the bytes go through the relay
		}
		responder.setSoTimeout(0);
		String hole = null;
		// A timeout, end of stream or any other line all lead to "relay:".
		if (line != null && line.equals("2:" + code + ":ready")) {
			synchronized (this) {
				// "ready" and "hole" arrive on different sockets, so the hole may not yet be
				// noted; join waits up to 2 s, at least 1 ms per wait because wait(0) never ends.
				long end = System.currentTimeMillis() + 2000;
				while ((hole = holes.remove(code)) == null && System.currentTimeMillis() < end) {
					wait(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		}
		send(initiator, hole != null ? "ready:" + hole : "relay:" + address(responder));
		// Both pipes run even after "ready:"; they just end when the peers close these sockets.
		Thread back = GeoMeStandIn.daemon(() -> pipe(responder, initiator));
		pipe(initiator, responder);
		back.join();
		close(initiator);
		close(responder);
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			// Copies until end of stream or an error.
			in.transferTo(to.getOutputStream());
		} catch (IOException e) {
			// one side is gone
		}
		try {
			// Passes the half-close on, so the far peer sees end of stream while the other
			// direction keeps flowing.
			to.shutdownOutput();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void send(Socket s, String line) throws IOException {
		s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		s.getOutputStream().flush();
	}

	private static String address(Socket s) {
		return s.getInetAddress().getHostAddress() + ":" + s.getPort();
	}

	private static void close(Socket s) {
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			// closed
		}
	}
}
