/*
 * Routes the results of the Topic list request back to the Topic activity. The list is posted to
 * the list view as a TopicListUpdater, and errors are posted to the activity's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ListCallback;

import java.util.List;

/** The Class TopicResponseHandler. */
final class TopicResponseHandler implements ListCallback {
    final Topic topic;

    /**
     * Instantiates a new topic response handler.
     *
     * @param topic the topic
     */
    TopicResponseHandler(Topic topic) {
        this.topic = topic;
    }

    @Override
    public final void onError(int error) {
        switch (error) {
            // Error -2 posts the logout runnable; every other code gets the generic server-error
            // runnable.
            case -2:
                topic.handler.post(new TopicLogoutRunnable(this));
                break;
            default:
                topic.handler.post(new TopicServerErrorRunnable(this));
                break;
        }
    }

    @Override
    public final void onList(List list) {
        topic.listView.post(new TopicListUpdater(this, list));
    }
}
