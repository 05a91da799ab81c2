/*
 * Lists the members of one chatroom topic taken from the contact cache. When no cached topic
 * matches the id extra, it fetches a topic list for the current mobile country code on a
 * background thread instead. Each row is a map whose mapKeys bind to the viewIds views through
 * MapAdapter. selectedPositions marks rows already in the contact cache, which cannot be added
 * again. Tapping a row reports it as already added, opens a TopicDialog for joining, or asks to
 * confirm adding the member.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.location.scan.CellState;
import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.api.ListCallback;
import com.pririria.app.GeoMe.api.TopicListRequest;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Topic extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	final void showMessage(String text) {
		handler.post(new TopicErrorTask(this, text));
	}

	/**
	 * Parallel arrays: the key at index i fills the view at index i of each row.
	 */
	static final String[] mapKeys = { "photo", "id", "name", "selectImg" };
	static final int[] viewIds = { R.id.contactPhoto, R.id.contactId, R.id.contactName, R.id.contactSelect };
	private TextView titleText;
	List items;
	/**
	 * Keys are row positions as boxed Integers; a present key means that contact is already in the
	 * cache.
	 */
	Map selectedPositions = new HashMap();
	private volatile Contact topic;
	ListView listView;
	private ListCallback listener = new TopicResponseHandler(this);
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	ContactCache contactCache;
	MapAdapter adapter;

	/**
	 * Row order follows HashMap iteration over the members, so it is not stable; the user's own id
	 * is skipped.
	 */
	private void buildContactList() {
		items = new ArrayList();
		String myId = PrefsStore.getUserId(this);
		
		HashMap members = topic.chatroomMembers;
		if(members != null) {
			Iterator i = members.values().iterator();
			while (i.hasNext()) {
				String memberId = (String) i.next();
				
				ContactPhotoLoader photoLoader = new ContactPhotoLoader(this, memberId);
				if (!memberId.equals(myId)) {
					HashMap item = new HashMap();
					item.put("id", memberId);
					Contact contact = contactCache.get(memberId);
					if (contact == null) {
						// Unknown members get the add icon and a photo loader. Known ones get the
						// clicked icon and their cached photo, and are marked at items.size(), the
						// index this row is about to take. Example: after two rows, a known member
						// is marked at 2.
						item.put("selectImg", R.drawable.btn_add);
						item.put("photo", photoLoader);
					} else {
						item.put("selectImg", R.drawable.btn_add_click);
						item.put("photo", contact.getPhoto());
						selectedPositions.put(items.size(), true);
					}
					items.add(item);
				}
			}
		}

		adapter = new MapAdapter(getApplicationContext(), items, R.layout.search_contact_item, mapKeys, viewIds);
		listView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic);
		contactCache = ((MyApp) this.getApplicationContext()).getContactCache();
		String topicId = this.getIntent().getStringExtra("id");
		if (topicId != null) {
			topic = contactCache.get(topicId);
		}
		listView = (ListView) (findViewById(R.id.ListView));
		titleText = (TextView) findViewById(R.id.Text_Title);
		listView.setOnItemClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		if (topic == null) {
			progressDialog = ProgressDialog.show(this, this.getString(R.string.Hint_Searching), this.getString(R.string.Hint_Wait));
			CellState cell = ((MyApp) getApplicationContext()).getCellState();
			// Uses -1 as the country code when no cell state is available.
			TopicListRequest request = new TopicListRequest(listener, PrefsStore.getToken(this.getApplicationContext()), TopicListRequest.buildMccJson(cell == null ? -1 : cell.getMcc()));
			Thread thread = new Thread(request);
			thread.start();
		} else {
			titleText.setText(topic.name);
			buildContactList();
		}
	}

	public void onItemClick(AdapterView parent, View item, int position, long id) {
		HashMap contactMap = (HashMap) items.get(position);
		String contactId = (String) contactMap.get("id");
		// Rows from the topic list carry a TopicMessage under "topic" and open a join dialog;
		// member rows instead lead to a confirmation before adding.
		if (selectedPositions.containsKey(position)) {
			this.showMessage(this.getString(R.string.AddContact_AddError, contactId));
		} else if (topic == null) {
			TopicDialog topicDialog = new TopicDialog(this, (TopicMessage) contactMap.get("topic"));
			topicDialog.setListener(new TopicJoinedCallback(this, position, contactId, contactMap));
			topicDialog.showTopicDialog();
		} else {
			DialogUtil.showConfirmDialog(this, this.getString(R.string.AddContact_AddConfirm, contactId), new TopicAddClickListener(this, contactId, position, contactMap));
		}
	}

	protected void onResume() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onResume();
	}

	protected void onStop() {		
		((MyApp) this.getApplicationContext()).refreshState();
		super.onStop();
	}
}
