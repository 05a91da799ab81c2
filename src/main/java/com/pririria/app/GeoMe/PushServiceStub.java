/*
 * Service-side IGMPushService implementation that adds callbacks to, or removes them from,
 * GMRequestService's callbacks. Null callbacks are ignored, so register and unregister with null
 * do nothing.
 */
package com.pririria.app.GeoMe;

final class PushServiceStub extends GMPushServiceStub {
    private GMRequestService service;
    
    PushServiceStub(GMRequestService requestService) {
        super();
        this.service = requestService;
    }
    
    @Override
    public final void registerCallback(RemoteCallbackService callback) {
        if(callback != null) {
            this.service.callbacks.register(callback);
        }
    }
    
    @Override
    public final void unregisterCallback(RemoteCallbackService callback) {
        if(callback != null) {
            this.service.callbacks.unregister(callback);
        }
    }
}
