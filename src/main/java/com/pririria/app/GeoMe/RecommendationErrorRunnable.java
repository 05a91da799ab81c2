/*
 * Shows the Error_999 string on the callback's host screen, then dismisses the host's progress
 * dialog if one is set.
 */
package com.pririria.app.GeoMe;

final class RecommendationErrorRunnable implements Runnable {
	private RecommendationRoomListCallback callback;

	RecommendationErrorRunnable(RecommendationRoomListCallback recommendationResponseHandler) {
		super();
		this.callback = recommendationResponseHandler;
	}

	@Override
	public final void run() {
		this.callback.host.showMessage(this.callback.host.getString(R.string.Error_999));

		if (this.callback.host.progressDialog != null) {
			this.callback.host.progressDialog.dismiss();
		}
	}
}
