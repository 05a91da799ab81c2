package com.pririria.app.GeoMe;

import android.content.DialogInterface;

import com.pririria.app.GeoMe.api.ModifyContactRequest;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.HashMap;

/** Sends the request that adds the chosen contact. */
final class TopicAddClickListener implements DialogInterface.OnClickListener {
    final Topic topic;
    
    /** The name. */
    private final String name;
    
    /** The type. */
    private final int type;
    
    /** The map. */
    private final HashMap map;

    /**
     * Instantiates a new topic add click listener.
     *
     * @param topic the topic
     * @param name the name
     * @param type the type
     * @param map the map
     */
    TopicAddClickListener(Topic topic, String name, int type, HashMap map) {
        this.topic = topic;
        this.name = name;
        this.type = type;
        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The request runs on a new thread with the stored token, and its JSON lists only this one
        // name. The button pressed is not checked, so this listener belongs only on the confirming
        // button.
        ModifyContactRequest request = new ModifyContactRequest(new AddContactCallback2(this, type, name, map),
                PrefsStore.getToken(topic.getApplicationContext()), ModifyContactRequest.buildModiJson("add", new String[] {name}));
        new Thread(request).start();
    }
}
