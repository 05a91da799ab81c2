/*
 * Provides a screen for changing the password. A click on OK checks the three fields in turn and
 * shows the first failing message. When all checks pass, it posts a verifying dialog and sends a
 * ProfileBuilder JSON body with the stored token on a new thread; PasswordChangeCallback receives
 * the result. Errors reach the screen through the handler, and finish is overridden so leaving
 * always opens Settings.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ProfileBuilder;
import com.pririria.app.GeoMe.api.ProfileCallback;
import com.pririria.app.GeoMe.api.RenewProfileRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

public class ChangePassword extends Activity implements View.OnClickListener
{
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText retypePasswordInput;
	
	TextView errorText;
	ImageView errorIcon;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	
	private ProfileCallback passwordCallback = new PasswordChangeCallback(this);
	
	final void showError(String message)
	{
		handler.post(new ShowPasswordErrorRunnable(this, message));
	}
	
	@Override
	public void finish()
	{
		// Every finish, including the Back button and any call from elsewhere, starts Settings
		// before closing this screen.
		final Intent intent = new Intent(getApplicationContext(), Settings.class);
		startActivity(intent);
		super.finish();
	}
	
	@Override
	public void onClick(View v)
	{
		// Runs before every click, ahead of any validation message.
		showError(null);
		
		switch (v.getId())
		{
		case R.id.Button_Back:
		{
			finish();
			break;
		}
		case R.id.Button_Ok:
		{
			final String oldPassword = this.oldPasswordInput.getText().toString();
			final String newPassword = this.newPasswordInput.getText().toString();
			final String retypePassword = this.retypePasswordInput.getText().toString();
			
			// Checks run in order and only the first failure is shown. Whitespace-only fields
			// count as empty, but the untrimmed text is what gets compared and sent.
			if (oldPassword.trim().equals(""))
			{
				showError(getString(R.string.Verify_NoPassword));
			}
			else if (newPassword.trim().equals(""))
			{
				showError(getString(R.string.Verify_NoNewPassword));
			}
			else if (retypePassword.trim().equals(""))
			{
				showError(getString(R.string.Verify_NoNewPasswordAgain));
			}
			else if (!newPassword.equals(retypePassword))
			{
				// Compared exactly, so a trailing space in one field makes the two differ.
				showError(getString(R.string.Verify_NewPasswordIncorrect));
			}
			else
			{
				handler.post(new ShowVerifyingDialogRunnable(this));
				
				ProfileBuilder builder = new ProfileBuilder();
				// retypePassword is passed as the new value; the previous check guarantees it
				// equals newPassword.
				builder.setPincode(oldPassword, retypePassword);
				
				// The request runs off the UI thread; its result only comes back through
				// passwordCallback.
				RenewProfileRequest runnable = new RenewProfileRequest(this.passwordCallback, PrefsStore.getToken(this), builder.toJson());
				new Thread(runnable).start();
			}
			
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		
		this.oldPasswordInput = (EditText) findViewById(R.id.EditText_OldPassword);
		this.newPasswordInput = (EditText) findViewById(R.id.EditText_Password);
		this.retypePasswordInput = (EditText) findViewById(R.id.EditText_RetypePassword);
		this.errorText = (TextView) findViewById(R.id.TextView_ErrorMsg);
		this.errorIcon = (ImageView) findViewById(R.id.ImageView_ErrorMsg);
		
		findViewById(R.id.Button_Ok).setOnClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
	}
	@Override
	protected void onResume()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onResume();
	}
	@Override
	protected void onStop()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onStop();
	}
}
