/*
 * Supplies the app's implementations to the ads library's AdsFactory. Encryption goes to
 * SecurityUtils, the ad mapping comes from dispatching an internal action, and work runs on the
 * shared TaskExecutor pool. The data provider does the main work. request fetches ad JSON for a
 * set of ids through AdRequest unless the API is inside a block window. parse turns that JSON into
 * an Ads object that also keeps its top-level key/value strings, and onAdsLoaded posts the result
 * on the default EventBus.
 */
package com.valsaro.minebex.compat.ad;

import android.app.Application;
import android.text.TextUtils;

import com.valsaro.android.ads.AdsFactory;
import com.valsaro.android.ads.AdsResult;
import com.valsaro.android.ads.provider.AdsDataProvider;
import com.valsaro.android.ads.provider.AdsMappingProvider;
import com.valsaro.android.ads.provider.CryptoProvider;
import com.valsaro.android.ads.provider.ExecutorProvider;
import com.valsaro.android.ads.provider.TimeCallback;
import com.valsaro.minebex.AppContext;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.ad.AdsLoadedEvent;
import com.valsaro.minebex.core.ActionDispatcher;
import com.valsaro.minebex.net.ApiBlock;
import com.valsaro.minebex.net.ApiBlocks;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.core.TaskExecutor;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class MinebexAdsFactory extends AdsFactory {
    public MinebexAdsFactory(Application application) {
        super(application);
    }

    @Override
    public CryptoProvider getCryptoProvider() {
        return new CryptoProvider() {
            @Override
            public String encrypt(String str) {
                return SecurityUtils.encrypt(str);
            }

            @Override
            public String decrypt(String str) {
                return SecurityUtils.decrypt(str);
            }
        };
    }

    @Override
    public AdsDataProvider getDataProvider() {
        return new AdsDataProvider() {
            @Override
            public void onAdsLoaded(AdsResult ads) {
                // Any subscriber to AdsLoadedEvent on the default bus receives the AdsResult
                // wrapped in the event.
                AdsLoadedEvent event = new AdsLoadedEvent(ads);
                EventBus.getDefault().post(event);
            }

            @Override
            public Object parse(String json) {
                Ads ads = null;
                try {
                    ads = GsonUtils.fromJsonSafe(json, Ads.class);
                    // Each top-level key is copied as a string: optString renders nested objects
                    // as their JSON text, and empty strings are skipped. For example,
                    // {"a":"x","b":"","c":{"d":1}} yields {a=x, c={"d":1}}.
                    Map<String, String> mKeyAndValue = new HashMap<String, String>();
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj != null) {
                        Iterator<String> iterator = jsonObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObj.optString(key);
                            if (!TextUtils.isEmpty(value)) {
                                mKeyAndValue.put(key, value);
                            }
                        }
                    }
                    // The map is attached only when Gson produced an object, and a JSONException
                    // from JSONObject discards even a successful Gson result and returns null.
                    if (ads != null) {
                        ads.mAdsKeyAndValue = mKeyAndValue;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ads = null;
                }
                return ads;
            }

            @Override
            public String request(int[] adIds) {
                String result = null;
                try {
                    AdRequest request = new AdRequest(adIds);
                    request.setUseCacheIfNetError(false);
                    // A stored ads_preview_time above 0 adds the preview parameter, while the
                    // default of 0 leaves it out.
                    if (PrefUtils.getLong(AppContext.get(),
                            "ads_preview_time", 0l) > 0) {
                        request.setPreview(PrefUtils.getLong(
                                AppContext.get(), "ads_preview_time", 0l));
                    }
                    if (ApiBlocks.blocks != null && ApiBlocks.blocks.containsKey("beidian.app.ads.get")) {
                        ApiBlock apiBlock = ApiBlocks.blocks.get("beidian.app.ads.get");
                        // Both bounds are exclusive: with gmt_begin 100 and gmt_end 200, a time of
                        // 150 skips the call, while 100 or 200 sends it.
                        long now = DateUtils.getCurrentTime(0L);
                        // no request while the API is blocked
                        if (now > apiBlock.gmt_begin && now < apiBlock.gmt_end) {
                            result = null;
                        } else {
                            result = request.execute();
                        }
                    } else {
                        // With no block table, or no entry for this method, the request always
                        // goes out.
                        result = request.execute();
                    }
                } catch (Exception e) {
                }

                // Any exception while building or executing the request is swallowed, so callers
                // get null both for a block and for a failure.
                return result;
            }
        };
    }

    @Override
    public AdsMappingProvider getMappingProvider() {
        return new AdsMappingProvider() {
            @Override
            public List<Object> getMapping() {
                // The mapping list is whatever the dispatcher returns for this action URI,
                // returned unchanged.
                return ActionDispatcher.dispatch("beibeiaction://minebex/ads_mapping");
            }
        };
    }

    @Override
    public TimeCallback getTimeCallback() {
        return new TimeCallback() {
            // Time updates are accepted and ignored.
            @Override
            public void onTimeUpdate(long min) {
            }
        };
    }

    @Override
    public ExecutorProvider getExecutorProvider() {
        return new ExecutorProvider() {
            @Override
            public ExecutorService getExecutor() {
                // Ad work shares the app-wide executor from TaskExecutor instead of creating a
                // pool of its own.
                return TaskExecutor.getExecutor();
            }
        };
    }
}
