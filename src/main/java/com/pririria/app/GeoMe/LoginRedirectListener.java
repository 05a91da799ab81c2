/*
 * From the reset-password dialog's button, opens the Login screen from the callback's activity and
 * then finishes that activity so Back does not return to it.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 重設密碼對話框<br>
 * 回到登入畫面的 Listener。
 */
final class LoginRedirectListener implements DialogInterface.OnClickListener {
	
	private ResetPasswordSuccessRunnable holder;

	LoginRedirectListener(ResetPasswordSuccessRunnable holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		Intent toLogin = new Intent(holder.callback.activity, Login.class);
		holder.callback.activity.startActivity(toLogin);
		holder.callback.activity.finish();
		
	}
}
