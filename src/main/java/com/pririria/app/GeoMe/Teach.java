/*
 * Tutorial screen with one OK button; closing it opens the next screen and records that the
 * tutorial has been seen.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.GeoMe.util.PrefsStore;

public class Teach extends Activity implements View.OnClickListener {
	
	@Override
	public void finish() {
		
		// The next screen is chosen from the stored flag before it is set below: Main when
		// isTeached reads false, Settings otherwise. Either way isTeached is then committed as
		// true in WWSetting.
		if(PrefsStore.isTeached(this)) {
			this.startActivity(new Intent(this, Settings.class));
		}
		else {
			this.startActivity(new Intent(this, Main.class));
		}
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("isTeached", true).commit();
		super.finish();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Ok:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teach);
		findViewById(R.id.Button_Ok).setOnClickListener(this);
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
