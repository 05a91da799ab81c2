/*
 * Provides a screen for picking contacts to add to the group or contact whose id arrives as the
 * "id" extra. onCreate lists every non-group contact except those already covered by the target,
 * which go into selectedNames instead of the grid. Each grid entry is a map holding its own
 * ToggleMemberClickListener and a check-box drawable under "unreadBG"; isChecked reads that
 * drawable as the selection state. The finish button's ConfirmMembersClickListener and the toast
 * runnable both work through this activity's fields. The application state is refreshed on resume
 * and on stop.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.util.MapAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGroupMembers extends Activity
{
	/**
	 * Parallel to entryViewIds by index. "clk" holds a click listener, not a displayed value, and
	 * "unreadBG" carries the check-box drawable.
	 */
	private static final String[] entryKeys = {
		"clk", "photo", "name", "stateIcon", "lockIcon", "pinIcon", "unreadBG"
	};
	
	private static final int[] entryViewIds = {
		R.id.contactEntry, R.id.contactEntryImage, R.id.contactEntryName, R.id.contactEntryStateIcon, R.id.contactEntryLockIcon, R.id.contactEntryPinIcon, R.id.contactEntryUnreadCount
	};
	
	Contact group;
	MapAdapter memberAdapter;
	private GridView gridView;
	private Button finishButton;
	private List entries;
	private ContactCache contactStore;
	private Contact[] contacts;
	
	Toast toast;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	
	/**
	 * Final, so listeners can keep a reference to it; onCreate seeds it with ids already in the
	 * target.
	 */
	final List selectedNames = new ArrayList();
	
	static void postToast(AddGroupMembers members, String message)
	{
		members.handler.post(new ShowToastRunnable(members, message));
	}
	
	// an entry counts as checked while its background shows the clicked check box
	static boolean isChecked(HashMap map)
	{
		// Every entry built in onCreate starts with btn_check, so it reads false until the
		// drawable is switched to btn_check_click. The Integer cast fails if the key was never
		// set.
		return ((Integer) map.get("unreadBG")).intValue() == R.drawable.btn_check_click;
	}
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.add_group_members);
		
		this.contactStore = ((MyApp) this.getApplicationContext()).getContactCache();
		
		// Without the extra, group stays null and every non-group contact is listed unchecked.
		String groupId = this.getIntent().getStringExtra("id");
		if (groupId != null)
		{
			this.group = ((MyApp) getApplicationContext()).getContactCache().get(groupId);
		}
		
		this.gridView = (GridView) findViewById(R.id.GridView);
		
		finishButton = (Button) findViewById(R.id.ImageButton_SelectMemberFinish);
		finishButton.setOnClickListener(new ConfirmMembersClickListener(this));
		
		findViewById(R.id.Button_Back).setOnClickListener(new FinishActivityClickListener(this));
		
		this.contacts = this.contactStore.getAll();
		this.entries = new ArrayList();
		for (Contact contact : contacts)
		{
			// Group contacts are never offered as members.
			if (contact.group)
			{
				continue;
			}
			
			if (group != null)
			{
				final boolean alreadyInGroup;
				// For a group target, membership is a lookup in chatroomMembers. For a
				// single-contact target, only that same contact counts as already in.
				if (group.group)
				{
					alreadyInGroup = group.chatroomMembers.get(contact.contactId) != null;
				}
				else
				{
					alreadyInGroup = group.contactId.equals(contact.contactId);
				}
				if (alreadyInGroup)
				{
					this.selectedNames.add(contact.contactId);
					continue;
				}
			}
			
			final HashMap map = new HashMap();
			// The listener gets the map itself so it can change this entry's own values.
			map.put("clk", new ToggleMemberClickListener(this, map, contact));
			map.put("name", contact.getDisplayName());
			map.put("photo", contact.getPhoto());
			
			// 0 is stored when the contact is not pinned.
			Integer pinIconResourceId = (contact.pinned) ? R.drawable.icon_thumbtack : 0;
			map.put("pinIcon", pinIconResourceId);
			Integer iconResourceId = EditProfile.getStatusIcon(this, contact.state);
			map.put("stateIcon", iconResourceId);
			map.put("unreadBG", R.drawable.btn_check);
			this.entries.add(map);
		}
		this.memberAdapter = new MapAdapter(this, this.entries, R.layout.contact_grid_item, entryKeys, entryViewIds);
		this.gridView.setAdapter(this.memberAdapter);
	}
	@Override
	protected void onResume()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onResume();
	}
	@Override
	protected void onStop()
	{
		((MyApp) getApplicationContext()).refreshState();
		super.onStop();
	}
}
