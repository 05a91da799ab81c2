/*
 * Dismisses the owning TopicDialog's dialog on any click; holder.dialog is read only at click
 * time, so it must be set by then.
 */
package com.pririria.app.GeoMe;

import android.view.View;

/**
 * 討論群<br>
 * 對話框按下後離開選單的 Listener。
 */
final class DismissClickListener implements View.OnClickListener {

	private TopicDialog holder;

	DismissClickListener(TopicDialog holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// 離開選單
		holder.dialog.dismiss();
	}

}
