/*
 * Replaces the system's service handling for Robolectric tests. start creates the listed services
 * and registers their binders. pump turns the start and stop intents that Robolectric only records
 * into create, startCommand and destroy calls on real instances, then drains the main looper, and
 * until repeats pump while polling a condition. All state is static: running services by class
 * name, a rising start id, and a backlog of activity intents that opened consumes. start must come
 * before each test and stop after it.
 */
package com.pririria.app.GeoMe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the app's services in Robolectric, which only records startService,
 * stopService and bindService: each recorded intent goes to the real service, and a bind gets the
 * binder of the real service it names. Requests run on the app's own threads against the server stand-in.
 */
public final class Host {
	/**
	 * Holds at most one instance per class name; an entry is added when first built and removed by
	 * a stop intent or by stop.
	 */
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	/**
	 * Never reset, so every startCommand in the JVM gets a distinct id.
	 */
	private static int startId;
	private static final List<Intent> started = new ArrayList<>();

	private Host() {
	}

	/**
	 * Creates the bound services so that binds reach them; waits for the server stand-in. Each test
	 * is a new process: nobody has been marked online in it yet.
	 */
	public static void start(Class<?>... bound) throws Exception {
		// Static fields keep their values from the previous test in the same JVM, so this one is
		// reset before any service is created.
		GMRequestService.online = false;
		awaitServer();
		// Activity intents left over from the last test would otherwise satisfy opened.
		started.clear();
		for (Class<?> c : bound)
			service(c.getName(), new Intent(app(), c));
	}

	/**
	 * Destroys what runs and waits for the request threads to end, so no thread of this test
	 * outlives it (a request still in flight would otherwise mark the next test online).
	 */
	public static void stop() {
		for (ServiceController<? extends Service> c : running.values())
			c.destroy();
		running.clear();
		// Request threads are found by their name suffix; each gets up to ten seconds, after which
		// stop moves on even if the thread is still alive.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().endsWith("[GMMessageRequestService]"))
				try {
					t.join(10000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The running service of that class, or null. */
	public static <T extends Service> T get(Class<T> c) {
		ServiceController<? extends Service> s = running.get(c.getName());
		return s == null ? null : c.cast(s.get());
	}

	/** The newest activity of that class the app has started, or null; it and those before it are taken. */
	public static Intent opened(Class<? extends Activity> c) {
		Intent i;
		// Every newly recorded start is moved into the backlog first, so an intent skipped by this
		// search is still there for a later call.
		while ((i = shadowOf(app()).getNextStartedActivity()) != null)
			started.add(i);
		// Searching from the newest end picks the latest match and drops it together with
		// everything older; for example, a backlog of [Main, Login, Main] asked for Login returns
		// index 1 and keeps only the last Main.
		for (int k = started.size() - 1; k >= 0; k--) {
			ComponentName to = started.get(k).getComponent();
			if (to != null && to.getClassName().equals(c.getName())) {
				i = started.get(k);
				started.subList(0, k + 1).clear();
				return i;
			}
		}
		return null;
	}

	/** Delivers the recorded service intents and runs the main looper until cond holds. */
	public static void until(Callable<Boolean> cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			// The condition is tested before the deadline, so a condition met in the final round
			// still passes, and millis 0 still runs one round.
			if (cond.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached in " + millis + " ms");
			Thread.sleep(20);
		}
	}

	/** One round: stops, starts, then whatever the main looper holds. */
	public static void pump() {
		ShadowApplication shadow = shadowOf(app());
		Intent i;
		// Stops are handled before starts; a stop for a class never built here finds no entry and
		// is ignored.
		while ((i = shadow.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = running.remove(i.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		while ((i = shadow.getNextStartedService()) != null)
			service(i.getComponent().getClassName(), i).withIntent(i).startCommand(0, ++startId);
		// Runs everything now due on the main looper, so callbacks posted by the calls above take
		// effect within this round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reuses a running instance or builds and creates one with the intent, then registers its
	 * onBind result so that bindService for that class gets this binder; onBind runs only here,
	 * once per instance.
	 */
	private static ServiceController<? extends Service> service(String name, Intent intent) {
		ServiceController<? extends Service> c = running.get(name);
		if (c == null) {
			try {
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			running.put(name, c);
			shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), c.get().getClass()),
					new ComponentName(app(), name), c.get().onBind(intent));
		}
		return c;
	}

	private static void awaitServer() throws Exception {
		// Keeps trying for up to a minute, with each attempt allowed one second to connect and 200
		// ms between attempts; after that the last IOException is thrown.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("api.service.example", 443), 1000);
				return;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(200);
			}
		}
	}
}
