package com.pririria.app.GeoMe.push;

import com.pririria.comet.WaitListener;

/**
 * Relays each wait's length in ms to the owner's push listener. It is dropped when no
 * listener is set.
 */
final class CometListener implements WaitListener {

	private PushAskComet owner;

	CometListener(PushAskComet owner) {
		this.owner = owner;
	}

	@Override
	public final void onWait(long waitedMs) {
		if (this.owner.pushListener != null)
			this.owner.pushListener.onWaited(waitedMs);
	}
}
