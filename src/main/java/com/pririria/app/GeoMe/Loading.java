/*
 * Decides the first screen: a stored login goes straight to Main, otherwise two buttons lead to
 * Login or Signup. Every path finishes this activity, so Back from the next screen does not return
 * here.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.GeoMe.util.PrefsStore;

/**
 * The launcher. Login and Signup open it again when they close, so it offers both and closes
 * itself after opening one; a user who is still logged in goes on to Main.
 */
public class Loading extends Activity implements View.OnClickListener {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Login:
			startActivity(new Intent(this, Login.class));
			finish();
			break;
		case R.id.Button_Signup:
			startActivity(new Intent(this, Signup.class));
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PrefsStore.isLoggedIn(this)) {
			startActivity(new Intent(this, Main.class));
			finish();
			// Returning before setContentView means that for a logged-in user no layout is
			// inflated and no listener is set.
			return;
		}
		setContentView(R.layout.loading);
		findViewById(R.id.Button_Login).setOnClickListener(this);
		findViewById(R.id.Button_Signup).setOnClickListener(this);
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
