package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.LoginResultCallback;

final class JoinGroupCallback implements LoginResultCallback {

	private JoinGroupClickListener listener;

	JoinGroupCallback(JoinGroupClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onError(int code) {
		// -6 is handled like a result: the member check runs and onJoined fires. -100 retries
		// adding to the chatroom, and -2 requests logout.
		switch (code) {
			case -6:
				GMRequestService.checkChatroomMember(
					this.listener.holder.service,
					this.listener.holder.group.getId(), this.listener.holder.group
							.getHost());
				if (this.listener.holder.joinListener != null) {
					this.listener.holder.joinListener.onJoined();
				}
				break;
			case -100:
				GMRequestService.addToChatroom(
					this.listener.holder.service,
					this.listener.holder.group.getId(), this.listener.holder.group
							.getHost());
				break;
			case -2:
				GMRequestService.requestLogout(this.listener.holder.service);
				break;
		}
	}

	@Override
	public final void onResult(
		String chatroomId, String[] members, String roomImage, int groupType) {

		GMRequestService.checkChatroomMember(
			this.listener.holder.service,
			this.listener.holder.group.getId(),
			this.listener.holder.group.getHost());

		// joinListener is optional, so null means no one is notified.
		if (this.listener.holder.joinListener != null) {
			this.listener.holder.joinListener.onJoined();
		}
	}
}
