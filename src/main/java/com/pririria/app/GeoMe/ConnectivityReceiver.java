/*
 * Tracks connectivity broadcasts for the request service. Each change stores whether the network
 * is connected in the service's networkAvailable flag. A connect that arrives while the service is
 * flagged as waiting wakes the threads blocked on the service monitor and clears that flag.
 */
package com.pririria.app.GeoMe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class ConnectivityReceiver extends BroadcastReceiver {
	private GMRequestService service;
	
	ConnectivityReceiver(GMRequestService service) {
		this.service = service;
	}
	
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			
			// notifyAll must be called while holding the service's monitor, otherwise it throws
			// IllegalMonitorStateException.
			synchronized (service) {
				service.networkAvailable = info.isConnected();
				
				if (service.networkAvailable) {
					Log.d("GMRS", "ConnectivityManager.CONNECTIVITY_ACTION:isConnected");
					
					// Waiters are woken only when waitingForNetwork is set; a connect with no
					// waiter just updates networkAvailable.
					if (service.waitingForNetwork) {
						service.notifyAll();
						GMRequestService.clearWaitingForNetwork(service);
					}
				} else {
					Log.d("GMRS", "ConnectivityManager.CONNECTIVITY_ACTION:not isConnected");
				}
			}
		}
	}
}
