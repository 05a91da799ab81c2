package com.pririria.app.GeoMe;

final class RecommendationErrorRunnable implements Runnable {
	private RecommendationResponseHandler activity;

	RecommendationErrorRunnable(RecommendationResponseHandler recommendationResponseHandler) {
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
