/*
 * Stores one message for a contact through GMRequestService.storeMessage on this thread, so the
 * caller does not wait for the store. The service, contact id and message are fixed when the
 * thread is built.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.message.Message;

final class StoreMessageThread extends Thread {

	private GMRequestService service;
	private final String contactId;
	private final Message message;

	StoreMessageThread(GMRequestService service, String contactId, Message message) {
		this.service = service;
		this.contactId = contactId;
		this.message = message;
	}

	@Override
	public final void run() {
		// storeMessage runs on this thread; super.run() adds nothing, since no Runnable was
		// given.
		GMRequestService.storeMessage(service, contactId, message);
		super.run();
	}
}
