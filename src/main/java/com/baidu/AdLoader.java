/*
 * Keeps one loader per ad type, all created when the class loads, and hands out cached ads in
 * rotation. Each fetch rereads the ad list from the cache manager when none is held or a reset was
 * flagged. It then rebinds the refresh task to the latest request, and the first fetch also starts
 * a timer for it.
 */
package com.baidu;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

class AdLoader {

    private static Map<AdType, AdLoader> loaders = new HashMap<AdType, AdLoader>();

    private RefreshTask refreshTask;
    private Timer refreshTimer;

    private Vector<Ad> cachedAds;
    private int adIndex = 0;

    AdType adType;
    /**
     * Volatile because the request thread sets it while fetchAd reads and clears it on the
     * caller's thread.
     */
    private volatile boolean resetPending;

    static {
        for (AdType t : AdType.getAll()) {
            loaders.put(t, new AdLoader(t));
        }
    }

    private AdLoader(AdType adType) {
        refreshTask = new RefreshTask(this);
        this.adType = adType;
    }

    public static AdLoader getLoader(AdType adType){
        return loaders.get(adType);
    }

    void setResetPending(boolean v) {
        resetPending = v;
    }

    private boolean isResetPending() {
        return resetPending;
    }

    final boolean isEmpty(){
        return cachedAds == null || cachedAds.size() <= 0;
    }

    public Ad fetchAd(Context context,String placeId, AdCallback cb) {
        if (isResetPending()) {
            setResetPending(false);
            CacheManager.getInstance().clear();
            cachedAds = null;
            adIndex = 0;
        }
        if (cachedAds == null) {
            cachedAds = CacheManager.getInstance().loadAds(adType);
            adIndex = 0;
        }

        refreshTask.setRequest(context, placeId, cb);

        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // The first run is immediate, then it repeats every 3,600,000 ms (one hour); later
            // fetches keep this timer and only update the task's request.
            refreshTimer.schedule(refreshTask, 0, 3600 * 1000);
        }

        Ad ad = null;
        if (cachedAds != null && cachedAds.size() > 0) {
            // Round-robin: with 3 ads and adIndex 4, element 1 is returned and adIndex becomes 5.
            ad = cachedAds.elementAt(adIndex++ % cachedAds.size());
            Logger.debug("AdLoader.fetchAd", String.format("[%d] %s", adIndex - 1, ad.toString()));
        }
        return ad;
    }
}
