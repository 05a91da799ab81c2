/*
 * Toggles one contact in the member picker. The row map decides the current state, the contact id
 * is added to or removed from selectedNames, and the row's unreadBG image changes before the
 * adapter redraws.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.contact.Contact;

import java.util.HashMap;

final class ToggleMemberClickListener implements View.OnClickListener {

	private AddGroupMembers activity;
	private final HashMap map;
	private final Contact member;

	ToggleMemberClickListener(AddGroupMembers activity, HashMap map,
			Contact member) {
		this.activity = activity;
		this.map = map;
		this.member = member;
	}

	@Override
	public final void onClick(View v) {

		/*
		 * 存放要變更的圖片
		 */
		int drawable;
		/*
		 * 判斷並取得該使用者是否已經選擇
		 */
		if (AddGroupMembers.isChecked(map)) {
			/*
			 * 使用者已經選擇就改為沒選擇：
			 * 從已選擇清單移除點選的聯絡人，
			 * 並將圖片改為未選擇的。
			 */
			activity.selectedNames.remove(member.contactId);
			drawable = R.drawable.btn_check;
		} else {
			/*
			 * 使用者還未選擇就改為已選擇：
			 * 將點選的聯絡人加入已選擇清單中，
			 * 並將圖片改為已選擇的。
			 */
			activity.selectedNames.add(member.contactId);
			drawable = R.drawable.btn_check_click;
		}
		/*
		 * 更新圖片
		 */
		map.put("unreadBG", drawable);
		activity.memberAdapter.notifyDataSetChanged();

	}

}
