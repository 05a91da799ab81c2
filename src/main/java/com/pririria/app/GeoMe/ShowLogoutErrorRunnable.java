/*
 * After an upload, closes the progress dialog and shows the logout error message, handing this
 * runnable to a LogoutErrorClickListener for the button.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowLogoutErrorRunnable implements Runnable {

	final UploadCallback holder;

	ShowLogoutErrorRunnable(UploadCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		/*
		 * 解除訊息對話框
		 */
		holder.activity.progressDialog.dismiss();
		/*
		 * 顯示登出訊息
		 */
		DialogUtil.showMessage(holder.activity, holder.activity.getString(
				R.string.Error_Logout),
				new LogoutErrorClickListener(this));
	}
}
