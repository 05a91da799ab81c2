/*
 * Closes the upload progress dialog and shows the upload-succeeded message, with a
 * RecommandationOpenListener built with this runnable handling the button.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

final class ShowUploadSucceedRunnable implements Runnable {

	final UploadCallback holder;

	ShowUploadSucceedRunnable(UploadCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		/*
		 * 解除訊息對話框
		 */
		holder.activity.progressDialog.dismiss();
		/*
		 * 顯示上傳成功的對話框
		 */
		DialogUtil.showMessage(holder.activity, holder.activity.getString(
				R.string.Settings_UploadSucceed),
				new RecommandationOpenListener(this));
	}
}
