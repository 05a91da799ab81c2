/*
 * Rebuilds the add-contact search result list from a search response. Each UserSearchResult
 * becomes a HashMap row holding a lazily loaded avatar, an id, a name, a city and the add-button
 * image. The rows are wrapped in a new MapAdapter that is set on the result list, and then the
 * progress dialog is dismissed. An empty response shows a completion message and reveals the
 * recommendation hint; otherwise the hint is hidden.
 */
package com.pririria.app.GeoMe;

import android.view.View;

import com.pririria.app.GeoMe.api.UserSearchResult;
import com.pririria.app.GeoMe.util.MapAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The Class ContactListUpdater. */
final class ContactListUpdater implements Runnable {
    
    /** The owner. */
    final ContactSearchCallback owner;
    
    /** The contacts. */
    private final UserSearchResult[] contacts;

    /**
     * Instantiates a new contact list updater.
     *
     * @param owner the owner
     * @param contacts the contacts
     */
    ContactListUpdater(ContactSearchCallback owner, UserSearchResult[] contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        // A fresh list is made on each run, so rows from an earlier search are discarded rather
        // than added to.
        owner.activity.results = new ArrayList();
        
        //整理回傳的聯絡人資料，放到MapAdapter
        for (UserSearchResult result : contacts) {
            // The user id, full name and city fill the row's id, name and city.
            String contactId = result.userId;
            HashMap map = new HashMap();
            map.put("photo", new AvatarLoader(this, contactId));
            map.put("id", contactId);
            // The literal full name "n/a" is shown as an empty name.
            map.put("name", result.fullname.equals("n/a") ? "" : result.fullname);
            map.put("city", result.city);
            map.put("selectImg", R.drawable.btn_add);
            owner.activity.results.add(map);
        }
        // AddContact.contactKeys and contactViewIds decide which row values fill which views of
        // the invite_contact_item layout.
        owner.activity.entryAdapter = new MapAdapter(owner.activity.getApplicationContext(), owner.activity.results,
                R.layout.invite_contact_item, AddContact.contactKeys, AddContact.contactViewIds);
        owner.activity.resultList.setAdapter(owner.activity.entryAdapter);
        owner.activity.entryAdapter.notifyDataSetChanged();
        if (owner.activity.progressDialog != null) {
            owner.activity.progressDialog.dismiss();
        }
        if (contacts.length == 0) {
            owner.activity.showMessage(owner.activity.getString(R.string.AddContact_StarchComplete));
            owner.activity.findViewById(R.id.TextView_HintRecommandation).setVisibility(View.VISIBLE);
        } else {
            owner.activity.findViewById(R.id.TextView_HintRecommandation).setVisibility(View.GONE);
        }
    }
}
