/*
 * The comet connection and the CellQuery are built from the push domain, port, device token,
 * cluster domain and login token stored when the service was created. receiveComet turns each
 * pushed line into fetch requests on GMRequestService. CometEventCallback receives both the
 * comet's push messages and the engine's query results. onDestroy undoes each step of onCreate.
 */
package com.pririria.app.GeoMe;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.pririria.app.GeoMe.push.PushAskComet;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.lac.CellQuery;
import com.pririria.location.lac.PushEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service: keeps the comet connection on the push server's hook open for this device and
 * hands what it pushes to GMRequestService. It restarts the connection every 30 minutes. Its push
 * engine looks for the geo messages at the cell and the Wi-Fi access points the phone is at, and
 * hands them on the same way.
 */
public final class GMCometService extends Service {
	Handler handler;
	Runnable restartTask = new CometRestartRunnable(this);
	private CometEventCallback eventCallback = new CometEventCallback(this);
	private PushAskComet comet;
	private PushEngine engine;
	private CellQuery query;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		SharedPreferences prefs = getSharedPreferences("WWSetting", Context.MODE_PRIVATE);
		comet = new PushAskComet(this, prefs.getString("pushDomain", null), prefs.getString("pushPort", null),
				prefs.getString("DeviceToken", null), PrefsStore.getToken(this));
		comet.setPushListener(new CometCallback(this));
		restart();
		// 1800000 ms is the 30-minute restart delay. onDestroy removes this task so it does not
		// fire after the service is gone.
		handler.postDelayed(restartTask, 1800000L);
		String pushmgr = "https://" + PrefsStore.getClusterDomain(this) + "/pushmgr/";
		String token = PrefsStore.getToken(this);
		// Each query URL ends with the login token read here, so a new token needs a new instance
		// of the service.
		query = new CellQuery(pushmgr + "push_lac/" + token, pushmgr + "push_ci/" + token, pushmgr + "push_ap/" + token,
				pushmgr + "push_mac/" + token, eventCallback);
		engine = new PushEngine(((MyApp) getApplication()).getLocationService());
		engine.addEntry(query);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it. The intent is
		// ignored, so a null one does no harm.
		return START_STICKY;
	}

	/** Opens the comet connection again; start closes the old one first. */
	final void restart() {
		comet.start();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(restartTask);
		comet.stop();
		engine.removeEntry(query);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * One line from the hook: {"err":0,"ref_ts":s,"msg":0|1,"rooms":[room servers],"ret":[push messages]}.
	 * New personal messages or receipts are fetched, each room server with new group messages is
	 * fetched, and the push messages go to GMRequestService as a push_ci-shaped event.
	 */
	static void receiveComet(GMCometService service, String content) {
		if (content == null || content.length() == 0)
			return;
		try {
			JSONObject json = new JSONObject(content);
			// A missing "err" reads as -1 and drops the line, as does any non-zero code.
			if (json.optInt("err", -1) != 0)
				return;
			if (json.optInt("msg") == 1)
				GMRequestService.requestMessages(service);
			JSONArray rooms = json.optJSONArray("rooms");
			// Each room host starts its own fetch. A JSONException from one entry stops the
			// remaining rooms and skips the "ret" check below.
			for (int i = 0; rooms != null && i < rooms.length(); i++)
				GMRequestService.requestGroupMessages(service, rooms.getString(i));
			JSONArray ret = json.optJSONArray("ret");
			if (ret != null && ret.length() > 0)
				service.eventCallback.onResponse(content);
		} catch (JSONException e) {
		}
	}
}
