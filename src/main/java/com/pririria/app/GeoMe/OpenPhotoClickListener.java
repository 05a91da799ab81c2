/*
 * Makes a chat photo open on tap: onClick does no work itself and only posts an OpenPhotoRunnable
 * to the ChatActivity's handler, carrying this listener, the local flag and the photo.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.message.PhotoMessage;

final class OpenPhotoClickListener implements View.OnClickListener {
	final ChatActivity activity;
	private final boolean isLocal;
	private final PhotoMessage photo;
	
	OpenPhotoClickListener(ChatActivity activity, boolean isLocal, PhotoMessage photo) {
		this.activity = activity;
		this.isLocal = isLocal;
		this.photo = photo;
	}
	
	public final void onClick(View v) {
		activity.handler.post(new OpenPhotoRunnable(this, isLocal, photo));
	}
}
