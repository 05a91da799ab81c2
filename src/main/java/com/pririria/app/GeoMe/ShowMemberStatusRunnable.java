/*
 * Writes a contact's custom status and status text into feelText of the activity reached through
 * the MemberSelectedListener. The Contact is captured at construction, so the text shows that
 * object's fields as they are when run executes.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.contact.Contact;

/**
 * Update an expected view to reflect the present data.
 */
final class ShowMemberStatusRunnable implements Runnable {

	private MemberSelectedListener holder;
	private final Contact friend;

	ShowMemberStatusRunnable(MemberSelectedListener holder, Contact friend) {
		this.holder = holder;
		this.friend = friend;
	}

	/**
	 * Shows customStatus, then the status text in parentheses, e.g. "Busy(Online)"; a null
	 * customStatus prints as "null".
	 */
	@Override
	public final void run() {
		/*
		 * 更新顯示
		 */
		holder.activity.feelText.setText(new StringBuilder(
				String.valueOf(friend.customStatus)).append("(").append(
				friend.getStatusText(holder.activity)).append(")")
				.toString());
	}

}
