/*
 * Login screen that checks the typed account and password, then runs a LoginRequest on a new
 * thread with a callback object. A ServiceStatusRequest is started in the background from
 * onCreate. Error-zone text goes through showMessage, which posts to a Handler so background
 * callbacks can use it. The remember-password flag and the saved id and password are read from
 * SharedPreferences when the screen is created. finish() dismisses any progress dialog and opens
 * the Loading activity unless skipLoadingScreen was called first.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.LoginRequest;
import com.pririria.app.GeoMe.api.LoginInfoCallback;
import com.pririria.app.GeoMe.api.ServiceStatusRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

public class Login extends Activity implements View.OnClickListener {

	EditText idInput;
	EditText passwordInput;
	TextView errorMsg;
	ImageView errorIcon;
	private Button rememberButton;
	ProgressDialog progressDialog;
	boolean rememberPassword = false;
	/**
	 * True by default, so a plain finish() (including the back button) opens Loading; only
	 * skipLoadingScreen clears it.
	 */
	boolean showLoading = true;
	
	// Display message in the login error zone.
	// You can call this from background thread
	// when it does not break the GUI consistency.
	Handler handler = new Handler();
	
	final void showMessage(String msg) {
		handler.post(new LoginMessageRunnable(this, msg));
	}
	
	// Keeps finish() from opening the loading screen.
	static void skipLoadingScreen(Login login) {
		login.showLoading = false;
	}
	
	@Override
	public void finish() {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (showLoading)
			startActivity(new Intent(getApplicationContext(), Loading.class));
		super.finish();
	}
	
    @Override
    public void onClick(View v) {
    	// Every click first clears the message, then lowercases the id field and writes it back,
    	// even for buttons other than login.
    	showMessage(null);
		String id = idInput.getText().toString().toLowerCase();
		idInput.setText(id);
		String password = passwordInput.getText().toString();
        switch (v.getId()) {
        case R.id.Button_Back:
        	finish();
        	break;
        case R.id.Button_RememberPW:
        	// The image is chosen from the old value before the flip. If the flag was false, the
        	// checked image is shown and the flag becomes true.
        	rememberButton.setBackgroundResource(rememberPassword ? R.drawable.btn_hook : R.drawable.btn_hook_click);
        	rememberPassword = !rememberPassword;
        	break;
        case R.id.TextView_ResetPassword:
        	startActivity(new Intent(this, ResetPassword.class));
        	break;
        case R.id.TextView_ResendEmail:
        	startActivity(new Intent(this, ResendEmail.class));
        	break;
        case R.id.Button_Login:
        	// An empty or whitespace-only id stops here, so the password is not checked until an
        	// id is given.
        	if (id.trim().equals("")) {
            	showMessage(getString(R.string.Verify_NoAccount));
        		break;
        	}
        	if (password.trim().equals("")) {
            	showMessage(getString(R.string.Verify_NoPassword));
        		break;
        	}
        	// Wipes every entry in "GMSettingClear" before each login attempt. Main keeps its
        	// "sShowUploadContact" flag in that file, so logging in again brings back the upload
        	// prompt.
        	SharedPreferences clearSettings = getSharedPreferences("GMSettingClear", Context.MODE_PRIVATE);
        	SharedPreferences.Editor clearEditor = clearSettings.edit();
        	clearEditor.clear();
        	clearEditor.commit();
        	// The progress dialog is shown through the handler, and the request runs on its own
        	// thread so the network call does not hold up the UI.
        	handler.post(new ShowProgressRunnable(this));
        	new Thread(new LoginRequest(loginListener, id, password)).start();
        	break;
        }
    }
    
    /**
     * A field initializer runs when the object is built, before onCreate, so the callback exists
     * before any click can start a request.
     */
    private LoginInfoCallback loginListener = new LoginResultCallback(this);
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 
         * Load the interface description 
         * and save local references to some components 
         * in order to make it easier to operate them later. 
         */
        setContentView(R.layout.login);
        idInput = (EditText)findViewById(R.id.EditText_ID);
        passwordInput = (EditText)findViewById(R.id.EditText_Password);
        errorMsg = (TextView)findViewById(R.id.TextView_ErrorMsg);
        errorIcon = (ImageView)findViewById(R.id.ImageView_ErrorMsg);
        rememberButton = (Button)findViewById(R.id.Button_RememberPW);
        rememberButton.setOnClickListener(this);
        findViewById(R.id.Button_Login).setOnClickListener(this);
        findViewById(R.id.Button_Back).setOnClickListener(this);
        findViewById(R.id.TextView_ResendEmail).setOnClickListener(this);
        findViewById(R.id.TextView_ResetPassword).setOnClickListener(this);
        SharedPreferences wwSetting = getSharedPreferences("WWSetting", Context.MODE_PRIVATE);
        // The "isSave" flag decides both the toggle image and whether the stored password is put
        // back into the field below.
        rememberPassword = wwSetting.getBoolean("isSave", false);
        rememberButton.setBackgroundResource(rememberPassword ? R.drawable.btn_hook_click : R.drawable.btn_hook);
        idInput.setText(PrefsStore.getUserId(this));
        // When not remembered, the field is blanked. When remembered but no password is stored,
        // getString's default is null.
        passwordInput.setText(rememberPassword ? wwSetting.getString("password", null) : "");
        // A fresh status check starts on a new thread each time the activity is created.
        ServiceStatusRequest statusRequest = new ServiceStatusRequest(new LoginServiceStatusCallback(this));
        new Thread(statusRequest).start();
    }
        
}
