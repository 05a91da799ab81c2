package com.pririria.app.GeoMe;

/**
 * Shows the logout error on Topic and dismisses any progress dialog.
 */
final class TopicLogoutRunnable implements Runnable {
	private TopicResponseHandler activity;

	TopicLogoutRunnable(TopicResponseHandler topicResponseHandler) {
		super();
		this.activity = topicResponseHandler;
	}

	@Override
	public final void run() {
		this.activity.topic.showMessage(this.activity.topic.getString(R.string.Error_Logout));

		if (this.activity.topic.progressDialog != null) {
			this.activity.topic.progressDialog.dismiss();
		}
	}
}
