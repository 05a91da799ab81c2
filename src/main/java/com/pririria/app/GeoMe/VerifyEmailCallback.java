/*
 * Handles the reply to a verification-email resend for ResendEmail. Success posts a
 * ResendEmailTask to the activity's handler. Each known error code is mapped to its string, which
 * the activity shows.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.StatusCallback;

final class VerifyEmailCallback implements StatusCallback {

	final ResendEmail activity;

	VerifyEmailCallback(ResendEmail activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		
		/*
		 * 驗證成功並顯示已寄出驗證信確認視窗
		 */
		activity.handler.post(new ResendEmailTask(this));

	}

	@Override
	public final void onError(int error) {

		switch (error) {
		case -3: // 此帳號已啟用
			activity.showMessage(activity
					.getString(R.string.Verify_IdActive));
			break;
		case -4: // EMail 與帳號不符
			activity.showMessage(activity
					.getString(R.string.Verify_EmailMismatch));
			break;
		case -2: // 帳號不存在
			activity
					.showMessage(activity
							.getString(R.string.Verify_NotExistAccount));
			break;
		case -255:
			// 服務器異常
			activity.showMessage(activity
					.getString(R.string.Error_255));
			break;
		case -999:
			// 其他錯誤
			activity.showMessage(activity
					.getString(R.string.Error_999));
			break;
		// Any code not listed above, including positive ones, falls back to Error_Default.
		default:
			activity
					.showMessage(activity.getString(R.string.Error_Default));
			break;
		}

	}

}
