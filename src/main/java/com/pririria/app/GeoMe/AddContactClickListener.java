/*
 * Dialog button handler that asks the server to add one contact by name. onClick builds an "add"
 * ModifyContactRequest with the saved token and a SearchAddContactCallback that carries this
 * listener, the row position, the name and the row map. It then runs the request on a new thread
 * so the network call happens off the UI thread.
 */
package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

final class AddContactClickListener implements DialogInterface.OnClickListener {
    final AddContact activity;
    private final String name;
    private final int position;
    private final HashMap map;
    
    AddContactClickListener(AddContact activity, String name, int position, HashMap map) {
        super();
        this.activity = activity;
        this.name = name;
        // The row's position is kept and later passed to SearchAddContactCallback.
        this.position = position;
        this.map = map;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The token is read from PrefsStore at click time, not when the listener is built.
        ModifyContactRequest request = new ModifyContactRequest(new SearchAddContactCallback(this, this.position, this.name, this.map), PrefsStore.getToken(this.activity.getApplicationContext()), ModifyContactRequest.buildModiJson("add", new String[]
        { this.name }));
        (new Thread(request)).start();
    }
}
