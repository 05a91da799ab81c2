package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.DialogUtil;

/** The Class TopicErrorTask. */
final class TopicErrorTask implements Runnable {
    
    /** The topic. */
    private Topic topic;
    
    /** The message. */
    private final String message;

    /**
     * Instantiates a new topic error task.
     *
     * @param topic the topic
     * @param message the message
     */
    TopicErrorTask(Topic topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    @Override
    public final void run() {
        // The dialog may be absent, so it is checked first. The message is shown either way, with
        // no click listener.
        if (topic.progressDialog != null) {
            topic.progressDialog.dismiss();
        }
        DialogUtil.showMessage(topic, message, null);
    }
}
