/*
 * Provides a screen for searching contacts by typed text and adding a chosen result after
 * confirmation. A search click hides the keyboard, rejects a blank query and clears the selected
 * positions. It then shows a progress dialog and runs a SearchRequest on a new thread with the
 * stored token, and ContactSearchCallback receives the outcome. A list click looks the row up in
 * results by position. A position already in selectedPositions gives an error and posts
 * ContactSelectImageRunnable; any other position opens a confirm dialog whose
 * AddContactClickListener does the adding. Messages go through the handler, so they may be raised
 * from any thread.
 */
package com.pririria.app.GeoMe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pririria.app.GeoMe.api.SearchCallback;
import com.pririria.app.GeoMe.api.SearchRequest;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.MapAdapter;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContact extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Parallel to contactViewIds: the key at each index belongs to the view id at the same index,
	 * so both arrays must keep the same length and order.
	 */
	static final String[] contactKeys = { "photo", "id", "name", "city", "selectImg" };
	static final int[] contactViewIds = { R.id.contactPhoto, R.id.contactId, R.id.contactName, R.id.contactType, R.id.contactSelect };
	
	private EditText searchInput;
	ListView resultList;
	MapAdapter entryAdapter;
	List results;
	ProgressDialog progressDialog;
	
	/**
	 * Keyed by list position (autoboxed Integer), so it only makes sense for the current result
	 * list; a new search clears it.
	 */
	Map selectedPositions = new HashMap();
	private SearchCallback searchCallback = new ContactSearchCallback(this);
	
	Handler handler = new Handler();
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Button_Back:
		{
			finish();
			break;
		}
		case R.id.Button_SearchContact:
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
			
			String queryString = this.searchInput.getText().toString();
			// Whitespace-only input counts as empty and never starts a request.
			if (!queryString.trim().equals(""))
			{
				// Cleared before the new request because old positions would otherwise match rows
				// of the next result list.
				this.selectedPositions.clear();
				
				this.progressDialog = ProgressDialog.show(this, getString(R.string.Hint_Searching), getString(R.string.Hint_Wait));
				
				// The token comes from PrefsStore; the request runs off the UI thread and reports
				// back only through searchCallback.
				SearchRequest runnable = new SearchRequest(this.searchCallback, PrefsStore.getToken(getApplicationContext()), queryString);
				new Thread(runnable).start();
			}
			else
			{
				showMessage(getString(R.string.AddContact_InputError));
			}
			
			break;
		}
		case R.id.Button_Recommandation:
		{
			Intent intent = new Intent(this, Recommandation.class);
			startActivity(intent);
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		
		this.searchInput = (EditText) findViewById(R.id.EditText_Search);
		
		this.resultList = (ListView) findViewById(R.id.ListView);
		this.resultList.setOnItemClickListener(this);
		
		findViewById(R.id.Button_SearchContact).setOnClickListener(this);
		findViewById(R.id.Button_Back).setOnClickListener(this);
		findViewById(R.id.Button_Recommandation).setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// results must already be filled and line up with the list rows, since the clicked
		// position indexes it directly.
		final HashMap item = (HashMap) this.results.get(position);
		
		final String contactId = (String) item.get("id");
		// The int position is autoboxed, matching the Integer keys used for the map.
		if (this.selectedPositions.containsKey(position))
		{
			showMessage(getString(R.string.AddContact_AddError, contactId));
			handler.post(new ContactSelectImageRunnable(this, item));
		}
		else
		{
			DialogUtil.showConfirmDialog(this, getString(R.string.AddContact_AddConfirm, contactId), new AddContactClickListener(this, contactId, position, item));
		}
	}
	
	/**
	 * Posting to the handler lets callers on background threads show a message without touching
	 * views directly.
	 */
	final void showMessage(String message)
	{
		handler.post(new ShowMessageRunnable(this, message));
	}
}
