/*
 * Forwards room-list results to the Recommandation activity. A group list is posted through the
 * list view to RecommendationListUpdater. An empty result goes through the handler to
 * RecommendationErrorRunnable, and a failure to RecommendationLogoutRunnable.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.Recommendation;
import com.pririria.app.GeoMe.api.RoomListCallback;

final class RecommendationRoomListCallback implements RoomListCallback {

	final Recommandation host;

	RecommendationRoomListCallback(Recommandation activity) {
		this.host = activity;
	}

	@Override
	public void onNone() {
		this.host.handler.post(new RecommendationErrorRunnable(this));
	}

	@Override
	public void onRooms(final Recommendation[] groups) {
		this.host.listView.post(new RecommendationListUpdater(this, groups));
	}

	@Override
	public void onFailure() {
		this.host.handler.post(new RecommendationLogoutRunnable(this));
	}
}
