/*
 * Loads splash ads at most once per calendar day, reports them to analytics, drops ads that hit
 * their show cap, and downloads their images. Results reach the splash screen through EventBus,
 * either when every remaining image download has succeeded or when the timeout fires with whatever
 * is cached by then. Both paths share `adList`, `handler` and `isWaitingForAds`. Paths that end
 * with no ads call `StepRunner.getInstance().runNext()` so the launch sequence can continue.
 */
package com.valsaro.minebex.splash.ads;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.splash.model.SplashAds;
import com.valsaro.minebex.splash.request.GetMartShowDynamicAdsRequest;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.beishop.bdbase.StepRunner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdsLoader {

	/**
	 * How long `timeoutTask` waits after the request is sent before posting the ads cached so far.
	 */
	private int timeoutMillis = 3000;// 超时毫秒数
	private List<Ads> adList;
	private Handler handler;
	public static String keyShowSplashAdsBundle = "show_splash_ads_bundle";
	public static String keyShowSplashAds = "show_splash_ads";
	public static String keySplashAdsTime = "splash_ads_time";
	public static String adCachePrefix = "splah_ads:";
	/**
	 * Cleared by `timeoutTask` once it has posted. After that, a late image success calls
	 * `runNext()` instead of posting again.
	 */
	private boolean isWaitingForAds = true;

	public void loadSplashAds() {
		// The stored time is in seconds, so it is scaled to milliseconds. With the default 0 the
		// date is in 1970 and never today, so a fresh install always fetches.
		if (DateUtils.isSameDay(PrefUtils.getLong(AppGlobals.getApplication(), keySplashAdsTime, 0L) * 1000, System.currentTimeMillis())) {
			StepRunner.getInstance().runNext();
			return;
		}

		// The handler is bound to the calling thread's Looper, and `timeoutTask` and the image
		// callbacks share these fields. The timeout starts before the request is sent, so it
		// covers the network time as well as the downloads.
		handler = new Handler();
		adList = new ArrayList<>();
		handler.postDelayed(timeoutTask, timeoutMillis);

		GetMartShowDynamicAdsRequest request = new GetMartShowDynamicAdsRequest();
		request.setRequestListener(new RequestListener<SplashAds>() {

			@Override
			public void onSuccess(SplashAds splashAds) {
				// A null response or an empty list both count as no ads.
				if (splashAds == null || splashAds.modelList == null || splashAds.modelList.size() <= 0) {
					StepRunner.getInstance().runNext();
					return;
				}

				reportAdRequest(splashAds.modelList);
				loadAdImages(splashAds.modelList);

			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onFailure(Exception exception) {
				StepRunner.getInstance().runNext();
			}
		});
		NetClient.send(request);

	}

	/**
	 * 上报广告请求打点
	 */
	private void reportAdRequest(List<Ads> adList) {
		if (adList == null || adList.size() == 0)
			return;

		// Each ad becomes `sid|item_track_data` followed by a comma.
		StringBuilder sb = new StringBuilder();
		for (Ads ad : adList) {
			sb.append(ad.sid).append("|").append(ad.item_track_data).append(",");
		}

		// Cuts the trailing comma. For example, sids 5 and 7 with track data a and b give
		// "5|a,7|b". The empty-list guard above keeps the end index from going negative.
		String data = sb.substring(0, sb.length() - 1);
		Map<String, Object> map = new HashMap<>();
		map.put("list", data);
		// Page tracking data is taken from the first ad only.
		map.put("page_track_data", adList.get(0).page_track_data);
		map.put("router", "bb/martshow/home");
		Analytics.getInstance().track("ad_request", map);
	}

	Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			// An empty cache posts nothing, so the splash screen keeps waiting for the image
			// callbacks.
			if (adList != null && adList.size() != 0) {
				EventBus.getDefault().post(adList);
				isWaitingForAds = false;
			}
		}
	};


	private void loadAdImages(List<Ads> dataList) {
		if (dataList == null || dataList.isEmpty()) {
			StepRunner.getInstance().runNext();
			return;
		}

		final List<Ads> filtedList = filterAdsByShowTime(dataList);//验证是否碰上显示次数上限
		if (filtedList == null || filtedList.size() == 0) {
			StepRunner.getInstance().runNext();
			return;
		}
		// One flag per filtered ad. It becomes true when the ad has no image or its download
		// succeeded. The list is posted only when all flags are true.
		final boolean[] loadFinish = new boolean[filtedList.size()];
		boolean anyImage = false;

		for (int i = 0; i < filtedList.size(); i++) {
			final int index = i;
			final Ads ad = filtedList.get(index);
			// An ad with no image URL is not downloaded, and its flag is set at once.
			if (TextUtils.isEmpty(ad.img)) {
				loadFinish[index] = true;
				continue;
			}
			anyImage = true;

			ImageLoader.with(AppGlobals.getApplication()).load(ad.img).listener(new ImageLoadListener() {

				@Override
				public void onLoadStarted(View view) {

				}

				@Override
				public void onLoadSuccessed(View view, String url, Object resultBitmap) {

					// Marks this image URL as cached under the prefixed key.
					PrefUtils.putBoolean(AppGlobals.getApplication(), adCachePrefix + ad.img, true);
					//闪屏广告缓存成功
					for (int i = 0; i < filtedList.size(); i++) {
						Ads ad = filtedList.get(i);
						// Uses a prefix match, so a loaded URL with extra suffix text still
						// matches its ad. The `contains` check stops repeated callbacks from
						// adding an ad twice.
						if (!TextUtils.isEmpty(ad.img) && url.startsWith(ad.img) && !adList.contains(ad)) {
							adList.add(ad);
						}
					}


					if (isWaitingForAds) {//等待返回图片更新循环判断
						loadFinish[index] = true;
						boolean shouldRun = false;
						for (boolean flag : loadFinish) {
							if (!flag) {
								shouldRun = true;
								break;
							}
						}
						if (shouldRun) {//出现有图片还没下载完的
							return;
						} else {
							//发送event
							filtedList.retainAll(adList);
							EventBus.getDefault().post(filtedList);
							// Stops the timeout so it cannot post the same ads a second time.
							handler.removeCallbacks(timeoutTask);
						}
					} else {
						//等待时间已过，直接往下运行
						StepRunner.getInstance().runNext();
					}


				}

				@Override
				public void onLoadFailed(View view, String url, String permanentUrl) {
					StepRunner.getInstance().runNext();
				}
			}).fetch();
		}
		// No downloads were started, so no callback will advance the launch. The pending timeout
		// finds `adList` empty and posts nothing.
		if (!anyImage) {
			StepRunner.getInstance().runNext();
		}
	}

	/**
	 * 过滤掉已达到最大显示次数的广告
	 */
	private List<Ads> filterAdsByShowTime(List<Ads> dataList) {
		ArrayList<Ads> list = new ArrayList<>(dataList.size());
		for (Ads ad : dataList) {
			// The show count is read with the raw image URL as the key and defaults to 0. An ad
			// shown 2 times with a cap of 3 is kept, while one shown 3 times is dropped.
			int count = PrefUtils.getInt(AppGlobals.getApplication(), ad.img, Integer.valueOf(0));
			if (count < ad.mMaxShowTime) {
				list.add(ad);
			}
		}
		return list;
	}

}
