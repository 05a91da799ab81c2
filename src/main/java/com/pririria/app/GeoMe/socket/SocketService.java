/*
 * Android bound service that exposes the socket API through a SocketServiceImpl binder. It holds
 * the state that binder uses: a ConnectionManager, created on the first start or bind, and
 * pendingFiles, which maps a peer id to a List of File objects that could not be sent yet.
 * sendFile reuses a live connection or invites the peer, and queues the file when sending fails.
 * SocketServiceImpl sends that queue after a relay handshake for the same peer.
 */
package com.pririria.app.GeoMe.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SocketService extends Service
{
    private static final String TAG = "GMSocket";

    /**
     * Null until onStartCommand or onBind runs ensureManager; SocketServiceImpl reads it directly.
     */
    ConnectionManager manager;

    // 等待穿透交換資料, 緩存檔案的容器
    HashMap pendingFiles = new HashMap();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ensureManager();
        return super.onStartCommand(intent, flags, startId);
    }

    private void ensureManager()
    {
        if (manager == null)
        {
            // 建立個管理器
            manager = new ConnectionManager(this);
        }
    }

    public SocketService()
    {
        super();
        // 創建Binder
        binder = new SocketServiceImpl(this);

    }

    private final SocketServiceStub binder;

    @Override
    public IBinder onBind(Intent intent)
    {
        ensureManager();
        Log.d(TAG, "onBind");
        return binder;
    }

    /**
     * May block the calling binder thread for up to 10 seconds, because invite waits for the peer
     * to connect to its server port.
     */
    public final boolean sendFile(String id, File file)
    {
        Log.d(TAG, "sendFile:start:" + file.getAbsolutePath());
        PeerConnection p2c = manager.getConnection(id);
        if (p2c == null || !p2c.isConnected())
        {

            // 沒有現有的連線P2C,發送邀請
            p2c = manager.invite(id);
        }
        // PeerConnection 初始化成功,且已成功連上,檔案也已送出
        if (p2c != null && p2c.isConnected() && p2c.sendFile(file))
        {
            Log.d(TAG, "sendFile:send:" + file.getAbsolutePath());
            return true;
        }
        // 發送邀請後失敗,或是已有連線,但和指定id的連線有問題或送出失敗, 先緩存檔案名稱與對象
        else
        {
            // 緩存檔案
            List files = (List) pendingFiles.get(id);
            if (files == null)
            {
                files = new ArrayList();
                pendingFiles.put(id, files);
            }
            files.add(file);
            Log.d(TAG, "sendFile:not send:" + file.getAbsolutePath());
            return false;
        }
    }

}
