/*
 * Builds the Topic screen's list from a list of UserInfo entries and dismisses the progress dialog
 * either way. Each entry becomes a map row holding a TopicMessage, a decoded photo, text fields
 * and a select icon. The rows are shown through a new MapAdapter bound with Topic's keys and view
 * ids. A null list shows the no-topic message instead. An empty but non-null list gives an empty
 * adapter and shows no message.
 */
package com.pririria.app.GeoMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.api.UserInfo;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.MapAdapter;

final class TopicListUpdater implements Runnable {
	private TopicResponseHandler responseHandler;
	private final List list;

	TopicListUpdater(TopicResponseHandler topicResponseHandler, List list) {
		super();
		this.responseHandler = topicResponseHandler;
		this.list = list;
	}

	@Override
	public final void run() {
		if (this.list != null) {
			this.responseHandler.topic.items = new ArrayList();
			Iterator iterator = this.list.iterator();

			while (iterator.hasNext()) {
				UserInfo userInfo = (UserInfo)iterator.next();
				HashMap userInfoMap = new HashMap();
				userInfoMap.put("topic", new TopicMessage(userInfo.city, userInfo.pictureUrl, userInfo.userId, userInfo.fullName, userInfo.nickname));
				// pictureUrl is passed to decodeBase64 as the image data; a null result goes into
				// the row as is.
				userInfoMap.put("photo", BitmapUtil.decodeBase64(userInfo.pictureUrl));
				userInfoMap.put("id", userInfo.city);
				userInfoMap.put("name", userInfo.userId);

				// Users whose nickname is already in contactCache start as selected.
				if (this.responseHandler.topic.contactCache.get(userInfo.nickname) == null) {
					userInfoMap.put("selectImg", R.drawable.btn_add);
				} else {
					// items.size() is read before this row is added, so it equals the row's
					// position; the first matching row stores 0 mapped to true.
					this.responseHandler.topic.selectedPositions.put(this.responseHandler.topic.items.size(), true);
					userInfoMap.put("selectImg", R.drawable.btn_add_click);
				}

				this.responseHandler.topic.items.add(userInfoMap);
			}

			this.responseHandler.topic.adapter = new MapAdapter(this.responseHandler.topic.getApplicationContext(), this.responseHandler.topic.items, R.layout.topic_item, Topic.mapKeys, Topic.viewIds);
			this.responseHandler.topic.listView.setAdapter(this.responseHandler.topic.adapter);
			this.responseHandler.topic.adapter.notifyDataSetChanged();

			if (this.responseHandler.topic.progressDialog != null) {
				this.responseHandler.topic.progressDialog.dismiss();
			}
		} else {
			if (this.responseHandler.topic.progressDialog != null) {
				this.responseHandler.topic.progressDialog.dismiss();
			}

			this.responseHandler.topic.showMessage(this.responseHandler.topic.getString(R.string.Topic_NoTopic));
		}
	}
}
