/*
 * Builds the long-press menu for a contact on the main screen. The options depend on the kind of
 * contact. Each label is wrapped in a one-key map for a SimpleAdapter, and the single-choice
 * dialog hands the chosen index to a MenuClickListener that gets this listener and the contact, so
 * the order built here is the order that listener sees.
 */
package com.pririria.app.GeoMe;

import android.app.AlertDialog;
import android.view.View;
import android.widget.SimpleAdapter;

import com.pririria.app.GeoMe.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LongClickListener implements View.OnLongClickListener {
	private final Contact contact;
	final Main main;
	
	LongClickListener(Main main, Contact contact) {
		this.main = main;
		this.contact = contact;
	}
	
	public final boolean onLongClick(View v) {
		String[] options;
		
		// A group with groupType 2 gets two options: pin toggle and quit topic. Other groups add
		// rename as a third. Other contacts get pin toggle, delete and details. The first entry is
		// always the pin toggle, worded by the current pinned state.
		if (contact.group) {
			if (contact.groupType == 2) {
				options = new String[2];
				options[0] = contact.pinned ? main.getString(R.string.Main_Unpin) : main.getString(R.string.Main_Pin);
				options[1] = main.getString(R.string.Function_QuitTopic);
			} else {
				options = new String[3];
				options[0] = contact.pinned ? main.getString(R.string.Main_Unpin) : main.getString(R.string.Main_Pin);
				options[1] = main.getString(R.string.Function_QuitGroup);
				options[2] = main.getString(R.string.Function_Rename);
			}
		} else {
			options = new String[3];
			options[0] = contact.pinned ? main.getString(R.string.Main_Unpin) : main.getString(R.string.Main_Pin);
			options[1] = main.getString(R.string.Function_DeleteContact);
			options[2] = main.getString(R.string.Function_ContactDetile);
		}
		
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		int count = options.length;
		
		for (int i = 0; i < count; i++) {
			String option = options[i];
			Map<String, String> map = new HashMap<String, String>();
			map.put("Text", option);
			items.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(main, items, R.layout.long_click_item, new String[] { "Text" }, new int[] { R.id.item_long_click_text });
		AlertDialog.Builder builder = new AlertDialog.Builder(main);
		String title;
		
		// A group title is just its name; any other contact shows its id followed by its name in
		// parentheses.
		if (contact.group) {
			title = contact.name;
		} else {
			title = String.format("%1s(%2s)", contact.contactId, contact.name);
		}
		
		builder.setTitle(title);
		// Passing -1 starts the dialog with no item checked.
		builder.setSingleChoiceItems(adapter, -1, new MenuClickListener(this, contact));
		builder.create().show();
		// Returning true marks the long press as handled.
		return true;
	}
}
