package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.RoomInfoCallback;

final class JoinGroupCallback implements RoomInfoCallback {

	private JoinGroupClickListener listener;

	JoinGroupCallback(JoinGroupClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onError(int code) {
		// -6 is handled like a result: the member check runs and the listener completes. -100 retries
		// adding to the chatroom, and -2 requests logout.
		switch (code) {
			case -6:
				GMRequestService.checkChatroomMember(
					this.listener.holder.context,
					this.listener.holder.topic.getRoomId(), this.listener.holder.topic
							.getRoomSvr());
				if (this.listener.holder.listener != null) {
					this.listener.holder.listener.onComplete();
				}
				break;
			case -100:
				GMRequestService.addToChatroom(
					this.listener.holder.context,
					this.listener.holder.topic.getRoomId(), this.listener.holder.topic
							.getRoomSvr());
				break;
			case -2:
				GMRequestService.requestLogout(this.listener.holder.context);
				break;
		}
	}

	@Override
	public final void onRoomInfo(
		String chatroomId, String[] members, String roomImage, int groupType) {

		GMRequestService.checkChatroomMember(
			this.listener.holder.context,
			this.listener.holder.topic.getRoomId(),
			this.listener.holder.topic.getRoomSvr());

		// The listener is optional, so null means no one is notified.
		if (this.listener.holder.listener != null) {
			this.listener.holder.listener.onComplete();
		}
	}
}
