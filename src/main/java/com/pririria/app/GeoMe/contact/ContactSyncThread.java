package com.pririria.app.GeoMe.contact;

import com.pririria.app.GeoMe.message.MessageStore;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

/**
 * Writes the cache back to disk. It saves every contact, then deletes removed contacts together
 * with their message database files.
 */
final class ContactSyncThread extends Thread {
	private ContactCache cache;

	ContactSyncThread(ContactCache cache) {
		this.cache = cache;
	}

	@Override
	public final void run() {
		synchronized (this.cache.syncLock) {
			this.cache.syncing = true;
			ContactDao cd = new ContactDao(this.cache.context);
			cd.open();
			Contact[] snapshot = null;
			HashMap removed = null;
			synchronized (this.cache.cacheLock) {
				// Takes a snapshot so the cache stays usable during the disk writes. Removals made
				// meanwhile go to a new map and wait for the next sync.
				snapshot = this.cache.contacts.clone();
				removed = this.cache.removed;
				this.cache.removed = new HashMap();
			}
			if (snapshot != null)
				for (Contact c : snapshot)
					cd.save(c);

			Collection<Contact> cs = removed.values();
			for (Contact c : cs) {
				if (c == null)
					continue;
				// ContactCache.remove holds the same monitor.
				synchronized (c) {
					cd.delete(c.contactId);

					MessageStore ms = new MessageStore(this.cache.context,
							c.contactId);
					File dbFile = this.cache.context
							.getDatabasePath(ms.getDbName());
					dbFile.delete();
				}
			}
			removed.clear();
			cd.close();
		}
		this.cache.syncing = false;
		super.run();
	}
}
