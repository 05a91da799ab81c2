/*
 * Keeps one PeerConnection per peer id and creates them in three ways: as a direct server on a
 * local port (invite, reply), as a direct client to a given ip and port (connectTo), or through
 * the relay handshake (startHole). invite and reply first look for a public, non-loopback local
 * address and open a socket only if one is found. A connection is stored in the map only when it
 * reports connected; startHole is the exception and stores it whatever its state. getConnection
 * hides stored entries whose socket is gone, so callers get either a live connection or null.
 */
package com.pririria.app.GeoMe.socket;

import android.content.Context;
import android.util.Log;

import com.pririria.app.GeoMe.message.SocketMessage;
import com.pririria.app.GeoMe.util.PrefsStore;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public final class ConnectionManager
{
    private static final String TAG = "GMSocket";

    private Context context;
    /**
     * Keys are peer id strings and values are PeerConnection. A new connection for the same id
     * replaces the old one without closing it.
     */
    private HashMap connections;

    // Socket
    private static int port = 12345;

    public ConnectionManager(Context context)
    {
        this.context = context;
        connections = new HashMap();

    }

    /**
     * Returns the first address, across all interfaces, that is neither loopback nor site-local.
     * Site-local addresses (10/8, 172.16/12, 192.168/16) are only logged and skipped, so a device
     * that has only private addresses gets null.
     */
    private static String getLocalIpAddress()
    {
        try
        {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        final String ip = inetAddress.getHostAddress();
                        Log.d(TAG, "getLocalIpAddress: ip:" + ip);
                        if (!inetAddress.isSiteLocalAddress())
                        {
                            return ip;
                        }
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            Log.d(TAG, "getLocalIpAddress:" + "SocketException:" + ex.toString());
        }
        Log.d(TAG, "getLocalIpAddress:null");
        return null;
    }

    /**
     * The return value is what gates invite and reply: true only when a public local address was
     * found.
     */
    private boolean notifyPeer(int p, boolean isInvite)
    {
        String userId = PrefsStore.getUserId(context);
        String ip = getLocalIpAddress();

        new SocketMessage(userId, "tcp", (isInvite ? "invite" : "reply"), ip, p + "", p + "").toJson();

        return ip != null;
    }

    public final PeerConnection invite(String id)
    {
        PeerConnection p2c = null;

        // 通知外部抓到的ip與生成port
        if (notifyPeer(port, true))
        {
            // Socket 連線
            p2c = new PeerConnection(id, port, null);
        }

        // Connections that failed or timed out are dropped rather than stored.
        if (p2c != null && p2c.isConnected())
        {
            connections.put(id, p2c);
        }
        else
        {
            p2c = null;
        }

        return p2c;
    }

    public final PeerConnection reply(String id, int p)
    {
        PeerConnection p2c = null;

        // 通知外部抓到的ip與生成port
        if (notifyPeer(p, false))
        {
            // Socket 連線
            p2c = new PeerConnection(id, p, null);
        }

        if (p2c != null && p2c.isConnected())
        {
            connections.put(id, p2c);
        }
        else
        {
            p2c = null;
        }

        return p2c;
    }

    public final void startHole(String id, boolean initiator, String code)
    {
        Log.d(TAG, "startHole:id:" + id);
        // The constructor blocks for up to 30 seconds while MainConnectThread runs the relay
        // handshake. It is stored even if not yet connected, because the handshake thread may
        // still set its socket later.
        PeerConnection p2c = new PeerConnection(id, initiator, code, PrefsStore.getRelayHost(context));
        connections.put(id, p2c);
    }

    public final boolean connectTo(String id, String ip, int p)
    {
        boolean ret = false;

        // Socket 連線
        PeerConnection p2c = new PeerConnection(id, p, ip);
        // A null ip here would turn this into a server wait, because PeerConnection treats a null
        // or blank ip as listen mode.
        if (p2c.isConnected())
        {

            connections.put(id, p2c);
            ret = true;
            Log.d(TAG, "connectTo:id:" + id + ",port:" + p + ",ip:" + ip);
        }

        return ret;
    }

    public final PeerConnection getConnection(String id)
    {
        // A closed or failed connection comes back as null, so callers treat it the same as an
        // unknown id.
        PeerConnection p2c = (PeerConnection) connections.get(id);
        if (p2c != null && !p2c.isConnected())
        {
            p2c = null;
        }
        return p2c;
    }

}
