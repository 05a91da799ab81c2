package com.pririria.app.GeoMe;

final class RecommendationLogoutRunnable implements Runnable {
	private RecommendationRoomListCallback activity;

	RecommendationLogoutRunnable(RecommendationRoomListCallback recommendationResponseHandler) {
		super();
		this.activity = recommendationResponseHandler;
	}

	@Override
	public final void run() {
		this.activity.host.showMessage(this.activity.host.getString(R.string.Error_Logout));

		if (this.activity.host.progressDialog != null) {
			this.activity.host.progressDialog.dismiss();
		}
	}
}
