/*
 * Closes the password-change activity's progress dialog and shows the success message; the button
 * goes to a DialogFinishClickListener built with this runnable.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/**
 * 修改密碼<br>
 * 顯示密碼修改成功。
 */
final class ShowPasswordChangedRunnable implements Runnable {

	final PasswordChangeCallback holder;

	ShowPasswordChangedRunnable(PasswordChangeCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		/*
		 * 解除訊息對話框
		 */
		holder.activity.progressDialog.dismiss();
		/*
		 * 顯示密碼修改成功的對話框
		 */
		DialogUtil.showMessage(holder.activity, holder.activity.getString(
				R.string.ChangePassword_Succeed),
				new DialogFinishClickListener(this));
	}
}
