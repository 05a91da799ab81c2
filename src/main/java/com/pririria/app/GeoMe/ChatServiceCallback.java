/*
 * Relays chat service events to the open ChatActivity. Message, delivery and read events are
 * posted to the activity's handler as runnables, and status changes are posted to the contact
 * gallery. Events for other contacts are dropped by comparing ids with the activity's chatTarget.
 * The callbacks only read activity state and leave the UI work to the posted tasks, and stop
 * finishes the activity.
 */
package com.pririria.app.GeoMe;

import android.os.IBinder;

/** The Class ChatServiceCallback. */
final class ChatServiceCallback implements RemoteCallbackService {
    final ChatActivity activity;

    /**
     * Instantiates a new chat service callback.
     *
     * @param activity the activity
     */
    ChatServiceCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void stop() {
        activity.finish();
    }

    @Override
    public final void onMessageReceived(String messageJson) {
        activity.handler.post(new ChatMessageUpdater(this, messageJson));
    }

    @Override
    public final void onDelivered(String contactId, String deliveredMid) {
        // Only messages for the open chat are handled. deliveredMid must be a decimal number, or
        // Long.valueOf throws NumberFormatException.
        if (activity.chatTarget.contactId.equals(contactId)) {
            long maxMid = Long.valueOf(deliveredMid).longValue();
            activity.handler.post(new MessageStatusUpdater(this, maxMid));
        }
    }

    @Override
    public final IBinder asBinder() {
        return activity.serviceBinder;
    }

    @Override
    public final void onStatusChanged(String contactId) {
        boolean needRefresh = false;
        // For a group chat, a refresh is needed when the contact is in chatroomMembers; for a
        // one-to-one chat, only when it is the chat partner's id.
        if (activity.chatTarget.group) {
            needRefresh = activity.chatTarget.chatroomMembers.get(contactId) != null;
        } else {
            needRefresh = contactId.equals(activity.chatTarget.contactId);
        }
        if (needRefresh) {
            activity.contactGallery.post(new ChatRefreshRunnable(this));
        }
    }

    @Override
    public final void onRead(String contactId, String readMid) {
        if (activity.chatTarget.contactId.equals(contactId)) {
            // Like deliveredMid, readMid must parse as a decimal long, or this throws.
            long maxMid = Long.valueOf(readMid).longValue();
            activity.handler.post(new RemoveMessagesTask(this, maxMid));
        }
    }
}
