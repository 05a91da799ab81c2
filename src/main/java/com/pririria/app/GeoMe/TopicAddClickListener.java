package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

/** Sends the request that adds the chosen contact. */
final class TopicAddClickListener implements DialogInterface.OnClickListener {
    final Topic topic;
    
    /** The id of the contact to add. */
    private final String contactId;
    
    /** The contact's position in the list. */
    private final int position;
    
    /** The map. */
    private final HashMap map;

    /**
     * Instantiates a new topic add click listener.
     *
     * @param topic the topic
     * @param contactId the id of the contact to add
     * @param position the contact's position in the list
     * @param map the map
     */
    TopicAddClickListener(Topic topic, String contactId, int position, HashMap map) {
        this.topic = topic;
        this.contactId = contactId;
        this.position = position;
        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The request runs on a new thread with the stored token, and its JSON lists only this one
        // contact id. The button pressed is not checked, so this listener belongs only on the confirming
        // button.
        ModifyContactRequest request = new ModifyContactRequest(new TopicAddContactCallback(this, position, contactId, map),
                PrefsStore.getToken(topic.getApplicationContext()), ModifyContactRequest.buildModiJson("add", new String[] {contactId}));
        new Thread(request).start();
    }
}
