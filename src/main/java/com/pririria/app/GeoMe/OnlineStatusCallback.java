package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ProfileCallback;

/** The Class OnlineStatusCallback. */
final class OnlineStatusCallback implements ProfileCallback {
    
    /** Whether the user is to be marked online. */
    private final boolean online;
    
    /** The service. */
    private GMRequestService service;

    /**
     * Instantiates a new online status callback.
     *
     * @param service the service
     * @param online whether the user is to be marked online
     */
    OnlineStatusCallback(GMRequestService service, boolean online) {
        this.service = service;
        this.online = online;
    }

    @Override
    public final void onSuccess() {
        // The static flag changes only after the server confirms.
        GMRequestService.online = online;
    }

    @Override
    public final void onError(int error) {
        // -999 retries with the same flag and -2 ends the session. Other codes leave the flag
        // unchanged.
        switch (error) {
            case -999:
                GMRequestService.setOnline(service, online);
                break;
            case -2:
                GMRequestService.requestLogout(service);
                break;
        }
    }
}
