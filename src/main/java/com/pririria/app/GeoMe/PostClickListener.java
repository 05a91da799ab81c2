package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.message.PhotoMessage;

final class PostClickListener implements View.OnClickListener {
	final ChatActivity activity;
	private final boolean isLocal;
	private final PhotoMessage photo;
	
	PostClickListener(ChatActivity activity, boolean isLocal, PhotoMessage photo) {
		this.activity = activity;
		this.isLocal = isLocal;
		this.photo = photo;
	}
	
	public final void onClick(View v) {
		activity.handler.post(new OpenPhotoRunnable(this, isLocal, photo));
	}
}
