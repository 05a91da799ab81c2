/*
 * Tests MessageStore for the conversation with bob, opened as user alice: saving and reloading
 * messages in time order, replacing a message by mid, applying delivery and read receipts, and
 * parsing JSON through MessageFactory. A store is opened before each test and closed after it. The
 * sent helper marks a message as alice's own with a chosen mid and status.
 */
package com.pririria.app.GeoMe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages through MessageFactory and the per-conversation SQLite store. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
	private MessageStore store;

	@Before
	public void open() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("WWSetting", Context.MODE_PRIVATE).edit().putString("userId", "alice").commit();
		// The exact counts below assume each test begins with no messages in this conversation.
		store = new MessageStore(context, "bob").open();
	}

	@After
	public void close() {
		store.close();
	}

	private static Message sent(Message m, long mid, int status) {
		m.setFromMe(true);
		m.setMid(mid);
		m.setStatus(status);
		return m;
	}

	@Test
	public void savedMessagesComeBackOldestFirstWithTheirTypes() {
		Message chat = sent(new ChatMessage("alice", null, "0", "hello"), 1, 2);
		chat.setTimestamp(1000);
		Message loc = MessageFactory.parse(new SendLocMessage("bob", null, 25.03, 121.56).toJson());
		loc.setMid(2);
		loc.setTimestamp(2000);
		// Saved newest first, yet read back oldest first, so the order follows the timestamps, not
		// insertion.
		store.saveMessage(loc);
		store.saveMessage(chat);

		Message[] all = store.getRecentMessages();
		assertEquals(2, all.length);
		assertEquals("hello", ((ChatMessage) all[0]).getText());
		assertTrue(all[0].isFromMe());
		assertEquals(2, all[0].getStatus());
		assertEquals(121.56, ((SendLocMessage) all[1]).getLon(), 1e-9);
		assertEquals(2000, all[1].getTimestamp());
	}

	@Test
	public void aKnownMidIsUpdatedAndAZeroMidAlwaysInserted() {
		// Expected rows: both mid-0 drafts, one row for alice's mid 7 holding v2 and status 4, and
		// bob's mid 7 kept apart from it: 4 in all.
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "draft"), 0, 1));
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "draft"), 0, 1));
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "v1"), 7, 2));
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "v2"), 7, 4));
		Message other = new ChatMessage("bob", null, "0", "theirs");
		other.setMid(7);
		store.saveMessage(other);

		Message[] all = store.getRecentMessages();
		assertEquals(4, all.length);
		int mine7 = 0;
		for (Message m : all)
			if (m.getMid() == 7 && m.isFromMe()) {
				mine7++;
				assertEquals("v2", ((ChatMessage) m).getText());
				assertEquals(4, m.getStatus());
			}
		assertEquals(1, mine7);
	}

	@Test
	public void receiptsMarkOnlyMyMessagesUpToTheMid() {
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "a"), 1, 2));
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "b"), 2, 2));
		store.saveMessage(sent(new ChatMessage("alice", null, "0", "c"), 3, 1));
		Message theirs = new ChatMessage("bob", null, "0", "d");
		theirs.setMid(1);
		theirs.setStatus(2);
		store.saveMessage(theirs);

		// Expected statuses: a, mid 1, goes from 2 to 4 by the delivery receipt and to 5 by the
		// read one; b, mid 2, gets only 4; c, mid 3, is past both bounds; bob's d keeps 2.
		store.markDeliveredUpTo(2);
		store.markReadUpTo(1);

		// Maps a to d onto 0 to 3 and holds the statuses read back.
		int[] expected = new int[4];
		for (Message m : store.getRecentMessages()) {
			String text = ((ChatMessage) m).getText();
			expected[text.charAt(0) - 'a'] = m.getStatus();
		}
		assertEquals(5, expected[0]); // delivered, then read
		assertEquals(4, expected[1]); // delivered only
		assertEquals(1, expected[2]); // still sending: no receipt applies
		assertEquals(2, expected[3]); // not mine
	}

	@Test
	public void factoryKeepsEnvelopeAndRejectsWhatIsNotAMessage() {
		PushMessage push = (PushMessage) MessageFactory.parse(
				"{\"type\":\"pushmsg\",\"from\":\"bob\",\"room_id\":\"r1\",\"reply\":0,\"mid\":9,\"ts\":12,"
				+ "\"msg\":{\"lat\":1.5,\"lon\":2.5,\"radius\":300,\"text\":\"here\"}}");
		assertEquals("bob", push.getFrom());
		assertEquals("r1", push.getRoomId());
		assertEquals(9, push.getMid());
		// The JSON ts of 12 comes back as 12000.
		assertEquals(12000, push.getTimestamp());
		assertEquals(2.5, push.getLon(), 1e-9);
		// An unknown type still gives a message object, while text that is not JSON or that lacks
		// a type gives null.
		assertTrue(MessageFactory.parse("{\"type\":\"arrive\",\"msg\":\"x\"}") instanceof UnknownMessage);
		assertNull(MessageFactory.parse("not json"));
		assertNull(MessageFactory.parse("{\"from\":\"bob\"}"));
	}
}
