/*
 * Button listener for the dialog shown after a resend; it closes the screen it reaches two links
 * away, through the ResendEmailTask's own holder.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

/*
 * 在驗證信確認對話框中，當使用者按下確認鈕後，
 * 在結束該 Activity。
 */
final class ResendEmailFinishClickListener implements
		DialogInterface.OnClickListener {

	private ResendEmailTask holder;

	ResendEmailFinishClickListener(ResendEmailTask holder) {
		this.holder = holder;
	}

	/**
	 * The button pressed is ignored; any button finishes the activity reached through the resend
	 * task.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		/*
		 * 使用者按下確認鈕，結束 Activity
		 */
		holder.holder.activity.finish();

	}
}
