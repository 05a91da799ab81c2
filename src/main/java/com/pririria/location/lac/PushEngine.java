/*
 * Coordinates area lookups for a list of CellQuery entries. addEntry and removeEntry keep five
 * lists aligned by index: the entries, per-entry cached results and cache times keyed by LAC, and
 * per-entry pending and completed key maps. refreshEntry picks a path: with a ready SIM, queryArea
 * asks the entry's lacUrl about the current mcc/mnc/lac; otherwise startChannels checks each
 * scanned access point's MAC against apUrl. Callback objects carry this engine and an entry index
 * back into methods such as cacheResult, processPending and onChannelReady. Every method that
 * touches these lists is synchronized on the engine, and wifi listeners stay registered only while
 * at least one entry exists.
 */
package com.pririria.location.lac;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.pririria.location.LocationService;
import com.pririria.location.scan.FixListener;
import com.pririria.location.scan.ScanListener;
import com.pririria.location.scan.WifiAccessPoint;
import com.pririria.net.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;

public final class PushEngine {
    /**
     * onChannelReady and startChannels do nothing while this is null.
     */
    WifiAccessPoint[] channels;
    /**
     * One map per entry: LAC to a HashMap of results keyed by cell id, where key -1 matches any
     * cell.
     */
    private ArrayList cachedResults;
    /**
     * One map per entry: LAC to the millisecond time its results were cached, read by
     * isCacheValid.
     */
    private ArrayList cacheTimes;
    /**
     * -1 marks an unknown value; processPending reads these current fields.
     */
    int cid;
    int lac;
    int mcc;
    int mnc;
    ArrayList entries;
    private LocationService telephony;
    private boolean registered;
    private FixListener connectionListener;
    /**
     * Per entry, a MAC maps to a non-null marker while its fetch is pending. completedKeys works
     * the same way per entry, and dependencies maps a MAC to the keys it needs completed.
     */
    ArrayList pendingKeys;
    ArrayList completedKeys;
    HashMap dependencies;
    private ScanListener stateListener;
    boolean stopped;

    public PushEngine(LocationService telephony) {
        cachedResults = new ArrayList();
        cacheTimes = new ArrayList();
        cid = -1;
        lac = -1;
        mcc = -1;
        mnc = -1;
        entries = new ArrayList();
        registered = false;
        // Created once so unregisterListeners removes the same instances that registerListeners
        // added.
        connectionListener = new FixUpdateListener(this);
        pendingKeys = new ArrayList();
        completedKeys = new ArrayList();
        dependencies = new HashMap();
        stateListener = new ScanUpdateListener(this);
        stopped = false;
        this.telephony = telephony;
    }

    /**
     * Nothing is scheduled when the entry has no ciUrl, so no callback follows. The request runs on
     * the shared TaskScheduler, not on this thread.
     */
    final synchronized void fetchCellMessages(int index, int mcc, int mnc, int lac, int cid) {
        // index must be a valid entry position; get throws otherwise.
        CellQuery cellQuery = (CellQuery) entries.get(index);
        String ciUrl = cellQuery.ciUrl;
        if (ciUrl != null) {
            CellRequest runnable = new CellRequest(ciUrl, mcc, mnc, lac, cid);
            runnable.setListener(new LacRequestCallback(this, runnable, cellQuery, index, mcc, mnc, lac, cid));
            TaskScheduler.getInstance().submit(runnable);
        }
    }

    /**
     * The key is autoboxed to Integer; the result and its time share that key, so isCacheValid can
     * expire both together.
     */
    synchronized void cacheResult(int index, int key, HashMap result) {
        ((HashMap) cachedResults.get(index)).put(key, result);
        ((HashMap) cacheTimes.get(index)).put(key, System.currentTimeMillis());
    }

    private synchronized void fetchMacMessages(int index, String channelId) {
        CellQuery cellQuery = (CellQuery) entries.get(index);
        String macUrl = cellQuery.macUrl;
        if (macUrl != null) {
            MacLacRequest runnable = new MacLacRequest(macUrl, channelId);
            runnable.setListener(new MacRequestCallback(this, runnable, cellQuery, index, channelId));
            TaskScheduler.getInstance().submit(runnable);
        }
    }

    private synchronized void loadNearbyMacs(String macAddr) {
        // Runs synchronously on the calling thread while the engine lock is held, unlike the fetch
        // methods that submit to TaskScheduler.
        new MacToLacRequest(new MacsCallback(this, macAddr), macAddr).run();
    }

    final boolean hasSim() {
        // Only SIM_STATE_READY counts; an absent or locked SIM yields false.
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private synchronized boolean isCacheValid(int index, int lac) {
        boolean valid;
        cached : {
            Long cachedAt = (Long) ((HashMap) cacheTimes.get(index)).get(lac);
            // No recorded time means no cache.
            if (cachedAt == null) break cached;
            // cached results expire after 30 minutes
            long timeout = 1800000L;
            // Valid if younger than 1,800,000 ms: cached at t, a check at t+1,799,999 passes. At
            // t+1,800,000 both the result and its time are removed and false is returned.
            if (System.currentTimeMillis() - cachedAt < timeout) {
                valid = true;
            } else {
                ((HashMap) cachedResults.get(index)).remove(lac);
                ((HashMap) cacheTimes.get(index)).remove(lac);
                valid = false;
            }
            return valid;
        }
        valid = false;
        return valid;
    }

    private synchronized boolean hasCachedResult(int entryIdx, int lac, int key) {
        HashMap cells = (HashMap) ((HashMap) cachedResults.get(entryIdx)).get(lac);

        // Matches either the exact cell id or the -1 entry for the whole area.
        return cells != null && (cells.get(key) != null || cells.get(-1) != null);
    }

    private synchronized void registerListeners() {
        // The flag keeps repeated addEntry calls from adding the listeners twice.
        if (!registered) {
            registered = true;
            telephony.getWifiScanner().addListener(connectionListener);
            telephony.getWifiCollector().addListener(stateListener);
        }
    }

    private synchronized void checkPlaced(int index, String macAddress) {
        CellQuery cellQuery = (CellQuery) entries.get(index);
        String apUrl = cellQuery.apUrl;
        // Runs synchronously; no request is made when the entry has no apUrl.
        if (apUrl != null)
            new LacRequest(new LacResultCallback(this, index), apUrl, macAddress).run();
    }

    private synchronized void unregisterListeners() {
        if (registered) {
            telephony.getWifiScanner().removeListener(connectionListener);
            telephony.getWifiCollector().removeListener(stateListener);
            registered = false;
        }
    }

    synchronized void processPending(int index) {
        // Uses the current lac and cid fields. A fresh cache with a match fetches cell messages
        // and then drops that LAC, so the next call queries again. A fresh cache without a match
        // does nothing, and a stale or missing cache re-queries the area.
        if (isCacheValid(index, lac)) {
            if (hasCachedResult(index, lac, cid)) {
                fetchCellMessages(index, mcc, mnc, lac, cid);
                ((HashMap) cachedResults.get(index)).remove(lac);
                ((HashMap) cacheTimes.get(index)).remove(lac);
            }
        } else {
            queryArea(index);
        }
    }

    private synchronized boolean isPending(int index, String macAddr) {
        return ((HashMap) pendingKeys.get(index)).get(macAddr) != null;
    }

    final synchronized void refreshConnection() {
        // Pauses the shared scheduler while there is no default route and resumes it when one
        // exists.
        if (TaskScheduler.hasDefaultRoute()) {
            TaskScheduler.getInstance().resume();
        } else {
            TaskScheduler.getInstance().pause();
        }
    }

    private synchronized void queryArea(int index) {
        CellQuery cellQuery = (CellQuery) entries.get(index);
        String lacUrl = cellQuery.lacUrl;
        if (lacUrl != null) {
            // Runs synchronously with the engine's current mcc, mnc and lac.
            new LacByCellRequest(new LacIdsCallback(this, index), lacUrl, mcc, mnc, lac).run();
        }
    }

    /**
     * Walks channels in order and stops at the first one that is pending, or whose dependencies
     * are not all completed. Both cases restart channel requests. A channel with no dependency
     * entry triggers loadNearbyMacs, and the walk continues.
     */
    protected final synchronized void onChannelReady(int index) {
        if (channels != null) {
            int channelIndex = 0;
            int length = channels.length;

            while (channelIndex < length) {
                WifiAccessPoint channel = channels[channelIndex];
                String channelId = channel.getMac();
                boolean isPending = this.isPending(index, channelId);
                String[] deps;
                if (isPending) {
                    this.fetchMacMessages(index, channelId);
                    // The pending mark is removed after the fetch is submitted, so a later walk
                    // does not fetch this MAC again.
                    HashMap pendingMap = (HashMap) pendingKeys.get(index);
                    pendingMap.remove(channelId);
                    this.startChannels(index);
                    break;
                } else {
                    deps = (String[]) dependencies.get(channelId);
                    if (deps != null) {
                        boolean completed = true;
                        int depIndex = 0;
                        int depCount = deps.length;

                        while (depIndex < depCount) {
                            boolean c;
                            check:
                            {
                                String dep = deps[depIndex];
                                HashMap completedMap = (HashMap) completedKeys.get(index);
                                Object val = completedMap.get(dep);
                                if (val == null) {
                                    c = false;
                                    break check;
                                }

                                c = true;
                            }

                            // All dependencies must be marked in this entry's completedKeys. With
                            // deps {"a","b"} and only "a" completed, the result is false, which
                            // restarts the channels.
                            completed = completed && c;
                            ++depIndex;
                        }

                        if (!completed) {
                            this.startChannels(index);
                            break;
                        }
                    } else {
                        this.loadNearbyMacs(channelId);
                    }
                }

                ++channelIndex;
            }
        }

    }

    public final synchronized void refreshEntry(CellQuery entry) {
        // Lookup uses equals; an entry that was never added is ignored.
        int index = entries.indexOf(entry);
        if (index != -1) {
            Log.d("HxPushEngine", "hasSim()" + this.hasSim());
            if (hasSim()) {
                queryArea(index);
            } else {
                startChannels(index);
            }
        }
    }

    protected final synchronized void startChannels(int index) {
        if (channels != null) {
            // stopped is reset whenever a channel pass begins.
            this.stopped = false;
            int channelIndex = 0;

            for (int channelCount = channels.length; channelIndex < channelCount; ++channelIndex) {
                WifiAccessPoint channel = channels[channelIndex];
                String macAddress = channel.getMac();
                // Each checkPlaced runs its request synchronously, so the loop finishes only after
                // every MAC has been checked.
                checkPlaced(index, macAddress);
            }

        }
    }

    public final synchronized void addEntry(CellQuery entry) {
        if (entry != null) {
            entries.add(entry);
            // The five lists grow together, so one index selects the same entry's state in each.
            cachedResults.add(new HashMap());
            cacheTimes.add(new HashMap());
            pendingKeys.add(new HashMap());
            completedKeys.add(new HashMap());
            registerListeners();
        }
    }

    public final synchronized void removeEntry(CellQuery entry) {
        if (entry != null) {
            // The entry must already be in the list; otherwise indexOf gives -1 and remove(-1)
            // throws.
            int index = entries.indexOf(entry);
            entries.remove(index);
            // Removing shifts every later entry's index down by one in all five lists alike.
            cachedResults.remove(index);
            cacheTimes.remove(index);
            pendingKeys.remove(index);
            completedKeys.remove(index);
            // After the last entry is removed the wifi listeners are detached; the next addEntry
            // registers them again.
            if (entries.size() == 0) {
                unregisterListeners();
            }
        }
    }

}
