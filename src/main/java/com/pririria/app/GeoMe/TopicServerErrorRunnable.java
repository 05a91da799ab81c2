/*
 * Shows the Error_999 string on the Topic screen, then dismisses its progress dialog if one is
 * set.
 */
package com.pririria.app.GeoMe;

final class TopicServerErrorRunnable implements Runnable {
	private TopicResponseHandler responseHandler;

	TopicServerErrorRunnable(TopicResponseHandler topicResponseHandler) {
		super();
		this.responseHandler = topicResponseHandler;
	}

	@Override
	public final void run() {
		this.responseHandler.topic.showMessage(this.responseHandler.topic.getString(R.string.Error_999));

		if (this.responseHandler.topic.progressDialog != null) {
			this.responseHandler.topic.progressDialog.dismiss();
		}
	}
}
