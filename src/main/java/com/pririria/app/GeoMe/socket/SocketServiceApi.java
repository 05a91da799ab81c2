/*
 * Binder interface of the socket service. SocketServiceStub decodes incoming transactions into
 * these four calls, and DESCRIPTOR is the interface token checked on each one.
 */
package com.pririria.app.GeoMe.socket;

import android.os.IInterface;

public interface SocketServiceApi extends IInterface
{
    public static final String DESCRIPTOR = "com.pririria.app.GeoMe.socket.ISocketService";

    public void requestHole(String id, int port, String code);

    public boolean sendFile(String id, String path);

    public boolean connectTo(String id, String ip, int port);

    public void answerHole(String id, String code);
}
