/*
 * Shows the Error_Logout string on the callback's host screen, then dismisses the host's progress
 * dialog if one is set.
 */
package com.pririria.app.GeoMe;

final class RecommendationLogoutRunnable implements Runnable {
	private RecommendationRoomListCallback callback;

	RecommendationLogoutRunnable(RecommendationRoomListCallback recommendationResponseHandler) {
		super();
		this.callback = recommendationResponseHandler;
	}

	@Override
	public final void run() {
		this.callback.host.showMessage(this.callback.host.getString(R.string.Error_Logout));

		if (this.callback.host.progressDialog != null) {
			this.callback.host.progressDialog.dismiss();
		}
	}
}
