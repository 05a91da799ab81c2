/*
 * Loads the stored name, city, birthday, feel code and photo into the views, then reacts to taps.
 * Each edit updates one field and calls saveProfile, which writes every field back to the
 * preferences and sends the whole profile on a new thread. The city field has no listener, so
 * finish compares its text with the stored city. The name dialog and the date picker get listeners
 * created with this activity.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ProfileBuilder;
import com.pririria.app.GeoMe.api.RenewProfileRequest;
import com.pririria.app.GeoMe.util.BirthDate;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.PrefsStore;

/**
 * Edits the profile the login stored (name, city, birthday, photo and feel icon). Each change is
 * stored in WWSetting and sent with renew_profile; the city is sent when the screen closes.
 */
public class EditProfile extends Activity implements View.OnClickListener {
	/** The feel icons by status code; other codes (-1 for an unknown contact) have none. */
	private static final int[] feelIcons = { R.drawable.icon_status_online, R.drawable.icon_status_away,
			R.drawable.icon_status_busy, R.drawable.icon_status_offline };

	/**
	 * Null until a photo is stored or taken; saveProfile then falls back to the stored picture
	 * string.
	 */
	Bitmap photo;
	ImageView photoView;
	BirthDate birthday;
	String name;
	TextView nameText;
	private String city;
	private EditText cityInput;
	private TextView birthdayText;
	private ImageView feelView;
	private int feelCode;

	/** The drawable of a status code, or 0 when it has none. */
	static int getStatusIcon(Context context, int status) {
		// Example: status 2 gives icon_status_busy, while -1 or 4 gives 0.
		return status >= 0 && status < feelIcons.length ? feelIcons[status] : 0;
	}

	final void updateName() {
		saveProfile();
	}

	/** Shows the birthday; the month is stored zero-based. */
	private void showBirthday() {
		// Example: year 1990, month 0 and day 5 show as "1990-01-05".
		birthdayText.setText(String.format("%d-%02d-%02d", birthday.year, birthday.month + 1, birthday.day));
	}

	final void updateBirthday() {
		showBirthday();
		saveProfile();
	}

	/** Stores the profile as the login does and sends it to the server. */
	private void saveProfile() {
		SharedPreferences wwSetting = getSharedPreferences("WWSetting", MODE_PRIVATE);
		String phone = wwSetting.getString("userPhone", null);
		// A taken photo is re-encoded as Base64; with no photo, the stored string is sent
		// unchanged.
		String picture = photo != null ? BitmapUtil.encodeBase64(photo) : PrefsStore.getUserPhoto(this);
		PrefsStore.saveUserProfile(this, picture, birthday.toJson(), name, city, phone);
		PrefsStore.saveMyStatus(this, feelCode, PrefsStore.getMyCustomStatus(this));
		ProfileBuilder builder = new ProfileBuilder();
		// With no stored phone number, the phone list is sent as null, not as an empty array.
		builder.setAdditional(name, city, birthday.toJson(), picture, phone == null ? null : new String[] { phone });
		builder.setStatus(feelCode);
		// The request runs off the UI thread and nothing here waits for or checks its reply, so a
		// failed send still leaves the preferences updated.
		new Thread(new RenewProfileRequest(null, PrefsStore.getToken(this), builder.toJson())).start();
	}

	@Override
	public void finish() {
		// The Back button ends here, and so does the Back key through Activity's default handling.
		// The city is sent only when its text differs from the last saved value.
		if (!cityInput.getText().toString().equals(city)) {
			city = cityInput.getText().toString();
			saveProfile();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// The photo is applied synchronously before saving, so saveProfile encodes the new
			// bitmap. Any request code with an OK result and extras is treated as a photo.
			new ApplyPhotoRunnable(this, data.getExtras()).run();
			saveProfile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		case R.id.ImageView_Photo:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.TextView_Fullname:
			// The name dialog reuses the custom-status layout, filled with the current name and
			// fully selected so that typing replaces it.
			View editLayout = LayoutInflater.from(this).inflate(R.layout.dialog_custom_status, null);
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setView(editLayout);
			dialog.setTitle(getString(R.string.EditProfile_Name));
			EditText nameInput = (EditText) editLayout.findViewById(R.id.dialogEdtitext);
			nameInput.setText(name);
			nameInput.selectAll();
			editLayout.findViewById(R.id.dialogOk).setOnClickListener(new SaveNameClickListener(this, editLayout, dialog));
			editLayout.findViewById(R.id.dialogCancel).setOnClickListener(new DialogDismissClickListener(this, dialog));
			dialog.show();
			break;
		case R.id.TextView_Birthday:
			// The picker takes the month zero-based, as BirthDate stores it, so no shift is needed
			// here.
			new DatePickerDialog(this, new BirthdayDateSetListener(this), birthday.year, birthday.month, birthday.day).show();
			break;
		case R.id.ImageView_MyFeel:
			// Each tap shows the next feel icon.
			feelCode = (feelCode + 1) % feelIcons.length;
			// Example: feel 3 moves to 0, and a stored -1 also moves to 0, since (-1 + 1) % 4 is
			// 0.
			feelView.setImageResource(getStatusIcon(this, feelCode));
			saveProfile();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		photoView = (ImageView) findViewById(R.id.ImageView_Photo);
		nameText = (TextView) findViewById(R.id.TextView_Fullname);
		cityInput = (EditText) findViewById(R.id.EditText_City);
		birthdayText = (TextView) findViewById(R.id.TextView_Birthday);
		feelView = (ImageView) findViewById(R.id.ImageView_MyFeel);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		photoView.setOnClickListener(this);
		nameText.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
		feelView.setOnClickListener(this);

		SharedPreferences wwSetting = getSharedPreferences("WWSetting", MODE_PRIVATE);
		name = wwSetting.getString("userName", "");
		city = wwSetting.getString("userCity", "");
		birthday = PrefsStore.getUserBirthday(this);
		// May be -1, which shows no icon until the first tap.
		feelCode = PrefsStore.getMyStatus(this);
		// When this gives null, the placeholder image shows and the change-photo hint stays
		// visible.
		photo = BitmapUtil.decodeBase64(PrefsStore.getUserPhoto(this));
		if (photo == null) {
			photoView.setImageResource(R.drawable.nophoto2);
		} else {
			photoView.setImageBitmap(photo);
			findViewById(R.id.TextView_HintChangePhoto).setVisibility(View.GONE);
		}
		nameText.setText(name);
		cityInput.setText(city);
		showBirthday();
		feelView.setImageResource(getStatusIcon(this, feelCode));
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
