/*
 * Owns one socket to a peer and moves raw bytes over it. sendFile streams a file out. run, started
 * on its own thread once a socket exists, writes everything that arrives into a new .jpg file on
 * external storage. The four-argument constructor gets its socket through MainConnectThread's
 * relay handshake; the three-argument one accepts or makes a direct TCP connection. Both block the
 * caller until a socket is ready or a timeout passes. There is no framing: the end of the stream
 * marks the end of the file. A failed send or receive sets activeSocket to null, which isConnected
 * reports as disconnected.
 */
package com.pririria.app.GeoMe.socket;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class PeerConnection implements Runnable
{
    private static final String TAG = "GMSocket";

    private static String tagSendFile = "sendFile";
    private static String tagMessage = "message";
    private static String tagClose = "close";
    /**
     * Control socket to the relay host, set by MainConnectThread; it may also become activeSocket.
     */
    Socket dataSocket;

    // 是否啟動連接的一方
    boolean initiator = false;

    // 傳遞用的 Scoket
    Socket activeSocket;
    /**
     * Sent to the relay in the init and hole and ready lines to pair the two sides.
     */
    String peerId;

    // 中繼伺服器的位址
    String relayHost;

    // 連線的身分證字號
    private String sessionId;

    /**
     * id becomes sessionId, while the peerId argument carries the handshake code. After at most 30
     * seconds the caller gets control back even if the handshake is still running. In that case
     * isConnected is false until the background thread sets activeSocket.
     */
    public PeerConnection(String id, boolean initiator, String peerId, String relayHost)
    {
        sessionId = id;
        this.initiator = initiator;
        this.peerId = peerId;
        this.relayHost = relayHost;

        MainConnectThread t = new MainConnectThread(this, initiator, peerId);
        t.start();
        try
        {
            // 等到穿透或中繼的連線建立，最多 30 秒
            t.join(30000);
        }
        catch (InterruptedException e)
        {
            Log.d(TAG, e.toString());
        }
    }

    // 無ip:作為伺服器等待連線
    // 有ip:作為客戶端連線
    public PeerConnection(String id, int port, String ip)
    {
        boolean isConnected = true;
        // 連線的身份證字號
        sessionId = id;

        // A null, empty or whitespace-only ip selects server mode.
        if (ip == null || ip.trim().equals(""))
        {
            // 在 Any:port 建立伺服器，接到連線或逾時後關閉，不佔住 port
            try (ServerSocket ss = new ServerSocket(port))
            {
                // When the timeout expires, accept throws SocketTimeoutException, an IOException,
                // which marks the connection as failed.
                ss.setSoTimeout(10000);

                Log.d(TAG, "Waiting...");

                // 等待客戶端連線
                activeSocket = ss.accept();
                Log.d(TAG, "Accepted server connection :");
            }
            catch (IOException e)
            {
                Log.d(TAG, e.toString());
                isConnected = false;
            }
        }
        else
        {
            try
            {
                // 與伺服器連線
                activeSocket = new Socket(ip, port);
                Log.d(TAG, "Accepted client connection :");

            }
            catch (IOException e)
            {
                Log.d(TAG, "GMSocket: " + e.toString());
                isConnected = false;
            }
        }

        // The receive thread starts only once a socket exists, so run never sees a null
        // activeSocket from this path.
        if (activeSocket != null && isConnected)
        {
            new Thread(this).start();
            Log.d(TAG, "GMSocket:" + "StartListen");
        }

    }

    // 送出失敗時回傳 false
    public final boolean sendFile(File file)
    {
        try
        {

            // 為了傳送檔案
            // 把指定的檔案資料包成DataInputStream的資料流物件
            DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // 建立一個 OutputStream的資料流物件，使得可以把網路資料寫出到串接的電腦。
            DataOutputStream dos = new DataOutputStream(activeSocket.getOutputStream());

            // 每次傳送的檔案區塊大小（8K）
            int BUFFER_SIZE = 8192;
            byte[] buf = new byte[BUFFER_SIZE];
            int read = 0;

            // 從檔案資料中讀取指定大小的資料放入緩衝陣列中，
            // read == -1表示到達檔案尾端，檔案傳輸結束
            Log.d(TAG, "sendFile: start");
            while ((read = dis.read(buf)) != -1)
            {

                // 把緩衝陣列的資料送出至網路的另一端。
                dos.write(buf, 0, read);
                // 將緩衝區的資料確實送出。
                dos.flush();
            }
            // 關閉資料流
            dis.close();
            // Closing the socket's output stream closes the socket itself, so isConnected is false
            // after one file has been sent.
            dos.close();
            Log.d(TAG, "sendFile: fin");
            return true;
        }
        catch (final Exception e)
        {
            // Any failure marks the connection unusable through isConnected.
            activeSocket = null;
            Log.d(TAG, "sendFile: Exception" + e.toString());
            return false;
        }
    }

    @Override
    public final void run()
    {
        // 收到的檔案名稱，每個連線以開始接收的時間命名，不蓋掉先前收到的檔案
        String fname = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";

        // 每次接收的檔案區塊大小
        int BUFFER_SIZE = 8192;

        DataInputStream dis;

        try
        {

            // 建立一個 InputStream的資料流物件，用來接收網路另一端傳來的資料。
            dis = new DataInputStream(new BufferedInputStream(activeSocket.getInputStream()));

            Log.d(TAG, "receive:start:" + "filePath:" + fname);

            // 緩衝陣列
            byte[] buf = new byte[BUFFER_SIZE];

            // 收到第一段資料後才建立本地暫存檔案的連接串流，只送不收的一方不動到檔案
            int read = dis.read(buf);
            File file = new File(fname);
            file.delete();
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));

            // 從網路傳來的資料，寫入本地暫存檔案，每次讀取 BUFFER_SIZE 大小
            // read==-1 表示傳來訊號====檔案結尾
            for (; read != -1; read = dis.read(buf))
            {
                dos.write(buf, 0, read);
            }

            // 關閉網路，檔案的連接串流
            dos.close();
            // Closing the input stream also closes the socket.
            dis.close();

            Log.d(TAG, "receive:finish:" + "FILE:" + file.getAbsolutePath());
        }
        catch (Exception e)
        {
            activeSocket = null;
            Log.d(TAG, "receive:Exception:" + e.toString());
        }
    }

    public final boolean isConnected()
    {
        // Only detects a null or locally closed socket; a peer that has gone away still counts as
        // connected until a read or write fails.
        return activeSocket != null && !activeSocket.isClosed();
    }
}
