/*
 * Settings screen that loads five on/off notification choices from the WWSetting preferences,
 * shows each as a pair of buttons and writes every change back at once. All clicks go through one
 * onClick switch: toggles, ringtone picking, contact upload on SettingsSyncThread behind a
 * progress dialog, account linking in a browser, navigation and logout. A finished link returns
 * through onNewIntent with an err query parameter, which bumps the matching connect count, saves
 * the counts with the last sync time and posts a refresh. Status text views are updated by posting
 * runnables to the views themselves, so the text is always set on the UI thread.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririria.app.GeoMe.util.PrefsStore;

public class Settings extends Activity implements View.OnClickListener {
	TextView uploadContactStatus;
	TextView linkGoogleContactStatus;
	TextView linkLiveContactStatus;
	private Button soundOnButton;
	private Button soundOffButton;
	private Button vibrateOnButton;
	private Button vibrateOffButton;
	private Button geoBombSoundOnButton;
	private Button geoBombSoundOffButton;
	private Button geoBombVibrateOnButton;
	private Button geoBombVibrateOffButton;
	private Button toastOnButton;
	private Button toastOffButton;
	ProgressDialog progressDialog;
	/**
	 * Created with the activity, so its posts run on the UI thread's looper.
	 */
	Handler handler = new Handler();
	/**
	 * Successful link counts, loaded in onCreate and incremented in onNewIntent; both are always
	 * saved together with lastSyncTime.
	 */
	int googleConnectCount = 0;
	int liveConnectCount = 0;
	
	/**
	 * Last contact upload timestamp from PrefsStore; it is written back unchanged whenever the
	 * connect counts are saved.
	 */
	long lastSyncTime = 0;
	
	private boolean soundOn = false;
	private boolean vibrateOn = false;
	private boolean geoBombSoundOn = false;
	private boolean geoBombVibrateOn = false;
	/**
	 * These defaults are overwritten in onCreate from PrefsStore before any button can be clicked.
	 */
	private boolean toastOn = true;
	

	/** Get the application version */
	private String getAppVersion() {
		PackageManager manager = this.getPackageManager();
		String packName = this.getPackageName();
		String ver = "";
		try {
			PackageInfo info = manager.getPackageInfo(packName, 0);
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}

	/**
	 * Posts to the text view so the text is set on the UI thread whichever thread calls this or
	 * setTimeText.
	 */
	void setCountText(final TextView textView, int connectCount) {
		textView.post(new LinkStatusRunnable(this, connectCount, textView));
	}

	void setTimeText(final TextView textView, long ts) {
		textView.post(new UploadTimeRunnable(this, ts, textView));
	}

	/**
	 * Keeps the choice in memory and in WWSetting with a synchronous commit, then gives the chosen
	 * button of the pair btn_hook_click and the other btn_hook; the four setters below follow the
	 * same pattern with their own keys and buttons.
	 */
	private void setSoundOn(boolean on) {
		soundOn = on;
		
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("settingsIsSoundOn", on).commit();
		
		if(on) {
			soundOffButton.setBackgroundResource(R.drawable.btn_hook);
			soundOnButton.setBackgroundResource(R.drawable.btn_hook_click);
		}
		else {
			soundOffButton.setBackgroundResource(R.drawable.btn_hook_click);
			soundOnButton.setBackgroundResource(R.drawable.btn_hook);
		}
	}
	
	private void setVibrateOn(boolean on) {
		vibrateOn = on;
		
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("settingsIsVibrateOn", on).commit();
		
		if(on) {
			vibrateOffButton.setBackgroundResource(R.drawable.btn_hook);
			vibrateOnButton.setBackgroundResource(R.drawable.btn_hook_click);
		}
		else {
			vibrateOffButton.setBackgroundResource(R.drawable.btn_hook_click);
			vibrateOnButton.setBackgroundResource(R.drawable.btn_hook);
		}
	}
	
	private void setGeoBombSoundOn(boolean on) {
		geoBombSoundOn = on;
		
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("settingsIsGeoBombSoundOn", on).commit();
		
		if(on) {
			geoBombSoundOffButton.setBackgroundResource(R.drawable.btn_hook);
			geoBombSoundOnButton.setBackgroundResource(R.drawable.btn_hook_click);
		}
		else {
			geoBombSoundOffButton.setBackgroundResource(R.drawable.btn_hook_click);
			geoBombSoundOnButton.setBackgroundResource(R.drawable.btn_hook);
		}
	}
	
	private void setGeoBombVibrateOn(boolean on) {
		geoBombVibrateOn = on;
		
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("settingsIsGeoBombVibrateOn", on).commit();
		
		if(on) {
			geoBombVibrateOffButton.setBackgroundResource(R.drawable.btn_hook);
			geoBombVibrateOnButton.setBackgroundResource(R.drawable.btn_hook_click);
		}
		else {
			geoBombVibrateOffButton.setBackgroundResource(R.drawable.btn_hook_click);
			geoBombVibrateOnButton.setBackgroundResource(R.drawable.btn_hook);
		}
	}
	
	private void setToastOn(boolean on) {
		toastOn = on;
		
		getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putBoolean("settingsIsToastOn", on).commit();
		
		if(on) {
			toastOffButton.setBackgroundResource(R.drawable.btn_hook);
			toastOnButton.setBackgroundResource(R.drawable.btn_hook_click);
		}
		else {
			toastOffButton.setBackgroundResource(R.drawable.btn_hook_click);
			toastOnButton.setBackgroundResource(R.drawable.btn_hook);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result carrying a picked URI is saved; the
		// ringtone picker is the only activity started for a result here. A cancel, or a pick that
		// returns a null URI, leaves the stored sound as it was.
		if(resultCode == RESULT_OK) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if(uri != null) {
				String soundUri = uri.toString();
				getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putString("settingsSelectSound", soundUri).commit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches on view id; every clickable view registered in onCreate routes here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		case R.id.Button_SoundOn:
			setSoundOn(true);
			break;
		case R.id.Button_SoundOff:
			setSoundOn(false);
			break;
		case R.id.Button_VibrateOn:
			setVibrateOn(true);
			break;
		case R.id.Button_VibrateOff:
			setVibrateOn(false);
			break;
		case R.id.Button_GeoBombSoundOn:
			setGeoBombSoundOn(true);
			break;
		case R.id.Button_GeoBombSoundOff:
			setGeoBombSoundOn(false);
			break;
		case R.id.Button_GeoBombVibrateOn:
			setGeoBombVibrateOn(true);
			break;
		case R.id.Button_GeoBombVibrateOff:
			setGeoBombVibrateOn(false);
			break;
		case R.id.Button_ToastOn:
			setToastOn(true);
			break;
		case R.id.Button_ToastOff:
			setToastOn(false);
			break;
		case R.id.Button_SelectSound:
			// Opens the system notification ringtone picker with the stored sound preselected, or
			// with no preselection when none has been saved.
			String selectSound = PrefsStore.getSelectSound(this);
			Intent pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			if(selectSound != null) {
				pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(selectSound));
			}
			else {
				pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
			}
	        startActivityForResult(pickerIntent, 1);
			break;
		case R.id.Button_Recommandation:
			Intent recommandIntent = new Intent(this, Recommandation.class);
			startActivity(recommandIntent);
			break;
		case R.id.Button_InviteToGeoMe:
			Intent inviteIntent = new Intent(this, InviteToGeoMe.class);
			startActivity(inviteIntent);
			break;
		case R.id.Button_RenewPassword:
			Intent changePasswordIntent = new Intent(this, ChangePassword.class);
			startActivity(changePasswordIntent);
			break;
		case R.id.Button_UploadContact:
			// Shows a progress dialog, then runs the upload on SettingsSyncThread so the work
			// stays off the UI thread.
			this.progressDialog = ProgressDialog.show(this,
					getString(R.string.Hint_Uploading),
					getString(R.string.Hint_Wait));
			SettingsSyncThread syncThread = new SettingsSyncThread(this);
			syncThread.start();
			break;
		case R.id.Button_LinkGoogleContact:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			intent.setData(Uri.parse("https://service.example/connectmgr/connectgoogle/" + PrefsStore.getToken(this)));
			startActivity(intent);
			break;
		case R.id.Button_LinkLiveContact:
			Intent liveIntent = new Intent(Intent.ACTION_VIEW);
			liveIntent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			liveIntent.setData(Uri.parse("https://service.example/connectmgr/connectlive/" + PrefsStore.getToken(this)));
			startActivity(liveIntent);
			break;
		case R.id.Button_Teach:
			Intent teachIntent = new Intent(this, Teach.class);
			startActivity(teachIntent);
			break;
		case R.id.Button_About:
			Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
			break;
		case R.id.Button_Logout:
			// Sets the user offline, clears the logged-in flag, stops GMCometService and closes
			// the screen.
			GMRequestService.setOnline(this, false);
			PrefsStore.setLoggedIn(this, false);
			stopService(new Intent(this, GMCometService.class));
			finish();
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		soundOffButton = (Button) findViewById(R.id.Button_SoundOff);  
		soundOffButton.setOnClickListener(this);
		soundOnButton = (Button) findViewById(R.id.Button_SoundOn);  
		soundOnButton.setOnClickListener(this);  
		vibrateOffButton = (Button) findViewById(R.id.Button_VibrateOff);  
		vibrateOffButton.setOnClickListener(this);  
		vibrateOnButton = (Button) findViewById(R.id.Button_VibrateOn);  
		vibrateOnButton.setOnClickListener(this);  
		geoBombSoundOffButton = (Button) findViewById(R.id.Button_GeoBombSoundOff);  
		geoBombSoundOffButton.setOnClickListener(this);  
		geoBombSoundOnButton = (Button) findViewById(R.id.Button_GeoBombSoundOn);  
		geoBombSoundOnButton.setOnClickListener(this);  
		geoBombVibrateOffButton = (Button) findViewById(R.id.Button_GeoBombVibrateOff);  
		geoBombVibrateOffButton.setOnClickListener(this);  
		geoBombVibrateOnButton = (Button) findViewById(R.id.Button_GeoBombVibrateOn);  
		geoBombVibrateOnButton.setOnClickListener(this);  
		toastOffButton = (Button) findViewById(R.id.Button_ToastOff);  
		toastOffButton.setOnClickListener(this);  
		toastOnButton = (Button) findViewById(R.id.Button_ToastOn);  
		toastOnButton.setOnClickListener(this);  
		findViewById(R.id.Button_SelectSound).setOnClickListener(this);
		findViewById(R.id.Button_LinkGoogleContact).setOnClickListener(this);
		findViewById(R.id.Button_UploadContact).setOnClickListener(this);
		findViewById(R.id.Button_LinkLiveContact).setOnClickListener(this);
		findViewById(R.id.Button_Recommandation).setOnClickListener(this);
		findViewById(R.id.Button_InviteToGeoMe).setOnClickListener(this);		
		findViewById(R.id.Button_Teach).setOnClickListener(this);
		findViewById(R.id.Button_About).setOnClickListener(this);
		findViewById(R.id.Button_Logout).setOnClickListener(this);
		findViewById(R.id.Button_RenewPassword).setOnClickListener(this);
		uploadContactStatus = (TextView) findViewById(R.id.TextView_UploadContactStatus);
		linkGoogleContactStatus = (TextView) findViewById(R.id.TextView_LinkGoogleContactStatus);
		linkLiveContactStatus = (TextView) findViewById(R.id.TextView_LinkLiveContactStatus);
		// Both counts default to 0 when nothing has been stored yet.
		googleConnectCount = getSharedPreferences("WWSetting", MODE_PRIVATE).getInt("googleConnectCount", 0);
		liveConnectCount = getSharedPreferences("WWSetting", MODE_PRIVATE).getInt("liveConnectCount", 0);
		lastSyncTime = PrefsStore.getUploadCountTs(this);
		setTimeText(uploadContactStatus, lastSyncTime);
		setCountText(linkGoogleContactStatus, googleConnectCount);
		setCountText(linkLiveContactStatus, liveConnectCount);
		
		soundOn = PrefsStore.isSoundOn(this);
		vibrateOn = PrefsStore.isVibrateOn(this);
		geoBombSoundOn = PrefsStore.isGeoBombSoundOn(this);
		geoBombVibrateOn = PrefsStore.isGeoBombVibrateOn(this);
		toastOn = PrefsStore.isToastOn(this);
		
		// Calling the setters instead of only assigning refreshes every button background; it also
		// writes the values just read back to WWSetting.
		setSoundOn(soundOn);
		setVibrateOn(vibrateOn);		
		setGeoBombSoundOn(geoBombSoundOn);
		setGeoBombVibrateOn(geoBombVibrateOn);
		setToastOn(toastOn);
		
		((TextView) findViewById(R.id.Text_Version)).setText(this.getAppVersion());

		// The screen is fully built before this check, so a logged-out user sees it close right
		// away.
		if (!PrefsStore.isLoggedIn(this)) {
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri contactsUri = intent.getData();
		// Skipped when the intent is replayed from the recent-apps list, so an old callback URI
		// cannot count a link twice.
		if (contactsUri != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			if (contactsUri.toString().startsWith("geome://go_back_geome?")) {
				if ("0".equals(contactsUri.getQueryParameter("err"))) {
					googleConnectCount++;
				} else {
					handler.post(new LinkFailedNotifyRunnable(this));
				}
			} else if (contactsUri.toString().startsWith("geome://go_back_geome_from_connectlive?")) {
				if ("0".equals(contactsUri.getQueryParameter("err"))) {
					liveConnectCount++;
				} else {
					handler.post(new LinkFailedAlertRunnable(this));
				}
			}
			// Runs for any data URI, even one matching neither prefix, and then saves the counts
			// unchanged.
			PrefsStore.saveConnectCounts(this, googleConnectCount, liveConnectCount, lastSyncTime);
			handler.post(new SettingsRefreshRunnable(this));
		}
	}

	protected void onResume() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onResume();
	}

	protected void onStop() {		
		((MyApp) this.getApplicationContext()).refreshState();
		super.onStop();
	}
}
