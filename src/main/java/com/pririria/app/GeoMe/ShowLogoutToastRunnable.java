/*
 * Shows a short toast with the logout error text on the status callback's activity; Toast needs a
 * Looper thread such as the UI thread.
 */
package com.pririria.app.GeoMe;

import android.widget.Toast;

/**
 * 狀態修改<br>
 * 通知使用者已登出的 Runnable。
 */
final class ShowLogoutToastRunnable implements Runnable {

	private SendStatusCallback holder;

	ShowLogoutToastRunnable(SendStatusCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		Toast.makeText(holder.activity,
				holder.activity.getString(R.string.Error_Logout),
				Toast.LENGTH_SHORT).show();

	}

}
