/*
 * Handles message-sync replies for GMRequestService. The received messages go to handleMessages.
 * Another request is made whenever the returned id differs from the static lastMsgId, so fetching
 * repeats until the id stops changing.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.MessageListCallback;
import com.pririria.app.GeoMe.message.Message;

/** The Class MessageSyncCallback. */
final class MessageSyncCallback implements MessageListCallback {
    
    /** The service. */
    private GMRequestService service;

    /**
     * Instantiates a new message sync callback.
     *
     * @param service the service
     */
    MessageSyncCallback(GMRequestService service) {
        this.service = service;
    }

    @Override
    public final void onResults(String newMsgId, Message[] messages) {
        GMRequestService.handleMessages(service, messages);
        if (!GMRequestService.lastMsgId.equals(newMsgId)) {
            GMRequestService.lastMsgId = newMsgId;
            GMRequestService.requestMessages(service);
        }
    }

    @Override
    public final void onError(int error) {
        switch (error) {
            // Error -999 retries the request at once and -2 logs the user out; any other code is
            // ignored.
            case -999:
                GMRequestService.requestMessages(service);
                break;
            case -2:
                GMRequestService.requestLogout(service);
                break;
        }
    }
}
