package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.RoomInfoCallback;
import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.MessageStore;

/** The Class ChangeNameCallback. */
final class ChangeNameCallback implements RoomInfoCallback {
    
    /** The service. */
    private GMRequestService service;
    
    /** The room's id and its host. */
    private final String roomId, roomHost;
    
    /** The request. */
    private final ChangeRoomNameMessage request;
    
    /** The room's new name. */
    private final String newName;

    /**
     * Instantiates a new change name callback.
     *
     * @param service the service
     * @param roomId the room id
     * @param newName the new name
     * @param request the request
     * @param roomHost the room host
     */
    ChangeNameCallback(GMRequestService service, String roomId, String newName, ChangeRoomNameMessage request, String roomHost) {
        this.service = service;
        this.roomId = roomId;
        this.newName = newName;
        this.request = request;
        this.roomHost = roomHost;
    }

    @Override
    public final void onRoomInfo(String roomName, final String[] members, String roomImage, int roomType) {
        // The contact for roomId must exist in conversations, or this throws. Its name is set to
        // newName.
        service.conversations.get(roomId).name = newName;
        // The change message is stored and the store closed before listeners get its JSON.
        MessageStore storage = new MessageStore(service, roomId);
        storage.open();
        storage.saveMessage(request);
        storage.close();
        GMRequestService.postMessageReceived(service, request.toJson());
    }

    @Override
    public final void onError(int error) {
        // -100 retries the name change with the same arguments and -2 ends the session. Other
        // codes are dropped.
        switch (error) {
            case -100:
                GMRequestService.changeChatroomName(service, roomId, roomHost, newName);
                break;
            case -2:
                GMRequestService.requestLogout(service);
                break;
        }
    }
}
