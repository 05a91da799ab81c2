/*
 * Binds two SocketService instances the way the app does and checks that a file sent between them
 * arrives byte for byte, over direct loopback connections and after a relay pairing. Before each
 * test, Host is started with the relay host set to loopback, and a 20,000-byte random file is
 * written to send. A received file is recognised by its contents among the files in external
 * storage, since the test does not know its name.
 */
package com.pririria.app.GeoMe.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pririria.app.GeoMe.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Two SocketService instances, bound as the app binds them, send a file to each other on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PeerTransferTest {

	private File sent;

	@Before
	public void start() throws Exception {
		Host.start();
		Host.app().getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("relayHost", "127.0.0.1").commit();
		byte[] bytes = new byte[20000];
		// The fixed seed 11 gives the same bytes on every run.
		new Random(11).nextBytes(bytes);
		sent = File.createTempFile("peer", ".jpg");
		Files.write(sent.toPath(), bytes);
	}

	@After
	public void stop() {
		sent.delete();
		Host.stop();
	}

	private static SocketServiceApi bind() {
		return (SocketServiceApi) Robolectric.buildService(SocketService.class).create().get().onBind(new Intent())
				.queryLocalInterface(SocketServiceApi.DESCRIPTOR);
	}

	/** Waits for a file with the bytes of the one sent among those the receiver wrote. */
	private static void awaitReceived(File sent) throws Exception {
		byte[] bytes = Files.readAllBytes(sent.toPath());
		File dir = Environment.getExternalStorageDirectory();
		Host.until(() -> {
			for (File f : dir.listFiles())
				if (Arrays.equals(bytes, Files.readAllBytes(f.toPath())))
					return true;
			return false;
		}, 10000);
	}

	@Test
	public void filesSentOneAfterTheOtherOverDirectConnectionsArriveWholeAndStayButAnUnreadableOneIsNotReportedSent()
			throws Exception {
		SocketServiceApi a = bind();
		SocketServiceApi b = bind();
		File second = File.createTempFile("peer", ".jpg");
		Files.write(second.toPath(), new byte[] { 1, 2, 3 });
		// The third path does not exist, so sendFile must return false and nothing is awaited for
		// it.
		for (File f : new File[] { sent, second, new File(sent.getPath() + ".gone") }) {
			// a listens on the same port each time while it waits for b
			Thread listen = new Thread(() -> a.requestHole("b", 18311, "direct"));
			listen.start();
			// Retried for up to 5 s because a may not be listening yet.
			Host.until(() -> b.connectTo("a", "127.0.0.1", 18311), 5000);
			assertEquals(f.exists(), b.sendFile("a", f.getPath()));
			if (f.exists())
				awaitReceived(f);
			listen.join();
		}
		// The first file must still be present after the later transfers.
		awaitReceived(sent);
		second.delete();
	}

	@Test
	public void aFileSentAfterTheRelayPairedBothEndsArrivesWhole() throws Exception {
		SocketServiceApi a = bind();
		SocketServiceApi b = bind();
		Thread answer = new Thread(() -> b.answerHole("a", "code-11"));
		answer.start();
		// nobody connects to a's port, so a goes to the relay with the same code
		a.requestHole("b", 18312, "code-11");
		assertTrue(a.sendFile("b", sent.getPath()));
		awaitReceived(sent);
		// Joined so the answering thread has ended before Host.stop runs.
		answer.join();
	}
}
