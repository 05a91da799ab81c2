/*
 * Keeps only the service's macs that are among the current scan's channels, in channel order. A
 * mac repeated in the answer is added once for each repeat.
 */
package com.pririria.location.lac;

import com.pririria.location.scan.WifiAccessPoint;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps as an access point's dependencies the access points placed with it that the scan found:
 * the engine fetches no more for the scan until the service has placed each of them too.
 */
final class MacsCallback {
    private final PushEngine engine;
    private final String mac;

    MacsCallback(PushEngine engine, String mac) {
        this.engine = engine;
        this.mac = mac;
    }

    final void onMacs(JSONArray macs) {
        ArrayList<String> found = new ArrayList<String>();
        for (WifiAccessPoint channel : engine.channels)
            for (int i = 0; i < macs.length(); i++)
                if (channel.getMac().equals(macs.optString(i)))
                    found.add(channel.getMac());
        // With channels [a, b, c] and macs [c, a, x], this mac's dependencies become [a, c],
        // replacing any earlier list.
        engine.dependencies.put(mac, found.toArray(new String[0]));
    }
}
