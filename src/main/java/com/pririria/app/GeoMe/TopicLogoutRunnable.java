/*
 * Shows the Error_Logout string on the Topic screen, then dismisses its progress dialog if one is
 * set.
 */
package com.pririria.app.GeoMe;

final class TopicLogoutRunnable implements Runnable {
	private TopicResponseHandler responseHandler;

	TopicLogoutRunnable(TopicResponseHandler topicResponseHandler) {
		super();
		this.responseHandler = topicResponseHandler;
	}

	@Override
	public final void run() {
		this.responseHandler.topic.showMessage(this.responseHandler.topic.getString(R.string.Error_Logout));

		if (this.responseHandler.topic.progressDialog != null) {
			this.responseHandler.topic.progressDialog.dismiss();
		}
	}
}
