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
        PeerConnection p = service.manager.reply(id, port);
        if (p == null)
        {
            service.manager.startHole(id, true, code);
            List l = (List) service.pendingFiles.get(id);
            if (l != null)
            {
                p = service.manager.getConnection(id);
                for (Iterator it = l.iterator(); it.hasNext();)
                {
                    Object s = it.next();
                    if (s instanceof File)
                    {
                        p.sendFile((File) s);
                        it.remove();
                    }
                }

                service.pendingFiles.remove(id);
            }
        }
    }

    // ConfirmHole
    @Override
    public final void answerHole(String id, String code)
    {
        service.manager.startHole(id, false, code);

        List l = (List) service.pendingFiles.get(id);
        if (l != null)
        {
            PeerConnection p = service.manager.getConnection(id);
            for (Iterator it = l.iterator(); it.hasNext();)
            {
                Object s = it.next();
                if (s instanceof File)
                {
                    p.sendFile((File) s);
                    it.remove();
                }
            }

            service.pendingFiles.remove(id);
        }
    }

    @Override
    public final boolean connectTo(String id, String ip, int port)
    {
        return service.manager.connectTo(id, ip, port);
    }

    @Override
    public final boolean sendFile(String id, String path)
    {
        return service.sendFile(id, new File(path));
    }

}
