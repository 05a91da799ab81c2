package com.pririria.app.GeoMe;

/**
 * Shows the -999 error text on Topic and dismisses any progress dialog.
 */
final class TopicServerErrorRunnable implements Runnable {
	private TopicResponseHandler activity;

	TopicServerErrorRunnable(TopicResponseHandler topicResponseHandler) {
		super();
		this.activity = topicResponseHandler;
	}

	@Override
	public final void run() {
		this.activity.topic.showMessage(this.activity.topic.getString(R.string.Error_999));

		if (this.activity.topic.progressDialog != null) {
			this.activity.topic.progressDialog.dismiss();
		}
	}
}
