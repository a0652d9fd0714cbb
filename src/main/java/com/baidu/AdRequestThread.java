/*
 * Runs one ad refresh on its own thread for a loader's ad type. It reports start, requests ads for
 * the place id with the cache manager's token, and reads the count and ad list from the JSON
 * reply. Each ad's main picture and any missing shared images are downloaded, the ad is parsed and
 * stored in the cache manager. Any stored ad flags the loader for reset, so its next fetch rereads
 * the cache. Results reach the caller only through the callback.
 */
package com.baidu;

import android.content.Context;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequestThread extends Thread {

    private Context context;

    private AdCallback callback;

    /**
     * Not reset inside updateCacheAds; counts ads stored since this object was built.
     */
    private int updatedCount;

    final AdLoader loader;

    private String placeId;

    public AdRequestThread(AdLoader loader, Context context, String placeId,
                           AdCallback cb) {
        this.loader = loader;
        this.context = context;
        callback = cb;
        this.placeId = placeId;
    }

    private void updateCacheAds() {
        try {
            // 发送请求
            String url = RequestBuilder.build(context, loader.adType, placeId,CacheManager
                    .getInstance().getRequestToken());
            // A failure here, in reading "n", or in save lands in the outer catch and reports
            // OTHER_EXCEPTION.
            String response = FileUtils.decodeResponse(context, url);

            JSONObject data = new JSONObject(response);
            int adCount = data.getInt("n");
            // If "n" is -1 the ads are marked unavailable, and if it is 0 the last request is
            // marked empty. Any count of 0 or less reports NO_AD, and "ad" is then not read.
            CacheManager.getInstance().setUnavailable(adCount == -1);
            CacheManager.getInstance().setLastRequestEmpty(adCount == 0);
            if (adCount > 0) {
                CacheManager.getInstance().markAdType(loader.adType);
            } else {
                callback.onFailed(null, FailReason.NO_AD);
            }

            // The loop runs adCount times, so a shorter "ad" array throws JSONException inside the
            // loop; that is caught for each such index and the file name is still empty, so
            // nothing is deleted.
            JSONArray adArr = adCount > 0 ? data.getJSONArray("ad") : null;
            for (int i = 0; i < adCount; ++i) {
                String fileName = "";
                try {
                    JSONObject jsonAd = adArr.getJSONObject(i);
                    // Taken before any download, so the stored time is when handling of this ad
                    // began.
                    long addTime = System.currentTimeMillis();
                    String addrurl = jsonAd.getString("w_picurl");

                    fileName = FileUtils.toFileName(addrurl);
                    // 下载移动广告的主图
                    if (!jsonAd.getString("w_picurl").trim().equals("")
                            && !FileUtils.isCached(false, context, fileName)) {
                        URL pictureUrl = new URL(jsonAd.getString("w_picurl"));
                        FileUtils.download(false, context, pictureUrl, fileName);
                    }

                    // 下载公共图片
                    for (ImageKey key : ImageKey.getAll()) {
                        // A shared image is fetched from the base URL plus "/" plus its file name
                        // only when neither the cache manager nor local storage has it.
                        if (CacheManager.getCachedFile(CacheManager.imageFileNames
                                .get(key)) == null
                                && !FileUtils.isCached(false, context,
                                CacheManager.imageFileNames.get(key))) {
                            FileUtils.download(false, context, new URL(
                                            String.format("%s/%s", CacheManager
                                                    .getInstance().getBaseUrl(),
                                                    CacheManager.imageFileNames.get(key))),
                                    CacheManager.imageFileNames.get(key));
                        }
                    }

                    // 解析Ad
                    Ad.fromJson(context, jsonAd, fileName);
                    // 成功获取到广告
                    CacheManager.getInstance().addAd(loader.adType, addTime,
                            jsonAd);
                    ++updatedCount;
                } catch (JSONException e) {
                    // JSON errors delete this ad's main picture once its name is known; other
                    // errors keep any file already downloaded.
                    Logger.error("updateCacheAds", e);
                    if(!fileName.equals("")){
                        FileUtils.delete(false, context, fileName);
                    }
                } catch (Exception e) {
                    Logger.error("updateCacheAds", e);
                }
            }
            if (updatedCount > 0) {
                Logger.debug(
                        "updateCacheAds",
                        String.format("updated (%d/%d)", updatedCount,
                                CacheManager.getInstance().getAdCount()));
                // Set before onUpdated, so a fetch made from inside the callback already rereads
                // the cache.
                loader.setResetPending(true);
                // The flag passed reflects the loader's held list, which has not yet been reloaded
                // at this point.
                callback.onUpdated(loader.isEmpty());
            }

            // Also reached when nothing was stored, for example when "n" is 0.
            CacheManager.getInstance().save();

        } catch ( Exception e) {
            Logger.error("updateCacheAds", e);
            callback.onFailed(e, FailReason.OTHER_EXCEPTION);
        }
    }

    @Override
    public void run() {
        Logger.debug("AdRequestThread.run", loader.adType.toString());
        try {
            // onStart runs on this thread; if it throws, the update is skipped and the error is
            // only logged.
            callback.onStart();
            updateCacheAds();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
