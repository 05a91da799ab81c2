/*
 * Keeps a long-lived HTTP POST going over a raw socket on one worker thread. Each pass of run
 * checks the kernel route table for a default route. With a route, it builds the request once,
 * connects if needed, writes the request, reads until the stream ends or a "0" line arrives, and
 * hands one line of the reply to processContent. Without a route, it closes the socket, waits up
 * to 30 seconds on the client's monitor and reports the elapsed time to the WaitListener. start
 * launches the worker and registers ConnectivityReceiver and DataStateListener, which read socket
 * and posting, close stale sockets and call notifyAll to cut the wait short; stop undoes all of
 * this.
 */
package com.pririria.comet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class CometClient implements Runnable
{
	/**
	 * Package-visible so both callbacks can inspect it; run replaces it and closeSocket clears it,
	 * both under the client lock.
	 */
	Socket	socket;
	/**
	 * True only while run writes the request; a callback that sees it true closes the socket out
	 * from under the write.
	 */
	volatile boolean posting=false;
	/**
	 * The worker; run keeps looping only while this field still names the running thread, so stop
	 * ends the loop by setting it to null.
	 */
	private Thread	thread;
	private Context context;
	private WaitListener listener;
	/**
	 * Set under the lock just before each wait, so run can measure how long the wait lasted.
	 */
	private long waitStart = 0;
	private long retryInterval = 2000;
	
	/**
	 * Built on the first pass that has a route and reused unchanged for every later post, so
	 * getPath and getParams are read only once.
	 */
	private String	request;
	
	public CometClient(Context c)
	{
		this.context = c;
	}
	    
	// Reads lines until the stream ends or a chunked terminator "0" is seen; returns the line before the last one read
	private static String readResponse(InputStream is) 
	{
		// Starts empty, so a stream that ends before any line is read yields "".
		String previousLine="";
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try 
	    {
	      while (true)
	    	{
	    	  
	    	  try
	    	  {
	    		  // An interrupt during this pause is swallowed; from outside, only closing the
	    		  // socket, which makes readLine return null or throw, ends this loop.
	    		  Thread.sleep(100);
	    	  }
	    	  catch(Exception ee){}
	    	  line = reader.readLine();
	    	  if (line == null)
	    	  {
	    		  Log.d("HxSocketComet","HxComet:line == null");
	    		  break;
	    	  }
	          sb.append(line).append("\n");
	          // Example: the lines "5", "hello", "0" return "hello", since previousLine is not
	          // advanced on the terminating "0"; a "0" right after the "Transfer-Encoding:
	          // chunked" line does not end the read.
	          if (!previousLine.equals("Transfer-Encoding: chunked") && line.equals("0"))
	          {
	        	  Log.d("HxSocketComet","!line2.equals(\"Transfer-Encoding: chunked\") && line.equals(\"0\")");
	        	  break;
	          }
	          previousLine = line;
	    	}
	     
	    } 
	    catch (IOException e) 
	    {
	    	Log.e("HxSocketComet","HxComet:convertStreamToString:"+e.toString());
	    	// run passes this null on to processContent unchanged.
	    	return null;
	    } 
	    Log.d("HxSocketComet","HxComet:Comet All read:"+sb.toString());
	    return previousLine;
	}
	
	/**
	 * Answers from the route table alone, not from Android's connectivity state; a missing file or
	 * a read error gives false.
	 */
	public static boolean hasDefaultRoute() 
	{ 

	    String routeFile = "/proc/self/net/route"; 
	    BufferedReader bufferedReader = null; 
	    FileReader fileReader = null; 

	    try 
	    { 
	        fileReader = new FileReader(routeFile); 
	    } 
	    catch (FileNotFoundException e) 
	    { 
	  
	    } 
	    if (fileReader == null) 
	    { 
	        return false; 
	    } 
	    bufferedReader = new BufferedReader(fileReader, 500); 
	  
	    String line = null; 

	    try 
	    { 
	        while ((line = bufferedReader.readLine()) != null) 
	        { 
	            // Splitting on each single whitespace character means a line counts only when it
	            // yields exactly 11 pieces.
	            String[] result = line.trim().split("\\s"); 

	            if (result.length != 11) 
	            { 
	                continue; 
	            } 
	            // Default route: destination 0.0.0.0 with a gateway set and mask 0.0.0.0
	            if ("00000000".equals(result[1]) && !("00000000".equals(result[2])) && result[7].equals("00000000")) 
	            { 
	                fileReader.close(); 
	                return true; 
	            } 
	        } 
	        fileReader.close(); 
	    } 
	    catch (IOException e) 
	    { 
			Log.e("Morgan",e.toString());
	    } 
	    return false; 
	}
	/**
	 * Uses the client lock that the worker holds while replacing the socket. It is called by the
	 * worker, stop and both callbacks. It does nothing without a socket; otherwise it clears
	 * posting and the field so the next pass reconnects.
	 */
	final synchronized void closeSocket()
	{
		Log.e("HxSocketComet","HxComet:closeSocket");
		if (socket != null)
		{
			// Each shutdown step is guarded by its state check and only logs a failure, so a
			// failing step does not stop the close that follows.
			if (!socket.isInputShutdown())
			{
				try
				{
					socket.shutdownInput();
				}
				catch(IOException e)
				{
					Log.e("HxSocketComet","HxComet:closeSocket:shutdownInput:IOException:"+e.toString());
				}
			}
			if (!socket.isOutputShutdown())
			{
				try
				{
					socket.shutdownOutput();
				}
				catch(IOException e)
				{
					Log.e("HxSocketComet","HxComet:closeSocket:shutdownOutput:IOException:"+e.toString());
				}
			}
			if (!socket.isClosed())
			{
				try
				{
					socket.close();
					Log.e("HxSocketComet","HxComet:closeSocket:closed");
				}
				catch(IOException e)
				{
					Log.e("HxSocketComet","HxComet:closeSocket:close:IOException:"+e.toString());
				}
			}
			// Reached whenever a socket existed, even if a step above failed, so the next run pass
			// always builds a new socket.
			posting = false;
			socket = null;
		}
	}
	/**
	 * Joins getParams as name=value pairs, names and values as given; [a=1, b=2] first gives
	 * "a=1&b=2&", then the trailing "&" is removed. An empty list gives "" and skips the deletion.
	 */
	private String		encodeParams()
	{
	    StringBuilder sb = new StringBuilder();  
	    List<NameValuePair> nameValuePairs = getParams();
	    for (NameValuePair nvpair : nameValuePairs) 
	    {
	    	sb.append(nvpair.getName()).append("=").append(nvpair.getValue()).append("&");
	    }
	    if (nameValuePairs.size()>0)
	    	sb.deleteCharAt(sb.lastIndexOf("&"));
	    return sb.toString();	
	}
	protected abstract String getPath();
	/**
	 * Must be called before the worker first finds no route, because run calls onWait on this
	 * field without a null check.
	 */
	public final void	setListener(WaitListener l)
	{
		this.listener = l;
	}
	/**
	 * Called on the worker thread with the line chosen by readResponse, or with null if reading
	 * failed.
	 */
	protected abstract void processContent(String c);
	protected abstract List 		getParams();
	protected abstract String	getHost();
	protected abstract int		getPort();
	
	/**
	 * Calls stop first, so a repeated start tears down the previous worker, receiver and listener;
	 * thread is then null and a new worker always starts.
	 */
	public final synchronized void start()
	{
    	stop();
    	if (thread == null)
    	{
    		Log.d("HxSocketComet","HxComet:start");
    		thread = new Thread(this);
    		thread.start();
    	    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	    context.registerReceiver(connectivityReceiver, filter);
    	    TelephonyManager telephonyManager =((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
    	    telephonyManager.listen(	dataStateListener,
    	    						PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    	   
    	}
	}
	public final void	stop()
	{
		synchronized(this)
		{
			// With no worker running this is a no-op, so a second stop never unregisters the
			// receiver twice.
			if (thread != null)
			{
			    TelephonyManager telephonyManager =((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			    telephonyManager.listen(	dataStateListener,
						PhoneStateListener.LISTEN_NONE);
			    closeSocket();
	    	    context.unregisterReceiver(connectivityReceiver);
				synchronized (this)
				{
					// Wakes a worker that is waiting in run's no-route branch.
					notifyAll();
				}
	    	    Thread t = thread;
	    	    // Cleared before the interrupt, so the woken worker sees that thread no longer
	    	    // names it and leaves its loop.
	    	    thread = null;
				t.interrupt();
				Log.d("HxSocketComet","HxComet:stop");
			}
		}
	}
	@Override
	public void run()
	{
		Log.d("HxSocketComet","HxComet:run");
		OutputStream os;
		// A restart also ends this loop, because start puts a different thread in the field.
		while (thread != null && thread == Thread.currentThread()) 
		{
			Log.e("HxSocketComet","HxComet:run:start");
			try 
			{
				if (hasDefaultRoute())
				{
					Log.d("HxSocketComet","HxComet:runComet");
					String res;
					long startTime = System.currentTimeMillis();
					if (request == null)
					{
						StringBuilder sb = new StringBuilder();
						sb.append("POST").append(" ").append(getPath()).append(" ").append("HTTP/1.1\r\n")
						.append("Host: ").append(getHost()).append(":").append(getPort()).append("\r\n")
						.append("UserAgent: GeoMe Android Socket\r\n")
						.append("Connection: keep-alive\r\n")
						.append("Content-Type: application/x-www-form-urlencoded\r\n")
						.append("Content-Length:");
						String params = encodeParams();
						// Content-Length is the byte count of params as sent; for example, "a=1&b=2" gives 7.
						sb.append(params.getBytes().length).append("\r\n\r\n").append(params).append("\r\n");
						request = sb.toString();
					}
					try
					{
						// The socket is replaced under the client lock so a callback's closeSocket
						// cannot interleave; it connects outside the lock, so stop and the callbacks
						// need not wait for the connect, and their closeSocket ends it.
						synchronized (this)
						{
							if (socket == null)
							{
								Log.d("HxSocketComet","HxComet:runComet:mSocket == null");
								socket = new Socket();
								socket.setKeepAlive(true);
							}
							else if (!socket.isConnected() || socket.isClosed())
							{
								Log.d("HxSocketComet","HxComet:runComet:!mSocket.isConnected() || mSocket.isClosed()");
								closeSocket();
								socket = new Socket();
								socket.setKeepAlive(true);
							}
						}
						if (!socket.isConnected())
						{
							socket.connect(new InetSocketAddress(getHost(), getPort()));
						}
						Log.d("HxSocketComet","HxComet:runComet:post");
						// Set only around the write and flush, the window the callbacks check
						// before closing the socket.
						posting = true;
						os = socket.getOutputStream();
						os.write(request.getBytes());
						os.flush();
						posting = false;
						Log.d("HxSocketComet","HxComet:runComet:post down");
					
						// Blocks until the server ends the reply or sends "0"; the next pass
						// reuses the socket if it is still connected.
						res = readResponse(socket.getInputStream());

						processContent(res);
						long endTime = System.currentTimeMillis();
						Log.d("HxSocketComet","HxComet:runComet:useTime="+(endTime-startTime));
						Log.d("HxSocketComet","HxComet:runComet:processContent="+res);
					} 
					catch (UnknownHostException e) 
					{
						// Each failure closes the socket so the next pass starts with a new one;
						// there is no delay before retrying beyond the 1 ms sleep.
						closeSocket();
						Log.e("HxSocketComet","HxComet:runComet:UnknownHostException="+e.toString());
					} 
					catch (IOException e) 
					{
						closeSocket();
						Log.e("HxSocketComet","HxComet:runComet:IOException="+e.toString());
					}
					catch(Exception e)
					{
						closeSocket();
						Log.e("HxSocketComet","HxComet:runComet:Exception="+e.toString());
					}
					finally
					{
						Log.d("HxSocketComet","HxComet:runComet:down");
					}
				}
				else
				{
					// A socket is not kept across a loss of route.
					closeSocket();
					Log.d("HxSocketComet","HxComet:run:wait");
					try
					{
						synchronized (this)
						{
							waitStart = System.currentTimeMillis();
							// Releases the lock while waiting; it ends after 30 s or when stop or
							// a callback calls notifyAll.
							wait(30000);
						}
					} 
					catch (InterruptedException ex) 
					{
						
					}
					long time = System.currentTimeMillis();
					// Example: a wait started at 1000 and woken at 4200 reports 3200 ms; a timeout
					// reports about 30000.
					time -= waitStart;
					listener.onWait(time);
					Log.d("HxSocketComet","HxComet:run:wait time:"+time+"ms");
				}
				// If the interrupt flag is still set, this throws and the catch below closes the
				// socket; the loop test then decides whether to continue.
				Thread.sleep(1);
			} 
			catch (InterruptedException ex) 
			{
				closeSocket();
				Log.e("HxSocketComet","HxComet:run:Interrupted");
			}
		}
	}
	/**
	 * Bound to this client at construction; registered in start and removed in stop.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this); 
	private PhoneStateListener dataStateListener = new DataStateListener(this); 
}
