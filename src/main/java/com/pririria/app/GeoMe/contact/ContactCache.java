/*
 * Keeps a process-wide in-memory copy of the contact table, loaded on the first call that needs
 * it. Changes go into the id map, and the array is rebuilt from it. Removed contacts wait in
 * removed until a ContactSyncThread saves the array and deletes them from disk. cacheLock guards
 * the map, array and removed map, while the sync thread holds syncLock for the whole of its write.
 */
package com.pririria.app.GeoMe.contact;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;

public final class ContactCache {

	Context context = null;

	private HashMap byId = null;

	// non-null once loaded
	Contact[] contacts = null;

	HashMap removed = new HashMap();
	boolean syncing = false;

	Object syncLock = new Object();
	Object cacheLock = new Object();

	private static ContactCache instance = null;

	/**
	 * Keeps one instance per process. A later call swaps in the newest context, which load and the
	 * sync thread use.
	 */
	public synchronized static ContactCache getInstance(Context context) {
		if (instance == null)
			instance = new ContactCache(context);
		else
			instance.context = context;
		return instance;
	}

	private ContactCache(Context context) {
		this.context = context;
	}

	private void load() {
		synchronized (this.cacheLock) {
			this.byId = new HashMap();
			ContactDao cd = new ContactDao(this.context);
			cd.open();
			this.contacts = cd.loadAll();
			cd.close();
			// Keyed by contactId, so rows sharing an id collapse to the last one, and the array is
			// rebuilt from the map to match.
			for (Contact c : this.contacts) {
				this.byId.put(c.contactId, c);
			}
			this.contacts = (Contact[]) this.byId.values().toArray(
					new Contact[] {});
		}
	}

	public final void save(Contact c) {
		synchronized (this.cacheLock) {
			if (this.byId == null)
				this.load();
			this.byId.put(c.contactId, c);
			// Saving an id again takes it out of the pending removals, so the next sync does not
			// delete it.
			this.removed.remove(c.contactId);
			this.contacts = (Contact[]) this.byId.values().toArray(
					new Contact[] {});
		}
	}

	public final void remove(String contactId) {
		synchronized (this.cacheLock) {
			if (this.byId == null)
				this.load();

			Contact c = (Contact) this.byId.get(contactId);
			if (c == null)
				return;
			// Also locks the contact, which the sync thread holds while deleting that contact's
			// row and message database.
			synchronized (c) {
				this.removed.put(contactId, c);
				this.byId.remove(contactId);
				this.contacts = (Contact[]) this.byId.values().toArray(
						new Contact[] {});
			}
		}
	}

	public final Contact[] getAll() {

		synchronized (this.cacheLock) {
			if (this.byId == null)
				this.load();

			// Sorts the shared array in place with Contact.compareTo and returns that same array,
			// not a copy.
			Arrays.sort(this.contacts);
			return this.contacts;
		}
	}

	public final int getTotalUnread() {
		synchronized (this.cacheLock) {
			if (this.byId == null)
				this.load();

			int total = 0;
			for (Contact c : this.contacts) {
				total += c.unreadCount;
			}
			return total;
		}
	}

	public final void startSync() {
		// Does nothing before the first load or while a sync is flagged as running.
		if (this.byId == null || this.syncing)
			return;

		ContactSyncThread cst = new ContactSyncThread(this);
		cst.start();
	}

	public final Contact get(String contactId) {
		synchronized (this.cacheLock) {
			if (this.byId == null)
				this.load();
		}
		return (Contact) this.byId.get(contactId);
	}
}
