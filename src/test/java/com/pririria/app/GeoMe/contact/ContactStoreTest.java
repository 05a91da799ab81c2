/*
 * Checks that contacts saved into the process-wide ContactCache reach the database ContactDao
 * reads once a sync runs, keeping their fields and last locations, and that Contact clones and
 * compares as expected. Every test stores a userId in WWSetting before fetching the cache, so none
 * relies on test order. Sync results are found by polling fresh ContactDao reads and the cache's
 * syncing flag, not by joining a thread.
 */
package com.pririria.app.GeoMe.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pririria.app.GeoMe.util.GeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** Contacts through ContactCache, ContactSyncThread and the user's contact database. */
@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {

	@Test
	public void savedContactsAreWrittenAndReadBackWithTheirLastLocations() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userId", "alice").commit();
		ContactCache cache = ContactCache.getInstance(context);
		// Only the change from this baseline is checked: after saving, the total must be exactly
		// bob's 3 above it, so the group adds nothing.
		int unread = cache.getTotalUnread(); // the cache lives as long as the process: earlier tests' contacts stay

		Contact bob = new Contact();
		bob.contactId = "bob";
		bob.name = "Bob";
		bob.city = "Taipei";
		bob.pinned = true;
		bob.unreadCount = 3;
		bob.chatroomMembers = new HashMap();
		bob.lastLoc = new GeoLocation(25.03, 121.56, null, 1000L);
		// The comma and space in this name must come back unchanged from the database.
		bob.lastGeoLoc = new GeoLocation(25.04, 121.5, "meet me, here", 2000L);
		cache.save(bob);
		Contact group = new Contact();
		group.contactId = "room1";
		group.name = "Team";
		group.group = true;
		group.chatroomMembers = new HashMap();
		group.chatroomMembers.put("bob", "bob");
		group.chatroomMembers.put("carol", "carol");
		cache.save(group);
		assertEquals(unread + 3, cache.getTotalUnread());

		// The sync runs on another thread; the loop rereads the database every 50 ms, at most 100
		// times (about 5 s), until both ids appear, else the assertions below fail.
		cache.startSync();
		HashMap byId = new HashMap();
		for (int i = 0; i < 100 && !(byId.containsKey("bob") && byId.containsKey("room1")); i++) {
			Thread.sleep(50);
			ContactDao dao = new ContactDao(context).open();
			for (Contact c : dao.loadAll())
				byId.put(c.contactId, c);
			dao.close();
		}
		Contact b = (Contact) byId.get("bob");
		assertEquals("Bob", b.name);
		assertEquals("Taipei", b.city);
		assertTrue(b.pinned);
		assertEquals(3, b.unreadCount);
		assertEquals(121.56, b.lastLoc.getLon(), 1e-9);
		assertEquals("meet me, here", b.lastGeoLoc.getName());
		assertEquals(2000L, b.lastGeoLoc.getTime());
		Contact g = (Contact) byId.get("room1");
		assertTrue(g.group);
		assertEquals(2, g.chatroomMembers.size());
	}

	@Test
	public void aPlainContactClonesIntoACopy() throws Exception {
		Contact dan = new Contact();
		dan.contactId = "dan";
		dan.name = "Dan";
		Contact copy = (Contact) dan.clone();
		assertEquals("dan", copy.contactId);
		assertEquals("Dan", copy.name);
	}

	@Test
	public void contactsSortWithoutANameAndWithEqualChatTimes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userId", "alice").commit();
		ContactCache cache = ContactCache.getInstance(context);
		Contact eve = new Contact(); // no name yet, shown by her id
		eve.contactId = "eve";
		Contact fay = new Contact();
		fay.contactId = "fay";
		fay.name = "Fay";
		cache.save(eve);
		cache.save(fay);
		assertTrue(Arrays.asList(cache.getAll()).contains(eve));
		cache.remove("eve");
		cache.remove("fay");

		// The chained assignment gives both 5000; with equal chat times, compareTo must give 0
		// both ways even though eve has no name and fay has one.
		eve.lastChatTs = fay.lastChatTs = 5000;
		assertEquals(0, eve.compareTo(fay));
		assertEquals(0, fay.compareTo(eve));
	}

	@Test
	public void aContactRemovedWhileASyncRunsIsDeletedByTheNextSync() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userId", "alice").commit();
		ContactCache cache = ContactCache.getInstance(context);
		Contact gus = new Contact();
		gus.contactId = "gus";
		Contact hal = new Contact();
		hal.contactId = "hal";
		await(() -> !cache.syncing, 10000);
		stored(context); // the database is made here, before a sync thread can make it at the same time
		cache.save(gus);
		cache.save(hal);
		cache.startSync();
		await(() -> stored(context).containsAll(Arrays.asList("gus", "hal")) && !cache.syncing, 10000);

		cache.remove("gus");
		// Holding gus's monitor stalls the sync started here, which the check below confirms by
		// finding a ContactSyncThread in the BLOCKED state; hal is removed meanwhile.
		synchronized (gus) {
			// the sync waits to delete gus while hal is removed
			cache.startSync();
			await(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t instanceof ContactSyncThread && t.getState() == Thread.State.BLOCKED), 10000);
			cache.remove("hal");
		}
		// Leaving the block lets the stalled sync go on; once it ends, a fresh sync must delete
		// hal's row, which is polled for.
		await(() -> !cache.syncing, 10000);
		cache.startSync();
		await(() -> !stored(context).contains("hal"), 10000);
		cache.remove("hal"); // a second delete of the same contact
	}

	/** Polls without running the main looper, so that nothing the app posts starts a service here. */
	private static void await(Callable<Boolean> cond, long millis) throws Exception {
		// A condition already true returns without sleeping; otherwise it is retried every 20 ms
		// until the deadline fails the assertion.
		for (long end = System.currentTimeMillis() + millis; !cond.call(); Thread.sleep(20))
			assertTrue(System.currentTimeMillis() < end);
	}

	/**
	 * Opens and closes its own ContactDao on each call, so every poll reads the database afresh.
	 */
	private static Set<String> stored(Context context) {
		Set<String> ids = new HashSet<>();
		ContactDao dao = new ContactDao(context).open();
		for (Contact c : dao.loadAll())
			ids.add(c.contactId);
		dao.close();
		return ids;
	}
}
