/*
 * Sends a push message to the contacts chosen on the push-map screen, off the main thread.
 * doInBackground collects recipient ids from the selector, runs a send request with a
 * DownloadCallback and returns resultMap. onPostExecute runs on the UI thread: it dismisses the
 * progress dialog, then shows a failure toast for a null result, or a completion toast followed by
 * finishing the activity.
 */
package com.pririria.app.GeoMe;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pririria.app.GeoMe.api.SendMessageRequest;
import com.pririria.app.GeoMe.message.PushMessage;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

// AsyncTask
final class SetPushMapTask extends AsyncTask<Object, Object, Object> {
	final SetPushMapActivity activity;
	/**
	 * The value doInBackground hands to onPostExecute; null there means failure.
	 */
	HashMap resultMap;
	
	SetPushMapTask(SetPushMapActivity activity) {
		this.activity = activity;
	}
	
	protected final Object doInBackground(Object... params) {
		// execute must receive a PushMessage[] as its argument array, or this cast throws
		// ClassCastException. Only the first message is sent.
		PushMessage[] messages = (PushMessage[]) params;
		String[] recipients;
		
		// In multi mode every value of the selected map becomes a recipient, in iteration order;
		// otherwise the single id is the only recipient.
		if (activity.selector.multi) {
			recipients = new String[activity.selector.selected.size()];
			int i = 0;
			
			for (Object contactId : activity.selector.selected.values()) {
				recipients[i] = (String) contactId;
				i++;
			}
		} else {
			recipients = new String[1];
			recipients[0] = activity.selector.single;
		}
		
		DownloadCallback returnHandler = new DownloadCallback(this, messages);
		
		String token = PrefsStore.getToken(activity.getApplicationContext());
		PushMessage message = messages[0];
		
		SendMessageRequest req = new SendMessageRequest(returnHandler, token, recipients, message);
		// run is called directly, so the request runs on this background thread and finishes
		// before resultMap is returned.
		req.run();
		return resultMap;
	}
	
	protected final void onProgressUpdate(Object[] values) {
	}
	
	protected final void onPostExecute(Object object) {
		HashMap result = (HashMap)object;
		
		if (activity.progress != null) {
			activity.progress.dismiss();
		}
		
		if (result == null) {
			Toast.makeText(activity, activity.getString(R.string.SetPushMap_SetFailed), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.SetPushMap_SetComplete), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
