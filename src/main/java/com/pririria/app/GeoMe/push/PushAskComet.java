package com.pririria.app.GeoMe.push;

import android.content.Context;
import android.util.Log;

import com.pririria.comet.CometClient;
import com.pririria.comet.WaitListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Long-polling comet client on /geosns/hook that identifies the device by its device token and
 * reference token.
 */
public final class PushAskComet extends CometClient {

	private WaitListener cometListener = new CometListener(this);
	private String deviceToken = null;
	private String refToken = null;
	private String host;
	private String port;

	PushListener pushListener;

	public PushAskComet(Context context, String host, String port,
			String deviceToken, String refToken) {
		super(context);
		this.deviceToken = deviceToken;
		this.refToken = refToken;
		this.host = host;
		this.port = port;
		Log.d("HxSocketComet", "HxPushAskComet:init:url=" + getPath());
		// The listener forwards wait callbacks to pushListener, so onWaited only reaches a push
		// listener set through setPushListener.
		setListener(this.cometListener);
	}

	@Override
	protected final String getPath() {
		return "/geosns/hook";
	}

	public final void setPushListener(PushListener l) {
		this.pushListener = l;
	}

	/**
	 * setPushListener must be called before content arrives, since pushListener is used here without
	 * a null check.
	 */
	@Override
	protected final void processContent(String content) {
		pushListener.onContent(content);
	}

	@Override
	protected final List getParams() {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("device_token", this.deviceToken));
		list.add(new BasicNameValuePair("ref_token", this.refToken));
		return list;
	}

	@Override
	protected final String getHost() {
		// The host is the one given to the constructor.
		return this.host;
	}

	@Override
	protected final int getPort() {
		return Integer.valueOf(this.port);
	}
}
