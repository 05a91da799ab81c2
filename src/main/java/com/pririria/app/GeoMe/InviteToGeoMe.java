/*
 * Opens with a yes/no dialog that cannot be cancelled, and its listeners receive this activity.
 * sendInvites shows a wait dialog and starts InviteLoadContactsThread, which fills contacts,
 * builds the adapter and dismisses the dialog. Each row map holds the state that the item, OK and
 * Cancel listeners work from.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.pririria.app.GeoMe.util.MapAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Invites people from the phone book: asks whether to send by e-mail or SMS, lists the phone
 * book's addresses or numbers, and sends the invitation to the chosen ones.
 */
public class InviteToGeoMe extends Activity {
	/** Rows of the list: "name", "data" (e-mail address or phone number), "selectImg". */
	List contacts;
	MapAdapter adapter;
	ListView listView;
	View rootView;
	ProgressDialog progressDialog;
	/**
	 * False means phone numbers are listed. It must be set before loadContacts runs, since it
	 * picks the query.
	 */
	boolean sendByEmail = false;

	static boolean isSelect(HashMap map) {
		// A row counts as selected only while its selectImg holds btn_chose_click; loadContacts
		// starts every row at btn_chose.
		return ((Integer) map.get("selectImg")).intValue() == R.drawable.btn_chose_click;
	}

	/** Lists the phone book's entries for the chosen way of sending. */
	final void sendInvites() {
		progressDialog = ProgressDialog.show(this, "", getString(R.string.Hint_Wait));
		new InviteLoadContactsThread(this).start();
	}

	/** Reads the phone book's e-mail addresses or phone numbers; runs on a worker thread. */
	final void loadContacts() {
		List list = new ArrayList();
		// Both queries ask for the name first and the address or number second, so the column
		// indexes below work for either one.
		Cursor c = sendByEmail
				? getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						new String[] { ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Email.ADDRESS }, null, null, null)
				: getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list. A person with several addresses or numbers gives one
		// row for each.
		while (c != null && c.moveToNext()) {
			HashMap map = new HashMap();
			map.put("name", c.getString(0));
			map.put("data", c.getString(1));
			map.put("selectImg", Integer.valueOf(R.drawable.btn_chose));
			list.add(map);
		}
		if (c != null)
			c.close();
		// The field is set only once the list is complete.
		contacts = list;
	}

	/** Builds the adapter and has the UI thread put it on the list. */
	final void prepareAdapter() {
		adapter = new MapAdapter(this, contacts, R.layout.invite_contact_item,
				new String[] { "name", "data", "selectImg" },
				new int[] { R.id.contactName, R.id.contactId, R.id.contactSelect });
		// This runs on the worker thread; only the adapter's construction happens here.
		runOnUiThread(new InviteSetAdapterTask(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_to_geome);
		rootView = getWindow().getDecorView();
		listView = (ListView) findViewById(R.id.ListView);
		listView.setOnItemClickListener(new InviteItemClickListener(this));
		findViewById(R.id.Button_Ok).setOnClickListener(new InviteOkClickListener(this));
		findViewById(R.id.Button_Cancel).setOnClickListener(new InviteCancelClickListener(this));
		new AlertDialog.Builder(this).setMessage(getString(R.string.InviteToGeoMe_SendByEmail)).setCancelable(false)
				.setPositiveButton(getString(R.string.my_yes), new InviteSendYesListener(this))
				.setNegativeButton(getString(R.string.my_no), new InviteSendNoListener(this)).show();
	}

	@Override
	protected void onResume() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onResume();
	}

	@Override
	protected void onStop() {
		((MyApp) this.getApplicationContext()).refreshState();
		super.onStop();
	}
}
