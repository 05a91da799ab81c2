/*
 * Lists the people the server recommends and lets the user add them as contacts. onCreate shows a
 * progress dialog and starts a RecommendationRequest on a new thread with the stored token, and
 * RecommendationRoomListCallback reports back to this activity. A tap either refuses a row that is
 * already in results or asks for confirmation through RecommendationAddClickListener. Messages
 * from any thread go through showMessage, which posts to handler.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pririria.app.GeoMe.api.RecommendationRequest;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The people the server recommends; a tap offers to add one as a contact. mapKeys and viewIds pair
 * by position: key i fills view i.
 */
public class Recommandation extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Parallel to viewIds: "photo" fills R.id.contactPhoto and "selectImg" fills
	 * R.id.contactSelect, so both arrays must keep the same length and order.
	 */
	static final String[] mapKeys = { "photo", "id", "name", "city", "selectImg" };
	static final int[] viewIds = { R.id.contactPhoto, R.id.contactId, R.id.contactName, R.id.contactType, R.id.contactSelect };
	
	/**
	 * One HashMap per row, read by list position in onItemClick; its "id" entry is the contact id
	 * used in the prompts.
	 */
	List items;
	MapAdapter adapter;
	ListView listView;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	
	/**
	 * The positions added as contacts, keyed by list position.
	 */
	Map results = new HashMap();
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Button_Back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommandation);
		
		this.listView = (ListView) findViewById(R.id.ListView);
		this.listView.setOnItemClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		
		this.progressDialog = ProgressDialog.show(this, getString(R.string.Hint_Searching), getString(R.string.Hint_Wait));
		// The list is fetched off the UI thread; RecommendationRoomListCallback posts the outcome back.
		RecommendationRequest request = new RecommendationRequest(new RecommendationRoomListCallback(this), PrefsStore.getToken(getApplicationContext()));
		new Thread(request).start();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		HashMap item = (HashMap) this.items.get(position);
		String contactId = (String) item.get("id");
		
		// A row already added on this screen gets the add-error text instead of a second
		// confirmation.
		if (this.results.containsKey(position))
		{
			showMessage(getString(R.string.AddContact_AddError, contactId));
		}
		else
		{
			DialogUtil.showConfirmDialog(this, getString(R.string.AddContact_AddConfirm, contactId), new RecommendationAddClickListener(this, contactId, position, item));
		}
	}
	
	/**
	 * Posting to handler lets callbacks running on the request thread show dialogs on the UI
	 * thread.
	 */
	final void showMessage(String message)
	{
		handler.post(new ShowErrorDialogRunnable(this, message));
	}
	
	/**
	 * refreshState runs before super.onResume here and before super.onStop below, the same pair
	 * the other screens in this package use.
	 */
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
