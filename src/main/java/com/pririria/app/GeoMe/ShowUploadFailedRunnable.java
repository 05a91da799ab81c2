/*
 * Closes the upload progress dialog and shows the upload-failed message; unlike the success and
 * logout cases, no click listener is passed.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowUploadFailedRunnable implements Runnable {

	private UploadCallback holder;

	ShowUploadFailedRunnable(UploadCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		/*
		 * 解除訊息對話框
		 */
		holder.activity.progressDialog.dismiss();
		/*
		 * 顯示上傳失敗對話框
		 */
		DialogUtil.showMessage(holder.activity, holder.activity.getString(
				R.string.Settings_UploadFailed), null);
	}

}
