/*
 * Pressing the dialog button opens the Recommandation activity, started from the settings activity
 * reached through the task's holder.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenRecommendationClickListener
		implements
			DialogInterface.OnClickListener {

	private UploadSucceedTask task;

	OpenRecommendationClickListener(UploadSucceedTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(task.holder.settings, Recommandation.class);
		task.holder.settings.startActivity(intent);
	}
}
