package com.ixrelor.area_system_option;

import android.content.Context;

import com.google.gson.Gson;
import com.ralrelor.OnResponsePresent;
import com.ixrelor.area_patient.area_mine.HealthOptionsPOJO;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.network.OnResponseListener;
import com.welletix.jkysopenframework.KeyValueDBService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Single instance, created lazily; the unsynchronized check assumes first access from one thread.
 */
public class SystemOptionAPI {

	private static SystemOptionAPI instance;
	
	public static SystemOptionAPI getInstance() {
		if (null == instance) {
			instance = new SystemOptionAPI();
		}
		return instance;
	}

	private Context context;
	private OnResponseListener cacheWriter;
	private final Set<OnResponseListener> pendingCacheWriters = new HashSet<OnResponseListener>();

	public static SystemOptionAPI getInstance(Context context) {
		SystemOptionAPI api = getInstance();
		api.context = context.getApplicationContext();
		return api;
	}

	/**
	 * Fetches the options of a setting (such as "health_file_setting") newer than the version
	 * given. A successful reply is kept in the cache (the health file reads it) with its version
	 * under SYSCONF_SYSTEMSETTING_VERSION, then handed to the listener.
	 */
	public void getHealthsOptions(final OnResponseListener listener, String key, long version) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("key", key);
		query.put("version", String.valueOf(version));
		// The present holds its listener weakly: this one is kept here until the reply comes.
		cacheWriter = new OnResponseListener() {
			@Override
			public boolean isDisable() {
				return false;
			}

			@Override
			public void onResponse(Object response, String action, boolean isFromDB) {
				pendingCacheWriters.remove(this);
				if (response instanceof HealthOptionsPOJO && ((HealthOptionsPOJO) response).isResultSuccess()
						&& ((HealthOptionsPOJO) response).getContent() != null) {
					HealthOptionsPOJO pojo = (HealthOptionsPOJO) response;
					CasheDBService cache = CasheDBService.getInstance(context);
					cache.put(HealthOptionsPOJO.CACHE_KEY, new Gson().toJson(pojo));
					cache.put(TASKID.SYSCONF_SYSTEMSETTING_VERSION, String.valueOf(pojo.getResponseDataTime()));
				}
				if (listener != null && !listener.isDisable()) {
					listener.onResponse(response, action, isFromDB);
				}
			}
		};
		pendingCacheWriters.add(cacheWriter);
		new OnResponsePresent(cacheWriter).commonGet(query, HealthOptionsPOJO.class, TASKID.SYSCONF_SYSTEMSETTING, "api/sysconf/1.0/systemSetting");
	}

	private OnResponseListener reportWriter;

	/**
	 * Fetches the options of the health guidance reports (control levels, complications, drugs, diets, exercises
	 * and sport rates). A successful reply is kept in the key-value store under SYSCONF_SYSTEMSETTING, where
	 * DrugDataSource reads it.
	 */
	public void getSysconfReport() {
		reportWriter = new OnResponseListener() {
			@Override
			public boolean isDisable() {
				return false;
			}

			@Override
			public void onResponse(Object response, String action, boolean isFromDB) {
				if (response instanceof DrugDataSource.Options && ((DrugDataSource.Options) response).isResultSuccess()) {
					KeyValueDBService.getInstance().put(TASKID.SYSCONF_SYSTEMSETTING, new Gson().toJson(response));
				}
			}
		};
		new OnResponsePresent(reportWriter).commonGet(new HashMap<String, String>(), DrugDataSource.Options.class,
				TASKID.SYSCONF_REPORT, "api/sysconf/1.0/sysconf_report");
	}
	
	/**
	 * Task id strings used to tell system config requests apart.
	 */
	public final static class TASKID {
		
		/**获取系统参数
		 */
		public final static String SYSCONF_SYSTEMSETTING = "sysconf-systemSetting";
		/**获取系统参数版本
		 */
		public final static String SYSCONF_SYSTEMSETTING_VERSION = "sysconf-systemSetting-version";
		/**异常上报
		 */
		public final static String SYSCONF_REPORT = "sysconf-report";
	}
}
