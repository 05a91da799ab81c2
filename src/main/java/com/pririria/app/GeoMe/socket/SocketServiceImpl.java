/*
 * Implements the service's binder methods by delegating to the owning SocketService's
 * ConnectionManager and pending-file queue. requestHole first tries a direct reply connection on
 * the given port and falls back to a relay handshake as initiator. answerHole starts a relay
 * handshake as responder straight away. After either handshake, every queued File for that peer is
 * sent over the connection from getConnection, and the peer's queue entry is removed.
 */
package com.pririria.app.GeoMe.socket;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class SocketServiceImpl extends SocketServiceStub
{
    private SocketService service;

    SocketServiceImpl(SocketService service)
    {
        this.service = service;
    }

    // InvitePeer
    @Override
    public final void requestHole(String id, int port, String code)
    {

        // 對方不存在/不在線上
        PeerConnection connection = service.manager.reply(id, port);
        if (connection == null)
        {
            // Blocks for up to 30 seconds while the relay handshake runs.
            service.manager.startHole(id, true, code);
            List files = (List) service.pendingFiles.get(id);
            if (files != null)
            {
                connection = service.manager.getConnection(id);
                for (Iterator it = files.iterator(); it.hasNext();)
                {
                    Object item = it.next();
                    if (item instanceof File)
                    {
                        // The result is ignored; the file leaves the queue whether or not it was
                        // sent.
                        connection.sendFile((File) item);
                        it.remove();
                    }
                }

                // Drops the now-empty list so later sendFile calls start a fresh one.
                service.pendingFiles.remove(id);
            }
        }
    }

    // ConfirmHole
    @Override
    public final void answerHole(String id, String code)
    {
        // Responder role: this side waits for the relay's init line instead of sending ready
        // first.
        service.manager.startHole(id, false, code);

        List files = (List) service.pendingFiles.get(id);
        if (files != null)
        {
            PeerConnection connection = service.manager.getConnection(id);
            for (Iterator it = files.iterator(); it.hasNext();)
            {
                Object item = it.next();
                if (item instanceof File)
                {
                    connection.sendFile((File) item);
                    it.remove();
                }
            }

            service.pendingFiles.remove(id);
        }
    }

    @Override
    public final boolean connectTo(String id, String ip, int port)
    {
        // Returns true only if the direct TCP connection opened; only then is it stored.
        return service.manager.connectTo(id, ip, port);
    }

    @Override
    public final boolean sendFile(String id, String path)
    {
        // The path is turned into a File without any check; SocketService decides whether to send
        // or queue it.
        return service.sendFile(id, new File(path));
    }

}
