/*
 * Asks for an account id and an e-mail, rejects blank input, then shows a verifying dialog and
 * runs a ResendRequest on a new thread. The request's VerifyEmailCallback is bound to this
 * activity. showMessage posts a ShowEmailStatusRunnable to handler, so the callback can report
 * from the request thread.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ResendRequest;

/**
 * Asks the server to send the activation e-mail of an account again.
 */
public class ResendEmail extends Activity implements View.OnClickListener {
	private EditText idInput;
	private EditText emailInput;
	TextView statusText;
	View statusView;
	ProgressDialog progressDialog;
	Handler handler = new Handler();

	/** Shows the message in the error zone, or clears it for null; any thread may call it. */
	final void showMessage(String message) {
		handler.post(new ShowEmailStatusRunnable(this, message));
	}

	public void onClick(View v) {
		// Every click first clears the previous message, so an old error never stays beside a new
		// attempt.
		showMessage(null);
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		case R.id.Button_Ok:
			String id = idInput.getText().toString();
			String email = emailInput.getText().toString();
			// The id is checked before the e-mail, and only the first problem is shown; trim makes
			// input of spaces only, such as "   ", count as blank.
			if (id.trim().equals("")) {
				showMessage(getString(R.string.Verify_NoAccount));
				break;
			}
			if (email.trim().equals("")) {
				showMessage(getString(R.string.Verify_NoEmail));
				break;
			}
			// The dialog is queued on the UI thread before the request thread even starts.
			handler.post(new ShowResendVerifyingDialogRunnable(this));
			new Thread(new ResendRequest(new VerifyEmailCallback(this), id, email)).start();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resend_email);
		idInput = (EditText) findViewById(R.id.EditText_ID);
		emailInput = (EditText) findViewById(R.id.EditText_Email);
		statusText = (TextView) findViewById(R.id.TextView_ErrorMsg);
		statusView = findViewById(R.id.ImageView_ErrorMsg);
		findViewById(R.id.Button_Ok).setOnClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
	}

	/**
	 * refreshState runs before super.onResume here and before super.onStop below.
	 */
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
