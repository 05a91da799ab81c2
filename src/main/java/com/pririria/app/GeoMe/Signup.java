/*
 * Sign-up form that checks the entered fields on the UI thread and, if they pass, shows progress
 * and sends a SignupRequest on a new thread. The request reports back through
 * SignupResponseHandler. Error text is always shown by posting SignupMessageUpdater to the
 * handler. Closing the screen opens Loading first unless showLoading has been cleared.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.SignupRequest;
import com.pririria.app.GeoMe.api.SimpleCallback;

public class Signup extends Activity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText retypePasswordEdit;
	private EditText emailEdit;
	private EditText phoneEdit;
	TextView errorText;
	ImageView errorImage;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	boolean showLoading = true;
	private SimpleCallback listener = new SignupResponseHandler(this);

	final void showError(String error) {
		handler.post(new SignupMessageUpdater(this, error));
	}

	@Override
	public void finish() {
		if (showLoading)
			this.startActivity(new Intent(this.getApplicationContext(), Loading.class));
		super.finish();
	}

	public void onClick(View v) {
		// Clears any earlier error before the click is handled.
		showError(null);
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		case R.id.Button_Ok:
			String account = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String retypePassword = retypePasswordEdit.getText().toString();
			String email = emailEdit.getText().toString();
			String phone = phoneEdit.getText().toString();

			// The blank checks use trim, so spaces alone count as empty; the first check that
			// fails shows its message and leaves the switch.
			if (account.trim().equals("")) {
				showError(getString(R.string.Verify_NoAccount));
				break;
			}
			if (password.trim().equals("")) {
				showError(getString(R.string.Verify_NoPassword));
				break;
			}
			if (retypePassword.trim().equals("")) {
				showError(getString(R.string.Verify_NoPasswordAgain));
				break;
			}
			if (email.trim().equals("")) {
				showError(getString(R.string.Verify_NoEmail));
				break;
			}
			// Compared untrimmed, so a trailing space in only one of the two fields counts as a
			// mismatch.
			if (!password.equals(retypePassword)) {
				showError(getString(R.string.Verify_PasswordMismatch));
				break;
			}
			// addLinks returns true when it finds any email address in the text, so text that only
			// contains an address passes; it also adds link spans to the field.
			if (!Linkify.addLinks(emailEdit.getText(), Linkify.EMAIL_ADDRESSES)) {
				showError(getString(R.string.Verify_EmailFormatIncorrect));
				break;
			}
			
			// The progress task is posted before the request thread starts.
			handler.post(new SignupProgressTask(this));
			SignupRequest signup = new SignupRequest(listener, account,
					password, email, phone);
			new Thread(signup).start();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		accountEdit = (EditText) findViewById(R.id.EditText_ID);
		passwordEdit = (EditText) findViewById(R.id.EditText_Password);
		retypePasswordEdit = (EditText) findViewById(R.id.EditText_RetypePassword);
		emailEdit = (EditText) findViewById(R.id.EditText_Email);
		phoneEdit = (EditText) findViewById(R.id.EditText_Phone);
		errorText = (TextView) findViewById(R.id.TextView_ErrorMsg);
		errorImage = (ImageView) findViewById(R.id.ImageView_ErrorMsg);
		findViewById(R.id.Button_Ok).setOnClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
	}
}
