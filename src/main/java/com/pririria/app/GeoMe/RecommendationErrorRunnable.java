package com.pririria.app.GeoMe;

final class RecommendationErrorRunnable implements Runnable {
	private RecommendationRoomListCallback activity;

	RecommendationErrorRunnable(RecommendationRoomListCallback recommendationResponseHandler) {
		super();
		this.activity = recommendationResponseHandler;
	}

	@Override
	public final void run() {
		this.activity.host.showMessage(this.activity.host.getString(R.string.Error_999));

		if (this.activity.host.progressDialog != null) {
			this.activity.host.progressDialog.dismiss();
		}
	}
}
