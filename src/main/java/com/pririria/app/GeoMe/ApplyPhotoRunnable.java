/*
 * Applies a picked photo to the profile screen. It reads the Bitmap under the bundle's "data" key,
 * stores it on the profile, shows it in the photo view and hides the change-photo hint.
 */
package com.pririria.app.GeoMe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

final class ApplyPhotoRunnable implements Runnable {
	private EditProfile profile;

	private final Bundle data;

	ApplyPhotoRunnable(EditProfile profile, Bundle data) {
		this.profile = profile;
		this.data = data;
	}

	@Override
	public void run() {
		Bitmap photo = (Bitmap) data.getParcelable("data");
		profile.photo = photo;
		profile.photoView.setImageBitmap(profile.photo);
		profile.findViewById(R.id.TextView_HintChangePhoto)
				.setVisibility(View.GONE);
	}

}
