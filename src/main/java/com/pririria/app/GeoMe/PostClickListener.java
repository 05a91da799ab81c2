package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.message.PhotoMessage;

final class PostClickListener implements View.OnClickListener {
	final ChatActivity activity;
	private final boolean flag;
	private final PhotoMessage item;
	
	PostClickListener(ChatActivity a, boolean f, PhotoMessage i) {
		activity = a;
		flag = f;
		item = i;
	}
	
	public final void onClick(View v) {
		activity.handler.post(new OpenPhotoRunnable(this, flag, item));
	}
}
