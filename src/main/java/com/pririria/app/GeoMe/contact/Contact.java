/*
 * Holds one contact or chat group as it is read from and written to the local contact table, along
 * with the values the UI derives from it. Most fields map to one table column each, while the six
 * fields from fullname on are packed into one JSON string by toJson and unpacked again when the
 * table is loaded. compareTo gives the order the cache uses when it sorts its array. clone gives a
 * copy whose member map and locations can change without touching the source.
 */
package com.pririria.app.GeoMe.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;

import com.pririria.app.GeoMe.R;
import com.pririria.app.GeoMe.util.GeoLocation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Contact implements Comparable, Cloneable {
	/**
	 * -1 marks a contact not yet read from the table; loading sets it from the _id column.
	 */
	public int rowId = -1;
	public String contactId;
	public String phonebookId;
	/**
	 * The loader puts each member id in as both key and value, and joinMembers writes out only the
	 * values.
	 */
	public HashMap chatroomMembers;
	public boolean blocked = false;
	public boolean pinned = false;
	public GeoLocation lastLoc;
	public GeoLocation lastGeoLoc;
	public long lastChatTs = 0;
	public String customStatus = "";
	public int state = -1;
	public String name;
	public Bitmap photo;
	public int unreadCount = 0;
	public boolean group = false;
	public long lastReadMid = 0;

	// stored together in the "data" column as JSON
	public String fullname;
	public String city;
	public String host;
	public long loginTs = 0;
	public long logoutTs = 0;
	public int groupType = 0;

	/**
	 * Joins the map's values with commas in the map's own iteration order, e.g. values a and b
	 * give "a,b". A null map gives null and an empty map gives "". The last comma found is always
	 * the trailing one just appended, so deleting it drops only that.
	 */
	public static String joinMembers(HashMap members) {
		if (members == null)
			return null;
		StringBuilder sb = new StringBuilder();
		Collection cs = members.values();
		Iterator it = cs.iterator();
		while (it.hasNext()) {
			sb.append((String) it.next()).append(",");
		}
		int idx = sb.lastIndexOf(",");
		if (idx != -1)
			sb.deleteCharAt(idx);
		return sb.toString();
	}

	/**
	 * Returns either an Integer drawable resource id or the Bitmap itself, so callers must check
	 * the type. A missing photo gets one placeholder for groups and another for single contacts.
	 */
	public final Object getPhoto() {
		Object ret = R.drawable.nophoto2;
		if (photo == null)
			if (group)
				ret = R.drawable.nophoto;
			else
				ret = R.drawable.nophoto2;
		else
			ret = photo;
		return ret;
	}

	/**
	 * With no login or logout recorded this gives the no-record text, and a login later than the
	 * last logout means online. Otherwise the offline text is followed by the time since logout: a
	 * relative span in minutes when the logout was today, else the context-based date form. Equal
	 * nonzero timestamps count as offline.
	 */
	public final String getStatusText(Context context) {
		String t = "";
		if (loginTs == 0 && logoutTs == 0) {
			t = context.getString(R.string.Status_NoRecord);
		} else if (loginTs > logoutTs) {
			t = context.getString(R.string.Status_Online);
		} else {
			t = context.getString(R.string.Status_Offline);
			boolean today = DateUtils.isToday(logoutTs);
			if (today) {
				t += DateUtils.getRelativeTimeSpanString(logoutTs, System
						.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
			} else {
				t += DateUtils.getRelativeTimeSpanString(context, logoutTs,
						false);
			}
		}
		return t;
	}

	public final String getDisplayName() {
		String disp = name;
		// A single contact with no usable name (null, the literal "null", or blank) falls back to
		// its id. A group keeps its name as is, even when null.
		if (!this.group && (disp == null || disp.equals("null") || disp.trim().equals("")))
			disp = this.contactId;
		return disp;
	}

	/**
	 * JSONObject.put drops a key whose value is null, so a null fullname, city or host is left out
	 * and comes back as "" through optString on load.
	 */
	public final String toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fullname", fullname);
			jobj.put("city", city);
			jobj.put("host", host);
			jobj.put("loginTs", loginTs);
			jobj.put("logoutTs", logoutTs);
			jobj.put("groupType", groupType);
		} catch (JSONException e) {
		}
		return jobj.toString();
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// The member map and both locations are copied (a null one stays null), but the photo
		// bitmap is shared.
		Contact c = (Contact) super.clone();
		// super.clone already copies every field shallowly, so among the assignments below only
		// the map and location lines change the result.
		if (c != null) {
			c.rowId = this.rowId;
			c.contactId = this.contactId;
			c.phonebookId = this.phonebookId;
			c.chatroomMembers = this.chatroomMembers == null ? null : (HashMap) this.chatroomMembers.clone();
			c.blocked = this.blocked;
			c.pinned = this.pinned;
			c.name = this.name;
			c.lastGeoLoc = this.lastGeoLoc == null ? null : this.lastGeoLoc.clone();
			c.lastLoc = this.lastLoc == null ? null : this.lastLoc.clone();
			c.lastChatTs = this.lastChatTs;
			c.customStatus = this.customStatus;
			c.state = this.state;
			c.unreadCount = this.unreadCount;
			c.photo = this.photo;
			c.group = this.group;
			c.lastReadMid = this.lastReadMid;
			
			c.fullname = this.fullname;
			c.city = this.city;
			c.host = this.host;
			c.loginTs = this.loginTs;
			c.logoutTs = this.logoutTs;
			c.groupType = this.groupType;
		}
		return c;
	}

	@Override
	public final int compareTo(Object c2) {
		// pinned, group type 2, groups and unread contacts sort first
		int check = 0;

		if (this.pinned)
			check += 1024;
		if (((Contact) c2).pinned)
			check -= 1024;

		if (this.groupType == 2)
			check += 8;
		if (((Contact) c2).groupType == 2)
			check -= 8;

		if (this.group)
			check += 4;
		if (((Contact) c2).group)
			check -= 4;

		if (this.unreadCount > 0)
			check += 2;
		if (((Contact) c2).unreadCount > 0)
			check -= 2;

		// Names are compared only when neither contact has chatted; a null name counts as "".
		if (this.lastChatTs == 0 && ((Contact) c2).lastChatTs == 0) {
			String name2 = ((Contact) c2).name;
			int nameOrder = (this.name == null ? "" : this.name).toLowerCase().compareTo(
					(name2 == null ? "" : name2).toLowerCase());
			// Names sort case-insensitively in ascending order: "ann" against "Bob" gives
			// nameOrder < 0, so check rises by 1.
			if (nameOrder > 0)
				check--;
			else if (nameOrder < 0)
				check++;
		} else if (this.lastChatTs < ((Contact) c2).lastChatTs) {
			// The contact with the newer chat scores higher. A contact that never chatted (0)
			// therefore sorts after one that has.
			check--;
		} else if (this.lastChatTs > ((Contact) c2).lastChatTs) {
			check++;
		}

		// The score is negated so the higher-weighted contact compares as smaller and comes first
		// in an ascending sort. Example: this is pinned, the other is a group with unread
		// messages: 1024-4-2=1018, so the method returns -1018.
		return -check;
	}
}
