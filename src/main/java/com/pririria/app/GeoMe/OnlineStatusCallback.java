package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.ProfileCallback;

/** The Class OnlineStatusCallback. */
final class OnlineStatusCallback implements ProfileCallback {
    
    /** The flag. */
    private final boolean flag;
    
    /** The service. */
    private GMRequestService service;

    /**
     * Instantiates a new online status callback.
     *
     * @param service the service
     * @param flag the flag
     */
    OnlineStatusCallback(GMRequestService service, boolean flag) {
        this.service = service;
        this.flag = flag;
    }

    @Override
    public final void onSuccess() {
        // The static flag changes only after the server confirms.
        GMRequestService.online = flag;
    }

    @Override
    public final void onError(int error) {
        // -999 retries with the same flag and -2 ends the session. Other codes leave the flag
        // unchanged.
        switch (error) {
            case -999:
                GMRequestService.setOnline(service, flag);
                break;
            case -2:
                GMRequestService.requestLogout(service);
                break;
        }
    }
}
