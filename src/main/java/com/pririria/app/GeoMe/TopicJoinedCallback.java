/*
 * Runs when an ActionCallback action completes for a row of the Topic screen. It records the row
 * position as selected, shows the success text with the name, and posts a SelectImageUpdater to
 * the screen's handler. The row image therefore changes on the handler's thread.
 */
package com.pririria.app.GeoMe;

import java.util.HashMap;

/** The Class TopicJoinedCallback. */
final class TopicJoinedCallback implements ActionCallback {
    
    /** The map. */
    private final HashMap map;
    
    /** The name. */
    private final String name;
    
    /** The position. */
    private final int position;
    /**
     * This is the screen whose selection map, messages and handler the callback uses.
     */
    final Topic topic;

    /**
     * Instantiates a new topic joined callback.
     *
     * @param topic the topic
     * @param position the position
     * @param name the name
     * @param map the map
     */
    TopicJoinedCallback(Topic topic, int position, String name, HashMap map) {
        this.topic = topic;
        this.position = position;
        this.name = name;
        this.map = map;
    }

    @Override
    public final void onComplete() {
        // The position is marked as added first. The message and the posted image update follow,
        // with the map passed in for that row.
        topic.selectedPositions.put(position, true);
        topic.showMessage(topic.getString(R.string.AddContact_AddSucceed, name));
        topic.handler.post(new SelectImageUpdater(this, map));
    }
}
