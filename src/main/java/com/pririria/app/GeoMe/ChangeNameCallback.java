package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.LoginResultCallback;
import com.pririria.app.GeoMe.message.ChangeRoomNameMessage;
import com.pririria.app.GeoMe.message.MessageStore;

/** The Class ChangeNameCallback. */
final class ChangeNameCallback implements LoginResultCallback {
    
    /** The service. */
    private GMRequestService service;
    
    /** The account and the token. */
    private final String account, token;
    
    /** The request. */
    private final ChangeRoomNameMessage request;
    
    /** The email. */
    private final String email;

    /**
     * Instantiates a new change name callback.
     *
     * @param service the service
     * @param account the account
     * @param email the email
     * @param request the request
     * @param token the token
     */
    ChangeNameCallback(GMRequestService service, String account, String email, ChangeRoomNameMessage request, String token) {
        this.service = service;
        this.account = account;
        this.email = email;
        this.request = request;
        this.token = token;
    }

    @Override
    public final void onLoggedIn(String newRoomId, final String[] members, String token, int ttl) {
        // The contact for account must exist in conversations, or this throws. Its name is set to
        // email.
        service.conversations.get(account).name = email;
        // The change message is stored and the store closed before listeners get its JSON.
        MessageStore storage = new MessageStore(service, account);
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
                GMRequestService.changeChatroomName(service, account, token, email);
                break;
            case -2:
                GMRequestService.requestLogout(service);
                break;
        }
    }
}
