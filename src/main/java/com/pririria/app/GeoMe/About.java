/*
 * Shows the installed version name beside a Back button. Like the app's other screens, it calls
 * MyApp.refreshState on resume and on stop, so the app's foreground flag follows whether any of
 * its screens is visible.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows the application's name and version. */
public class About extends Activity implements View.OnClickListener {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		// If the package lookup fails, the version text keeps whatever the layout defines.
		try {
			((TextView) findViewById(R.id.Text_Version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	protected void onResume() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onResume();
	}

	@Override
	protected void onStop() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onStop();
	}
}
