package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.message.Message;

final class NamedServiceThreadAlt extends Thread {

	private GMRequestService service;
	private final String name;
	private final Message item;

	NamedServiceThreadAlt(GMRequestService service, String name, Message item) {
		this.service = service;
		this.name = name;
		this.item = item;
	}

	@Override
	public final void run() {
		// processMessage runs on this thread; super.run() adds nothing, since no Runnable was
		// given.
		GMRequestService.storeMessage(service, name, item);
		super.run();
	}

}
