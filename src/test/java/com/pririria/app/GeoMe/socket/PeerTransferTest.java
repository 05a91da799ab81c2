package com.pririria.app.GeoMe.socket;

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

	private void awaitReceived() throws Exception {
		byte[] bytes = Files.readAllBytes(sent.toPath());
		File received = new File(Environment.getExternalStorageDirectory(), "123.jpg");
		Host.until(() -> received.exists() && Arrays.equals(bytes, Files.readAllBytes(received.toPath())), 10000);
	}

	@Test
	public void aFileSentOverADirectConnectionArrivesWhole() throws Exception {
		SocketServiceApi a = bind();
		SocketServiceApi b = bind();
		// a listens on its port while it waits for b
		Thread listen = new Thread(() -> a.requestHole("b", 18311, "direct"));
		listen.start();
		Host.until(() -> b.connectTo("a", "127.0.0.1", 18311), 5000);
		assertTrue(b.sendFile("a", sent.getPath()));
		awaitReceived();
		listen.join();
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
		awaitReceived();
		answer.join();
	}
}
