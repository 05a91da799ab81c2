/*
 * Closes the AddGroupMembers screen on click; no result is set here, so the caller gets
 * RESULT_CANCELED unless a result was set earlier.
 */
package com.pririria.app.GeoMe;

import android.view.View;

/**
 * 加群組<br>
 * 結束本畫面的 Listener。
 */
final class FinishActivityClickListener implements View.OnClickListener {

	private AddGroupMembers activity;

	FinishActivityClickListener(AddGroupMembers activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
