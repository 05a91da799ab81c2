/*
 * Main screen after login. It shows the user's photo and status text, a grid of contacts from the
 * application's contact cache, and buttons and menus that open other screens. onCreate starts the
 * app services and GMCometService, wires listeners, fills the grid and marks the user online.
 * onResume binds GMRequestService, then either sends a logged-out user to Login or refreshes the
 * profile, contacts, pending topic messages, shared text and a one-time upload prompt. onPause
 * unregisters the push callback and unbinds, and onDestroy marks the user offline, shuts the app
 * down and starts a contact-sync thread.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.api.ProfileBuilder;
import com.pririria.app.GeoMe.api.RenewProfileRequest;
import com.pririria.app.GeoMe.api.ServiceStatusRequest;
import com.pririria.app.GeoMe.api.AddRefItemRequest;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.contact.ContactCache;
import com.pririria.app.GeoMe.message.TopicMessage;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.GeoPoint2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends Activity implements View.OnClickListener {

	private ImageView photoFeel;
	private ImageView myPhoto;
	private GridView contactGrid;
	private MapAdapter contactAdapter;
	private List contacts;
	/**
	 * Status code loaded from PrefsStore in onResume. It picks the status icon and is saved again
	 * by syncFeel.
	 */
	private int feelCode = 0;
	ContactCache contactStore;
	ProgressDialog progressDialog;
	TextView feelText;
	IGMPushService pushService;
	IBinder serviceBinder;
	/**
	 * Set from the starting intent's EXTRA_SUBJECT and EXTRA_TEXT on every onResume, and set to
	 * null through clearSharedSubject and clearSharedText.
	 */
	String sharedSubject;
	String sharedText;
	/**
	 * Status text shown in feelText and sent to the server by syncFeel. It starts empty until
	 * onResume loads the saved value.
	 */
	String feelString = "";
	Handler handler = new Handler();
	
	Runnable refreshTask = new ReloadContactsRunnable(this);
	
	/**
	 * Unregistered from pushService in onPause before the service is unbound.
	 */
	RemoteCallbackService pushCallback = new PushCallback(this);
	
	/**
	 * Passed to bindService in every onResume and to unbindService in every onPause, so each
	 * resume is paired with one pause.
	 */
	private ServiceConnection serviceConnection = new PushServiceConnection(this);
	
	
	/**
	 * Asks the Geocoder for at most one match and joins its address lines with no separator, then
	 * appends the locality. It returns "" when nothing matches and null when the lookup throws.
	 */
	private String reverseGeocode(double latitude, double longitude) {
		Geocoder geocoder = new Geocoder(this);
		String address = null;
		try {
			List<Address> resultSet = geocoder.getFromLocation(latitude, longitude, 1);
			StringBuilder result = new StringBuilder();
			if (resultSet.size() > 0) {
				Address first = resultSet.get(0);
				int lastIndex = first.getMaxAddressLineIndex();
				// getMaxAddressLineIndex is -1 when the address has no lines, so the loop is
				// skipped. In that case only the locality is appended.
				for (int i = 0; i <= lastIndex; i++) {
					result.append(first.getAddressLine(i));
				}
				// StringBuilder.append of a null String writes the text "null". A match with no
				// lines and no locality therefore gives "null", which the context menu tests for.
				result.append(first.getLocality());
			}
			address = result.toString();
		} catch (Exception e) {
			// No connection or error.
		}
		return address;
	}
	
	/**
	 * Rebuilds the whole grid: one map per cached contact, keyed by the names in from, with each
	 * key bound to the view id at the same index in to. A new MapAdapter replaces the old one on
	 * every call.
	 */
	final void reloadContacts() {
		Contact[] contactArray = contactStore.getAll();
		contacts = new ArrayList();
		for (Contact c: contactArray) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Both listeners are bound to contactEntry, as the first two entries of from and to
			// show.
			row.put("itemClk", new OpenChatListener(this, c));
			row.put("itemLongClk", new LongClickListener(this, c));
			row.put("name", c.getDisplayName());
			row.put("photo", c.getPhoto());
			// Groups get the group photo background, state icon 0 and background "0". Single
			// contacts get their status icon and the feeling background.
			row.put("photoBg", c.group ?
					String.valueOf(R.drawable.photo_bg_group) : String.valueOf(R.drawable.photo_bg));
			row.put("stateIcon", c.group ?
					0 : EditProfile.getStatusIcon(this, c.state));
			row.put("stateIconBg", c.group ? "0" :
					String.valueOf(R.drawable.icon_feeling_bg));
			row.put("pinIcon", c.pinned ? R.drawable.icon_thumbtack : 0);
			row.put("lockIcon", c.blocked ? R.drawable.icon_lock : 0);
			// Example: 3 unread gives the badge image and the text "3". 0 unread gives resource 0
			// and an empty string.
			row.put("unreadBG", c.unreadCount == 0 ? 0 : R.drawable.icon_msg_number);
			row.put("unreadCount", c.unreadCount == 0 ? "" : String.valueOf(c.unreadCount));
			contacts.add(row);
		}
		String []from = {"itemClk", "itemLongClk", "photo", "photoBg", "name", "stateIcon", "stateIconBg", "lockIcon", "pinIcon", "unreadCount", "unreadBG"};
		int []to = {R.id.contactEntry, R.id.contactEntry, R.id.contactEntryImage, R.id.contactEntryImage, R.id.contactEntryName, R.id.contactEntryStateIcon, R.id.contactEntryStateIcon, R.id.contactEntryLockIcon, R.id.contactEntryPinIcon, R.id.contactEntryUnreadCount, R.id.contactEntryUnreadCount};
		contactAdapter = new MapAdapter(this, contacts, R.layout.contact_grid_item, from, to);
		contactGrid.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();
	}
	
	// Asks the server in the background to delete the contact.
	static void deleteContact(Main main, Contact contact) {
		// Builds a "del" request for this one contact id with the saved token. The outcome goes to
		// DeleteContactCallback, which holds this activity and the contact.
		ModifyContactRequest deleteRequest = new ModifyContactRequest(new DeleteContactCallback(main, contact),
				PrefsStore.getToken(main.getApplicationContext()),
				ModifyContactRequest.buildModiJson("del", new String[]{contact.contactId}));
		new Thread(deleteRequest).start();
	}
	
	// Runs on the calling thread.
	static void uploadPhoneBook(Main main, String itemJson) {
		// Calls run() directly instead of starting a thread, so the caller waits until the request
		// completes.
		new AddRefItemRequest(new UploadCallback(main), PrefsStore.getToken(main), itemJson).run();
	}
	
	private int getVersionCode() {
		PackageManager pm = getPackageManager();
		String packageName = getPackageName();
		// Stays -1 if the package lookup fails. onResume compares it with a stored default of 0,
		// so the version hint is then never shown.
		int versionCode = -1;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return versionCode;
	}
	
	static void showRenameDialog(Main main, Contact contact) {
		// Reuses the custom-status dialog layout. The current name is preselected so typing
		// replaces it, and DialogOkListener receives the layout, contact and dialog to apply the
		// change.
		View editLayout = LayoutInflater.from(main).inflate(R.layout.dialog_custom_status, null);
		AlertDialog dialog = new AlertDialog.Builder(main).create();
		dialog.setView(editLayout);
		dialog.setTitle(main.getString(R.string.Function_Rename) + ":" + contact.getDisplayName());
		EditText nameInput = (EditText)editLayout.findViewById(R.id.dialogEdtitext);
		nameInput.setText(contact.getDisplayName());
		nameInput.selectAll();
		editLayout.findViewById(R.id.dialogOk).setOnClickListener(
				new DialogOkListener(main, editLayout, contact, dialog));
		editLayout.findViewById(R.id.dialogCancel).setOnClickListener(
				new DismissOnClickListener(main, dialog));
		dialog.show();
	}
	
	final void syncFeel() {
		// Save to local and send to server.
    	PrefsStore.saveMyStatus(this, feelCode, feelString);
    	ProfileBuilder builder = new ProfileBuilder();
    	builder.setStatusMsg(feelString);
		RenewProfileRequest profileRequest = new RenewProfileRequest(null, PrefsStore.getToken(getApplicationContext()), builder.toJson());
		new Thread(profileRequest).start();
	}
	
	static void showContactOptions(Main main, Contact contact) {
		new ContactDetailDialog(main, contact).show();
	}
	
	static void clearSharedText(Main main) {
		main.sharedText = null;
	}
	
	static void clearSharedSubject(Main main) {
		main.sharedSubject = null;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ImageButton_Feeling:
        	startActivity(new Intent(this, EditProfile.class));
        	break;
        case R.id.TextView_MyFeel:
        	// Opens the menu built in onCreateContextMenu. This works because onCreate registered
        	// this view for a context menu.
        	openContextMenu(findViewById(R.id.TextView_MyFeel));
        	break;
        case R.id.ImageButton_Setting:
        	startActivity(new Intent(this, Settings.class));
        	break;
        case R.id.ImageButton_Refresh:
        	// The refresh button opens AddContact, the same screen as options item 1.
        	startActivity(new Intent(this, AddContact.class));
        	break;
        case R.id.ImageButton_AllGeoMsg:
        	startActivity(new Intent(this, AllGeoMessage.class));
        	break;
        case R.id.ImageButton_Topic:
        	startActivity(new Intent(this, Topic.class));
        	break;
        case R.id.ImageButton_CreateChatRoom:
        	startActivity(new Intent(this, AddGroupMembers.class));
        }
    }
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	switch (v.getId()) {
    	case R.id.TextView_MyFeel:
        	// Item ids 3 to 6 must match onContextItemSelected. Ids 3 to 5 use their title as the
        	// new status text, and 6 opens the custom dialog.
        	menu.setHeaderTitle(getString(R.string.MyFeel_Title));
    		// Get location.
        	GeoPoint2 point = ((MyApp)getApplicationContext()).getMyLocation();
        	// The location item (id 3) is added only when a location is known and geocoding gives
        	// text other than "null".
        	if (point != null) {
        		String place = reverseGeocode(point.getLatitude(), point.getLongitude());
        		if (place != null)
            		if (!place.trim().equals("null"))
                		menu.add(0, 3, 3, getString(R.string.Loc_MyFeel, reverseGeocode(point.getLatitude(), point.getLongitude())));
        	}
        	menu.add(0, 4, 4, getString(R.string.MyFeel_Msg1));
        	menu.add(0, 5, 5, getString(R.string.MyFeel_Msg2));
        	menu.add(0, 6, 6, getString(R.string.MyFeel_Customize));
        	break;
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Ids 0 to 4 here are handled by onOptionsItemSelected. They reuse the numbers 3 and 4 of
    	// the context menu without conflict, because the two menus have separate handlers.
    	menu.add(0, 0, 0, getString(R.string.EditProfile_Title));
    	menu.add(0, 1, 1, getString(R.string.AddContact_Title));
    	menu.add(0, 2, 2, getString(R.string.Topic_Title));
    	menu.add(0, 3, 3, getString(R.string.AddGroupMembers_Title));
    	menu.add(0, 4, 4, getString(R.string.Settings_Title));
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
    	// Marks the user offline and shuts the app down before the contact-sync thread starts.
    	// That thread gets this activity even as it is being destroyed.
    	GMRequestService.setOnline(this, false);
    	((MyApp)getApplicationContext()).shutdown();
    	Thread workerThread = new StartContactSyncThread(this);
    	workerThread.start();
    	super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 0:
    		startActivity(new Intent(this, EditProfile.class));
    		break;
    	case 1:
        	startActivity(new Intent(this, AddContact.class));
    		break;
    	case 2:
    		startActivity(new Intent(this, Topic.class));
    		break;
    	case 3:
    		startActivity(new Intent(this, AddGroupMembers.class));
    		break;
    	case 4:
        	startActivity(new Intent(this, Settings.class));
    		break;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
    	try {
        	// pushService may still be null if the binding has not connected. A failed unregister
        	// is only printed, so unbinding below still happens.
        	if (pushService != null) {
        		pushService.unregisterCallback(pushCallback);
        	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindService(serviceConnection);
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	// BIND_AUTO_CREATE creates the service if it is not running. The connection is released in
    	// onPause.
    	bindService(new Intent(this, GMRequestService.class), serviceConnection, BIND_AUTO_CREATE);
    	
    	// The tutorial screen is shown until PrefsStore says it has been seen. Only after that can
    	// the version hint appear.
    	if (!PrefsStore.isTeached(this)) {
    		// First use.
    		startActivity(new Intent(this, Teach.class));
    	}
    	else {
    		// Update the version.
    		if (getSharedPreferences("WWSetting", MODE_PRIVATE).getInt("lastShowHintVersion", 0) < getVersionCode()) {
    			// Example: stored 0 and version code 12 shows the hint once and stores 12, so it
    			// returns only after an update raises the code.
    			getSharedPreferences("WWSetting", MODE_PRIVATE).edit().putInt("lastShowHintVersion", getVersionCode()).commit();
    			DialogUtil.showTitledMessage(this, getString(R.string.Version_Title),
    					getString(R.string.Version_Hint), null);
    		}
    	}
        // When not logged in, Login is started and finish() is called, and nothing more is shown.
        if (PrefsStore.isLoggedIn(this)) {
        	// The log in was done.
        	feelCode = PrefsStore.getMyStatus(this);
        	feelString = PrefsStore.getMyCustomStatus(this);
            // A photo that cannot be decoded falls back to the built-in nophoto2 image.
            Bitmap bitmap = BitmapUtil.decodeBase64(PrefsStore.getUserPhoto(this));
            if (bitmap == null)
                myPhoto.setImageResource(R.drawable.nophoto2);
            else
                myPhoto.setImageBitmap(bitmap);
			feelText.setText(feelString);
			photoFeel.setImageResource(EditProfile.getStatusIcon(this, feelCode));
        	// Update the icons.
    		reloadContacts();
    		// Show the hint.
    		View hintContact = findViewById(R.id.TextView_HintContact);
    		// Example: 3 cached contacts show the hint; 4 or more hide it.
    		if (contactStore.getAll().length < 4) hintContact.setVisibility(View.VISIBLE);
    		else hintContact.setVisibility(View.GONE);
    		// Cancel the notification.
    		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    		nManager.cancel(0xffff);
        }
        else {
        	// Not logged in.
        	startActivity(new Intent(this, Login.class));
        	// super.onResume must still be called before returning early, because Android requires
        	// it on every path of this override.
        	finish();
        	super.onResume();
        	return;
        }
        // Show topic messages.
        ArrayList<TopicMessage> tDone = new ArrayList<TopicMessage>();
        // Messages are gathered in tDone and removed only after the loop. Removing from tMsgs
        // inside the for-each would throw ConcurrentModificationException. Each pending message
        // becomes one dialog and is then dropped from the app's list.
        ArrayList<TopicMessage> tMsgs = ((MyApp)getApplicationContext()).getTopicMessages();
        for (TopicMessage m : tMsgs) {
        	tDone.add(m);
        	new TopicDialog(this, m).showTopicDialog();
        }
        for (TopicMessage t : tDone) {
        	tMsgs.remove(t);
        }
        // getIntent returns the intent that started this activity, so the same shared text is read
        // again on every resume until it is cleared.
        sharedSubject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
        sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        
        long countTs = PrefsStore.getUploadCountTs(this);
        SharedPreferences clearSettings = getSharedPreferences("GMSettingClear", MODE_PRIVATE);
        // The prompt appears only when the upload timestamp is 0 and the flag is unset. The flag
        // is written before the dialog shows, so it appears once until "GMSettingClear" is wiped
        // at the next login attempt.
        if (countTs == 0 && !clearSettings.getBoolean("sShowUploadContact", false)) {
        	// Show the confirmation dialog.
        	clearSettings.edit().putBoolean("sShowUploadContact", true).commit();
        	DialogUtil.showConfirmDialog(this, getString(R.string.Settings_HintUpload),
        			new ShowUploadingDialogListener(this));
        }
        ((MyApp)getApplicationContext()).refreshState();
		super.onResume();
    }
    
	@Override
	protected void onStop() {
		((MyApp)getApplicationContext()).refreshState();
		super.onStop();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	// Opens the same edit layout as the rename dialog, prefilled with the current status.
    	// SaveFeelClickListener receives the layout and dialog to apply the text.
    	case 6: // Edit.
    		// Display the custom dialog.
    		LayoutInflater inflater = LayoutInflater.from(this);
    		View editLayout = inflater.inflate(R.layout.dialog_custom_status, null);
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		AlertDialog dialog = builder.create();
    		dialog.setView(editLayout);
    		dialog.setTitle(getString(R.string.MyFeel_Customize));
    		// Locate to edit text:
    		EditText customName = (EditText)editLayout.findViewById(R.id.dialogEdtitext);
    		customName.setText(feelString);
    		customName.selectAll();
    		editLayout.findViewById(R.id.dialogOk).setOnClickListener(new SaveFeelClickListener(
    												this, editLayout, dialog));
    		editLayout.findViewById(R.id.dialogCancel).setOnClickListener(
    				new DismissDialogListener(this, dialog));
        	dialog.show();
    		break;
		case 5:
		case 4:
		case 3:
			// The chosen item's title becomes the status text. feelCode is left as it was, and
			// syncFeel saves and sends both.
			feelString = item.getTitle().toString();
			feelText.setText(feelString);
			syncFeel();
			break;
		}
		// Returns true for every item, so selections are never passed on to other handlers.
		return true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {  	
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 
         * Load the interface description 
         * and save local references to some components 
         * in order to make it easier to operate them later. 
         */
        setContentView(R.layout.main);
        MyApp app = (MyApp)getApplicationContext();
        // Services are started before the contact cache is fetched, and the cache must be set
        // before reloadContacts below uses it.
        app.initServices();
        contactStore = app.getContactCache();
        startService(new Intent(this, GMCometService.class));
        // Hook up the listeners.
        findViewById(R.id.ImageButton_Setting).setOnClickListener(this);
        findViewById(R.id.ImageButton_Feeling).setOnClickListener(this);
        findViewById(R.id.ImageButton_Refresh).setOnClickListener(this);
        findViewById(R.id.ImageButton_AllGeoMsg).setOnClickListener(this);
        findViewById(R.id.ImageButton_Topic).setOnClickListener(this);
        findViewById(R.id.ImageButton_CreateChatRoom).setOnClickListener(this);
        myPhoto = (ImageView)findViewById(R.id.ImageView_MyPhoto);
        photoFeel = (ImageView)findViewById(R.id.ImageView_MyFeel);
        feelText = (TextView)findViewById(R.id.TextView_MyFeel);
        feelText.setOnClickListener(this);
        contactGrid = (GridView)findViewById(R.id.GridView);
        registerForContextMenu(findViewById(R.id.TextView_MyFeel));
        // Reload contacts.
        reloadContacts();
        // Paired with setOnline(false) in onDestroy.
        GMRequestService.setOnline(this, true);
        ServiceStatusRequest statusRequest = new ServiceStatusRequest(new MainServiceStatusCallback(this));
        new Thread(statusRequest).start();
    }
    
}
