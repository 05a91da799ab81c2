/*
 * Loads a contact's photo for the Topic screen. It either fetches the photo with a
 * PictureSearchRequest on a new thread or, once cachedData is non-null, delivers it through the
 * topic's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.PictureSearchRequest;
import com.pririria.app.GeoMe.util.LazyImage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.util.ResultCallback;

/** The Class ContactPhotoLoader. */
final class ContactPhotoLoader implements LazyImage {
    
    /** The key. */
    private final String key;
    Object cachedData;
    final Topic topic;

    /**
     * Instantiates a new contact photo loader.
     *
     * @param topic the topic
     * @param key the key
     */
    ContactPhotoLoader(Topic topic, String key) {
        this.topic = topic;
        this.key = key;
    }

    @Override
    public final void load(ResultCallback callback) {
        // Until cachedData is set, each call to load starts a separate request thread, using the
        // stored token and this loader's key.
        if (cachedData == null) {
            PictureSearchRequest request = new PictureSearchRequest(new PhotoLoadCallback(this, callback),
                    PrefsStore.getToken(topic.getApplicationContext()), key);
            new Thread(request).start();
        } else {
            topic.handler.post(new PhotoCallbackRunnable(this, callback));
        }
    }
}
