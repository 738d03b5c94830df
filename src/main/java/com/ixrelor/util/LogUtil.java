/*
 * Records user actions as Channel rows in a local database and uploads them in batches, tagging
 * each row with device data and a last-known location. addLog builds the row on the caller's
 * thread, then inserts it and checks the batch size on a single-thread executor. The home-key and
 * timed uploads and the post-upload deletes run on that same executor, so database work is
 * serialized. Only a success code removes sent rows. Location comes from a static fix that a
 * listener keeps current once it has been registered.
 */
package com.ixrelor.util;

import android.text.TextUtils;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welletix.data.BaseResult;
import com.welletix.network.JsonRequest;
import com.ixrelor.area_patient.entity.Channel;
import com.ixrelor.db.ChannelDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {

	public static final String DEFAULT_LOCATION="0.0, 0.0";
	/**
	 * One worker thread, so inserts, reads and deletes run in the order they were queued.
	 */
	private static ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	private static Location location = null;
	/**
	 * Passed to requestLocationUpdates as the minimum distance in metres and the minimum interval
	 * in milliseconds between updates.
	 */
	private static final int MOVE_DISTANCE = 1;
	private static final int CALLBACK_TIME = 60000;//位置执行回调函数的时间间隔
	/**
	 * True until the listener has been registered and never set back, so registration is attempted
	 * only until one call succeeds.
	 */
	private static boolean flag = true;
	
	private static LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		public void onLocationChanged(Location location) {
			if (location != null) {
				setLocation(location);
			}
			
		}
	};

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location location) {
		LogUtil.location = location;
	}

	/**
	 * 保存一条用户行为记录，数量足够时上传
	 * 
	 * @param context
	 * @param action
	 */
	public static void addLog(Context context, String action) {
		if (LogUtil.executorService == null) {
			LogUtil.executorService = Executors.newSingleThreadExecutor();
		}
		Context applicationContext=context.getApplicationContext();
		String uid = Const.getUid(applicationContext);
		// A missing user id is recorded as "-1000" instead of null.
		if (uid == null) {
			uid = "-1000";
		}
		
		// Built on the calling thread, so the location and device fields reflect the moment of the
		// call.
		final Channel channel = LogUtil.getChannel(applicationContext, action,
				uid);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// getChannel returns null for an empty action, so empty actions are never stored.
				if (channel != null
						&& channel.getCountAction() != null
						&& !"".equals(channel.getCountAction())
						) {
					ChannelDao channelDao = ChannelDao.getInstance(applicationContext);
						channelDao.insert(channel);
						// Runs right after the insert on the same thread, so the new row is
						// counted.
						sendChannelInfo(applicationContext);

				}

			}
		});
	}

	/**
	 * 上传本地保存的用户行为记录数据
	 * 
	 * @param context
	 */
	public static void sendChannelInfo(final Context context) {
		List<Channel> list = null;
		ChannelDao channelDao = ChannelDao.getInstance(context);

		list = channelDao.findAll();
		// Sends only from six rows upward (size greater than 5); smaller sets wait for a later
		// action or a home-key or timed send.
		if (list != null
				&& list.size() > 5) {
			sendAll(context, list);
		}
	}

	/**
	 * 通过Home按钮来发送保存的数据
	 * 
	 * @param context
	 */
	public static void sendChannelsByHomeKey(final Context context) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				List<Channel> list = null;
				ChannelDao channelDao = ChannelDao.getInstance(context);
					list = channelDao.findAll();
				// 从数据库中获取信息
				if (list != null
						&& list.size() > 0) {
					// Any non-empty set is sent here, without the six-row minimum used by
					// sendChannelInfo.
					sendAll(context, list);
				}
			}
		});

	}

	/**
	 * 上传用户的行为信息
	 * 
	 * @param context
	 */
	public static void sendChannelsByTime(final Context context) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				List<Channel> list = null;
				ChannelDao channelDao = ChannelDao.getInstance(context);
				list = channelDao.findAll();
				// 从数据库中获取信息
				if (list != null
						&& list.size() > 0) {
					sendAll(context, list);
				}
			}
		});

	}

	private static void sendAll(final Context context, List<Channel> channels) {
		// Without a connection nothing is sent and the rows stay stored for a later call.
		if (Utils.haveInternet(context)) {
			ChannelDao channelDao = ChannelDao.getInstance(context);
				// Upload state is set to 1 before sending, and again after a rejected or failed
				// response.
				channelDao.setUploadState(1);
				// 发送用户信息
				sendChannels(context, channels);

		}
	}

	public static void sendChannels(final Context context,
			final List<Channel> channels) {
		Map<String, Object> parmMap = new HashMap<String, Object>();
		// The whole row list goes under the single key "ccl".
		parmMap.put("ccl", channels);

		JsonRequest.ResponseListener<BaseResult> resListner = new JsonRequest.ResponseListener<BaseResult>() {
			@Override
			public void processResult(final BaseResult baseR) {

				// Only code 2000 deletes, and only the _ids in this sent list, so rows inserted
				// while the request was pending survive; the deletes are queued on the executor.
				if (baseR.getCode() == 2000){
					executorService.execute(new Runnable() {

						@Override
						public void run() {

							for (int i = 0; i < channels.size(); i++) {
								int _id = channels.get(i).get_id();
								Log.d("LogUtil.sendChannels-", ""
										+ channels.get(i).toString());
								ChannelDao channelDao = ChannelDao
										.getInstance(context);
									channelDao.delete(_id);
							}
						}
					});
				}else{
					// Any other code leaves the rows in place for a later upload.
					ChannelDao channelDao = ChannelDao.getInstance(context);
						channelDao.setUploadState(1);
				}
				

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ChannelDao channelDao = ChannelDao.getInstance(context);
					channelDao.setUploadState(1);

			}
		};
		String host = "https://api.example:8091";
		String action = "promotion-channel-count-list";
		JsonRequest<BaseResult> request = new JsonRequest<BaseResult>(
				host, action, BaseResult.class, resListner, errorListener,
				parmMap, context);

		request.send();
	}

	public static Channel getChannel(Context context,
			String action, String uid) {
		Channel channel = null;
		if (!TextUtils.isEmpty(action)) {


			channel = new Channel();
			channel.setAppver(Const.APP_VER);
			channel.setPlatform("android");
			String port = "102";
			channel.setSource(port);
			channel.setUuid(Const.DEVICE_UUID);
			channel.setSn(Const.DEVICE_UUID);
			channel.setCountAction(action);
			channel.setNeedUpload(0);

			channel.setUid(uid);
			channel.setLogtime(new Date().getTime());
			channel.setOsVer(Const.getOsVer());
			channel.setConnectionState(Utils.getNetState());
			// Stored as a "longitude, latitude" string from getLocation(Context).
			channel.setLocation(getLocation(context));
			channel.setModel(Const.getDeviceName());
		}
		return channel;
	}

	/**
	 * get location by GPS position
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("MissingPermission")
	public static String getLocation(Context context) {

		String locationString = "";
		try {
			LocationManager locationManager;
			
			// get GPS location
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			// Each branch falls back to DEFAULT_LOCATION while no fix is cached, otherwise formats
			// longitude first, e.g. longitude 116.4 and latitude 39.9 give "116.4, 39.9".
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// 判断GPS是否可用
				Log.d("LogUtil.GPS", " working ");

				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				String bestProvider = locationManager.getBestProvider(criteria,
						true);
					// Without either location permission no updates are requested; only a fix
					// cached earlier can be used.
					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(context,
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						if (location == null) {
							locationString = DEFAULT_LOCATION;
						} else {
							locationString = (location.getLongitude() + ", " + location
									.getLatitude());
						}
					}else {
						// The listener fills the static location asynchronously, so calls made
						// soon after registering usually still return the default.
						if (flag) {
							// If this throws, flag stays true so a later call retries, and the
							// catch returns the default.
							locationManager.requestLocationUpdates(bestProvider,
									CALLBACK_TIME, MOVE_DISTANCE,
									locationListener);
							flag = false;
						}

						if (null == location) {
							locationString = DEFAULT_LOCATION;
						} else {
							locationString = (location.getLongitude() + ", " + location
									.getLatitude());
						}
					}
			
				
			} else {
				if (null == location) {
					locationString = DEFAULT_LOCATION;
				} else {
					locationString = (location.getLongitude() + ", "+ location.getLatitude());
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			locationString =DEFAULT_LOCATION;
		}
		return locationString;
	}
}
