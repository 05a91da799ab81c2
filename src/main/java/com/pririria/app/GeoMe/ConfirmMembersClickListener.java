package com.pririria.app.GeoMe;

import android.app.Activity;
import android.view.View;

import com.pririria.app.GeoMe.api.DispatchRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

final class ConfirmMembersClickListener implements View.OnClickListener {

	final AddGroupMembers activity;

	ConfirmMembersClickListener(AddGroupMembers activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		/*
		 * 沒有選取成員，顯示訊息；
		 * 否則提交資料。
		 */
		if (activity.selectedNames.size() == 0) {

			// An empty selection only shows a notice; nothing is sent.
			AddGroupMembers.postToast(activity, 
					activity.getString(R.string.AddGroupMembers_NotSelected));

		} else {

			// The prepare step is posted before either branch starts its work.
			activity.handler.post(
					new ShowCreatingDialogRunnable(this));

			/*
			 * Prepare members parameter.
			 */

			final String[] members = (String[]) activity.selectedNames.toArray(new String[0]);

			/*
			 * 根據是否群組採用不同方式
			 */
			if (activity.group == null || !activity.group.group) {

				/*
				 * Step 1. Dispatch request.
				 */
				DispatchRequest dispatch = new DispatchRequest(new AddGroupMembersDispatchCallback(this, members), PrefsStore.getToken(activity));

				// A null group, or one whose group flag is false, goes through dispatch on its own
				// thread; the screen stays open for the callback.
				new Thread(dispatch).start();

			} else {

				// An existing group invites members straight into its chatroom, hands the group
				// back to its chat to reload, and the screen closes without waiting for the invites.
				GMRequestService.inviteToChatroom(activity, members, activity.group.contactId,
						activity.group.host);

				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				activity.finish();

			}

		}

	}

}
