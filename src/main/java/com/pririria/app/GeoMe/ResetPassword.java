/*
 * Asks for an account id and an e-mail, rejects blank input, then shows a verifying dialog and
 * runs a ResetPasswordRequest on a new thread with a ResetPasswordVerifyCallback bound to this
 * activity. showMessage posts a ResetPasswordResultRunnable to handler, so the callback can report
 * from the request thread; messageView and errorView form the error zone.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ResetPasswordRequest;

/**
 * Asks the server to send a new password to the e-mail address of an account.
 */
public class ResetPassword extends Activity implements View.OnClickListener {
	private EditText idInput;
	private EditText emailInput;
	TextView messageView;
	View errorView;
	ProgressDialog progressDialog;
	Handler handler = new Handler();

	/** Shows the message in the error zone, or clears it for null; any thread may call it. */
	final void showMessage(String message) {
		handler.post(new ResetPasswordResultRunnable(this, message));
	}

	public void onClick(View v) {
		// Every click first clears the old message, so a stale error never stays beside a new
		// attempt.
		showMessage(null);
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		case R.id.Button_Ok:
			String id = idInput.getText().toString();
			String email = emailInput.getText().toString();
			// The id is checked before the e-mail and only one message is shown; because of trim,
			// input such as "  " counts as blank.
			if (id.trim().equals("")) {
				showMessage(getString(R.string.Verify_NoAccount));
				break;
			}
			if (email.trim().equals("")) {
				showMessage(getString(R.string.Verify_NoEmail));
				break;
			}
			// The verifying dialog is queued on the UI thread before the request thread starts.
			handler.post(new ShowResetVerifyingDialogRunnable(this));
			new Thread(new ResetPasswordRequest(new ResetPasswordVerifyCallback(this), id, email)).start();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		idInput = (EditText) findViewById(R.id.EditText_ID);
		emailInput = (EditText) findViewById(R.id.EditText_Email);
		messageView = (TextView) findViewById(R.id.TextView_ErrorMsg);
		errorView = findViewById(R.id.ImageView_ErrorMsg);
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
