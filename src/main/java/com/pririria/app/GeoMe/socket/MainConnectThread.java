/*
 * Runs the relay part of a PeerConnection's setup on its own thread. It opens a control socket to
 * the relay host on port 18001, announces itself as initiator ('1') or responder ('2') for a peer
 * id, and handles only the first line the relay sends back. A responder that gets an init line
 * connects out from a local port, listens on that same port, and tells the relay it is ready. An
 * initiator that gets a ready line connects to the ip and port in that line. Whichever socket
 * results becomes connection.activeSocket, with the relay socket as the fallback, and
 * PeerConnection.run is started on it. The thread writes the package-private fields of the shared
 * PeerConnection, whose constructor joins it for up to 30 seconds.
 */
package com.pririria.app.GeoMe.socket;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

final class MainConnectThread extends Thread
{
    private static final String    TAG = "GMSocket";

    /**
     * Shared with the PeerConnection constructor, which reads activeSocket after join; this thread
     * writes dataSocket and activeSocket.
     */
    private PeerConnection         connection;

    private final boolean          initiator;

    private final String           peerId;

    MainConnectThread(PeerConnection connection, boolean initiator, String peerId)
    {
        super();

        this.connection = connection;

        this.initiator = initiator;

        this.peerId = peerId;
    }

    @Override
    public final void run()
    {
        BufferedReader in = null;
        PrintWriter out = null;

        try
        {
            // The control socket also serves as the data path when no direct socket is made, so it
            // is kept open on that path.
            connection.dataSocket = new Socket(connection.relayHost, 18001);
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(connection.dataSocket.getOutputStream())), true);

            // 傳送init資訊
            char initTag = initiator ? '1' : '2';

            // For example, an initiator with peer id "abc" sends "1:abc:init". The writer
            // autoflushes on println.
            String sendText = initTag + ":" + peerId + ":" + "init";
            out.println(sendText);
            out.flush();
            Log.d(TAG, "GMSocket:" + "connectToMain:sendText:" + sendText);

            in = new BufferedReader(new InputStreamReader(connection.dataSocket.getInputStream()));
            String message;
            // 一直監聽，直到連線結束或出現例外問題
            while ((message = in.readLine()) != null)
            {
                Log.d(TAG, "GMSocket:" + "connectToMain:" + "Reader:message:" + message);

                String[] arr = message.split(":");

                // tag
                String tag = arr[0];
                // ip
                String ip = arr[1];
                // port
                int port = Integer.valueOf(arr[2]);
                // init port
                int initPort = 18002;

                Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "action:" + tag + ",ip:" + ip + "port:" + port);

                // Only a responder acts on init and only an initiator acts on ready. Any other tag
                // skips both branches and goes straight to the fallback below.
                if ("init".equals(tag) && !connection.initiator)
                {
                    try
                    {
                        // 開始嘗試穿透
                        Socket hole = new Socket();
                        // Reuse-address lets the local port taken below be bound again by the
                        // ServerSocket soon after this socket closes.
                        hole.setKeepAlive(true);
                        hole.setReuseAddress(true);

                        hole.connect(new InetSocketAddress(connection.relayHost, initPort));

                        // Captured before close, because the ServerSocket below must listen on the
                        // same local port the relay saw this connection come from.
                        int localPort = hole.getLocalPort();

                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "connect:" + connection.relayHost + ':' + initPort);

                        // 通知A方嘗試穿透,設定這邊的port
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(hole.getOutputStream()));
                        PrintWriter pw = new PrintWriter(bw, true);

                        // Sent on the hole socket to port 18002, not on the control socket. For
                        // example, it is "2:abc:hole" for peer id "abc".
                        String text = "2:" + connection.peerId + ":" + "hole";
                        pw.println(text);
                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "send18002:" + text);
                        pw.flush();

                        pw.close();
                        hole.close();

                        try
                        {
                            // Outbound attempt to the address the relay sent. Any failure is
                            // ignored and the flow goes on to listening.
                            hole = new Socket(ip, port);
                            Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "connect:" + ip + ':' + port);
                            hole.close();
                        }
                        catch (final Exception e)
                        {
                            // do nothing
                        }

                        ServerSocket holeServer = new ServerSocket(localPort);

                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "listen:" + localPort);

                        // If no peer connects within 10 seconds, accept throws an IOException that
                        // the catch below logs. activeSocket stays null, and the fallback hands it
                        // the relay socket.
                        holeServer.setSoTimeout(10000);

                        // 通知A方等候
                        bw = new BufferedWriter(new OutputStreamWriter(connection.dataSocket.getOutputStream()));
                        pw = new PrintWriter(bw, true);

                        text = "2:" + connection.peerId + ":" + "ready";
                        pw.println(text);
                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "send18001:" + text);
                        pw.flush();

                        try
                        {
                            connection.activeSocket = holeServer.accept();
                        }
                        finally
                        {
                            // Closing the listener does not close the accepted socket, which now
                            // belongs to the connection.
                            holeServer.close();
                        }

                    }
                    catch (IOException e)
                    {
                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "IOException:" + e.toString());
                    }
                }
                else if ("ready".equals(tag) && connection.initiator)
                {
                    try
                    {
                        // On failure activeSocket stays null, and the relay socket becomes the
                        // data path below.
                        connection.activeSocket = new Socket(ip, port);
                    }
                    catch (UnknownHostException e)
                    {
                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "UnknownHostException:" + e.toString());
                    }
                    catch (IOException e)
                    {
                        Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "IOException:" + e.toString());
                    }

                }

                // With no direct socket, the relay socket carries the data. Otherwise the relay
                // socket is closed because nothing else uses it.
                if (connection.activeSocket == null)
                {
                    connection.activeSocket = connection.dataSocket;
                }
                else
                {
                    try
                    {
                        connection.dataSocket.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (connection.activeSocket == null)
                {
                    Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "no socket");
                }
                else
                {
                    Log.d(TAG, "GMSocket:" + "HoleonReceive:" + "has socket");
                }

                // 連線已定，開始接收對方傳來的資料
                new Thread(connection).start();
                return;
            }

            // Reached only when the relay ends the stream before sending a line; no active socket
            // is set.
            in.close();

            // 中斷與StreamWriter之間的 Streams
            out.close();

            // 關閉TcpClient
            connection.dataSocket.close();
        }
        catch (UnknownHostException e)
        {
            Log.d(TAG, "GMSocket:" + "connectToMain:" + "UnknownHostException:" + e.toString());
            try
            {
                connection.dataSocket.close();
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        catch (IOException e)
        {
            Log.d(TAG, "GMSocket:" + "connectToMain:" + "IOException:" + e.toString());
            try
            {
                connection.dataSocket.close();
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        super.run();
    }
}
