package com.pririria.app.GeoMe;

final class RecommendationLogoutRunnable implements Runnable {
	private RecommendationResponseHandler activity;

	RecommendationLogoutRunnable(RecommendationResponseHandler recommendationResponseHandler) {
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
