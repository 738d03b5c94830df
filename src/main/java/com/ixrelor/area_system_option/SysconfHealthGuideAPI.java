package com.ixrelor.area_system_option;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.area_mine.HealthGuidePOJO;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.network.OnResponseListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Single instance, created lazily; the unsynchronized check assumes first access from one thread.
 */
public class SysconfHealthGuideAPI {

	private static SysconfHealthGuideAPI instance;
	
	public static SysconfHealthGuideAPI getInstance() {
		if (null == instance) {
			instance = new SysconfHealthGuideAPI();
		}
		return instance;
	}

	private Context context;
	private final Set<OnResponseListener> pendingCacheWriters = new HashSet<OnResponseListener>();

	public static SysconfHealthGuideAPI getInstance(Context context) {
		SysconfHealthGuideAPI api = getInstance();
		api.context = context.getApplicationContext();
		return api;
	}

	/**
	 * Fetches the health guide newer than the version given. A successful reply is kept in the cache under
	 * HealthGuidePOJO.CACHE_KEY with its version under "sysconf-healthGuide-version", then handed to the listener.
	 */
	public void getSystemHealthGuide(final OnResponseListener listener, long version) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("version", String.valueOf(version));
		// The present holds its listener weakly: this one is kept here until the reply comes.
		OnResponseListener cacheWriter = new OnResponseListener() {
			@Override
			public boolean isDisable() {
				return false;
			}

			@Override
			public void onResponse(Object response, String action, boolean isFromDB) {
				pendingCacheWriters.remove(this);
				if (response instanceof HealthGuidePOJO && ((HealthGuidePOJO) response).isResultSuccess()) {
					HealthGuidePOJO pojo = (HealthGuidePOJO) response;
					CasheDBService cache = CasheDBService.getInstance(context);
					cache.put(HealthGuidePOJO.CACHE_KEY, new Gson().toJson(pojo));
					cache.put("sysconf-healthGuide-version", String.valueOf(pojo.getResponseDataTime()));
				}
				if (listener != null && !listener.isDisable()) {
					listener.onResponse(response, action, isFromDB);
				}
			}
		};
		pendingCacheWriters.add(cacheWriter);
		new OnResponsePresent(cacheWriter).commonGet(query, HealthGuidePOJO.class, "sysconf-healthGuide", "api/sysconf/1.0/healthGuide");
	}
}
