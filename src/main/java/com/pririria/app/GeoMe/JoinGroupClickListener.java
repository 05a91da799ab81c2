/*
 * On click, starts a "join" room request on a new thread, using the topic's room server and room
 * id and the stored token. The dialog is then closed at once, and the reply goes to
 * JoinGroupCallback.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.api.RoomInfoRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

	/**
	 * 討論群<br>
	 * 對話框裡按下後加入聊天室並離開選單的 Listener。
	 */
	final class JoinGroupClickListener implements View.OnClickListener {

		final TopicDialog holder;

		JoinGroupClickListener(TopicDialog holder) {
			this.holder = holder;
		}

		@Override
		public final void onClick(View v) {

			RoomInfoRequest join = new RoomInfoRequest(new JoinGroupCallback(this),
					holder.topic.getRoomSvr(), PrefsStore.getToken(holder.context),
					holder.topic.getRoomId(), "join", null);

			new Thread(join).start();

			holder.dialog.dismiss();

		}

	}
