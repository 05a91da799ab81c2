package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.Recommendation;
import com.pririria.app.GeoMe.api.RoomListCallback;

final class RecommendationRoomListCallback implements RoomListCallback {

	final Recommandation activity;

	RecommendationRoomListCallback(Recommandation activity) {
		this.activity = activity;
	}

	/**
	 * Each outcome is posted rather than handled inline, so the UI work runs on the UI thread.
	 */
	@Override
	public void onError() {
		this.activity.handler.post(new RecommendationErrorRunnable(this));
	}

	@Override
	public void onRooms(final Recommendation[] groups) {
		// This is posted to the list view instead of the handler, but it still runs on the UI
		// thread.
		this.activity.listView.post(new RecommendationListUpdater(this, groups));
	}

	@Override
	public void onLogout() {
		this.activity.handler.post(new RecommendationLogoutRunnable(this));
	}
}
