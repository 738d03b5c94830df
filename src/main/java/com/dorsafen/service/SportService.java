/*
 * Runs one timed exercise session in the foreground, started with a SportingSaveData extra. It
 * loops an audio track, counts steps through StepCalc and the device's step or motion sensor, and
 * refreshes a notification every half second from a timer thread. On each tick the elapsed seconds
 * and step counts go into sportData and are saved through SportDataDbService. When the target time
 * passes, the session is submitted through MedicalApiManager and stopped on the main thread. The
 * server reply then deletes or keeps the local record, is broadcast, and ends the service. Later
 * work depends on fields that onStartCommand sets, so stopSport and the step callbacks assume it
 * has already run.
 */
package com.dorsafen.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import cn.daltevik.wentang.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsafen.dbservice.SportDataDbService;
import com.dorsafen.activity.sport.SportingActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.tool.SensorCheck;
import com.dorsafen.tool.StepCalc;
import com.dorsafen.tool.TimeUtil;

import java.io.File;

public class SportService extends Service implements MedicalVolleyListener, StepCalc.StepChangeLister {

	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;

	private SportingSaveData sportData;

	private boolean stopped = false;
	private long stepInterval;

	private NotificationCompat.Builder notificationBuilder;

	private Button floatButton;
	
	private int validSteps = 0;
	private int totalSteps = 0;

	private Boolean running = true;
	private Thread timerThread;
	
	MediaPlayer mediaPlayer;

	private long startTime;
	private long targetTime;

	
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private StepCalc stepCalc;
	private SensorManager sensorManager;
	private Sensor stepSensor;

	private long lastStepTime;

	private BroadcastReceiver timeReceiver;

	private Handler timeoutHandler;

	private boolean audioLoop = true;
	private boolean accSensorExists;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Returns the cached audio file, or starts a background download and returns null if it is not cached yet
	private File downloadAudio(String audioURL){
		File f = null;
		try{
			
			// The cache name is the URL's hash code as a decimal string, so a later session with
			// the same URL finds the same file.
			String name = "" + audioURL.hashCode();
			File tempDir = getExternalCacheDir();
			f = new File(tempDir, name);
			if (! f.exists()){
				DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(audioURL));
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				request.setDestinationUri(Uri.fromFile(f));
				manager.enqueue(request);
				// Null makes the caller stream from the URL this time, while the queued download
				// fills the file for a later session.
				f = null;
			} else if (isDownloading(f)) {
				// An earlier download is still writing this file, so stream from the URL this time.
				f = null;
			}
		}catch(Exception e){
			// Any failure while resolving or queuing falls back to streaming.
			f = null;
		}
		
		return f;
	}

	private boolean isDownloading(File f) {
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// The OR combines the status flags, so the query returns downloads that are queued,
		// running or paused, but not finished or failed ones.
		Cursor c = manager.query(new DownloadManager.Query().setFilterByStatus(
				DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
		if (c == null) {
			return false;
		}
		try {
			String target = Uri.fromFile(f).toString();
			int col = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			while (c.moveToNext()) {
				// A match means the cached file is the destination of an unfinished download, so
				// it may be only partly written.
				if (target.equals(c.getString(col))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		notificationBuilder = new NotificationCompat.Builder(this);
		
		// The handler is created in onStartCommand on the main thread, so timeout messages posted
		// from the timer thread are handled there.
		timeoutHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				super.handleMessage(msg);

				Bundle b = msg.getData();
				boolean timeout = b.getBoolean("timeout", false);
				if (timeout) {
					MedicalApiManager.getInstance().firstSubmitSport(SportService.this, sportData);
					audioLoop = false;
					stopSport();
				}
			}
		};
		
		// Without this sensor, steps are left out of the notification text and the session type is
		// forced to TIME.
		accSensorExists=SensorCheck.getInstance(this).isAccSensorExist();
		/* Notification */

		sportData = (SportingSaveData) intent.getSerializableExtra("sportData");
		Intent notfiontent = new Intent(this, SportingActivity.class);
		contentIntent = PendingIntent.getActivity(this, 0, notfiontent, 0);
		if(accSensorExists){
		notification = notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_launcher).setTicker(sportData.getTitle())
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(sportData.getTitle()).setContentText("00:00   0步").build();
		}
		else{
			notification = notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_launcher).setTicker(sportData.getTitle())
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(sportData.getTitle()).setContentText("00:00").build();

		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Dismissing the notification broadcasts "stop_sport_service", and timeReceiver turns that
		// into an immediate timeout.
		notification.deleteIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("stop_sport_service"), 0);

		mediaPlayer = null;
		
		if(!accSensorExists){
			sportData.setType("TIME");
		}
		
		try {
			
			// The music stream is raised to its maximum before playback starts.
			AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		
			mediaPlayer = new MediaPlayer();
			// The download lookup and player setup run on their own thread, and playback begins
			// only from the prepared callback.
			Thread threadmedia = new Thread() {
				@Override
				public void run() {
					try {
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						File f = downloadAudio("http://static-image.example" + sportData.getAudioUrl());
						if(f == null){
							mediaPlayer.setDataSource("http://static-image.example" + sportData.getAudioUrl());
						} else{
							mediaPlayer.setDataSource(f.getPath());
						}
						
						mediaPlayer.setVolume(maxVolume, maxVolume);
						mediaPlayer.prepareAsync();
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						// Playback restarts from the beginning on each completion while audioLoop
						// is true, and the timeout path clears it to end the loop.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									if (audioLoop){
										if (mp.isPlaying()){
											mp.pause();
										}
										mp.seekTo(0);
										mp.start();
										Log.d("media", "seekto");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// A player that failed to set up is released and the field cleared, so
						// stopSport skips it.
						MediaPlayer mp = mediaPlayer;
						if (mp != null) {
							mp.release();
						}
						mediaPlayer = null;
					}
				}
			};
			threadmedia.setPriority(Thread.MAX_PRIORITY);
			threadmedia.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer = null;
		}

		// The same id 10086 is used by the later notify and cancel calls, so each update replaces
		// this foreground notification.
		startForeground(10086, notification);

		/* Notification */

		/* stepfloat */

		floatButton = new Button(this);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();

		// This adds a 1×1 transparent button overlay that takes no focus and does not block
		// touches elsewhere; stopSport removes it.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.width = 1;
		layoutParams.height = 1;

		// The addView call is posted to a handler on the main looper instead of being made inline.
		new Handler().post(new Runnable() {
			public void run() {
				windowManager.addView(floatButton, layoutParams);
			}
		});

		/* stepfloat */

		/* sensors */
		stepCalc = new StepCalc();
		stepCalc.setStepChangeLister(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // 步数计步器
		// StepCalc receives events from the step counter when one exists, or otherwise from the
		// accelerometer, and reports steps through onStepChange.
		if(SensorCheck.getInstance(getApplicationContext()).isStepSensorExist()){
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		}
		else{
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		sensorManager.registerListener(stepCalc, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
		/* sensors */

		lastStepTime = System.currentTimeMillis();
		// lastStepTime starts at the session start, so the first step is valid if it comes within
		// stepInterval of starting.
		startTime = lastStepTime;

		// targetTime is a duration in milliseconds measured from startTime, not an absolute time.
		targetTime = sportData.getSportTargetTime();
		
		timeReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				targetTime = 0;
			}
		};
		
		registerReceiver(timeReceiver, new IntentFilter("stop_sport_service"));
		// The default is 550 ms between steps when the intent has no "cd" extra.
		stepInterval = intent.getLongExtra("cd", 550);
		
		if(sportData != null){
			SportDataDbService.getInstance(getApplicationContext()).putData(sportData);
		}
		
		// A "timeintentaction" broadcast carries "timestate" 0 here at start, 2 at timeout and 3
		// once the server has answered.
		Intent isend = new Intent("timeintentaction");
		
		 isend.putExtra("timestate", 0);
		 
		 sendBroadcast(isend); 
		
		timerThread = new Thread() {
			public void run() {

				try {
					sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				while (true) {
					synchronized (running) {
						if (!running) {
							break;
						}
					}

					// Each tick stores the elapsed whole seconds and both step counts, so the
					// database holds the latest progress if the service dies.
					sportData.setUserSportSeconds((System.currentTimeMillis() - startTime) / 1000);
					sportData.setUserValidStep(validSteps);
					sportData.setUserStep(totalSteps);
					SportDataDbService.getInstance(getApplicationContext()).putData(sportData);
					if(!accSensorExists){
							notification = notificationBuilder
							.setContentIntent(contentIntent)
							.setSmallIcon(R.drawable.icon_launcher)
							.setTicker(sportData.getTitle())
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true)
							.setContentTitle(sportData.getTitle())
							.setDeleteIntent(PendingIntent.getBroadcast(SportService.this, 0, new Intent("stop_sport_service"), 0))
							.setContentText(TimeUtil.ShowTime((int) (System.currentTimeMillis() - startTime))).build();
							notificationManager.notify(10086, notification);
					}
					else{
							notification = notificationBuilder
							.setContentIntent(contentIntent)
							.setSmallIcon(R.drawable.icon_launcher)
							.setTicker(sportData.getTitle())
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true)
							.setContentTitle(sportData.getTitle())
							.setDeleteIntent(PendingIntent.getBroadcast(SportService.this, 0, new Intent("stop_sport_service"), 0))
							.setContentText(TimeUtil.ShowTime((int) (System.currentTimeMillis() - startTime)) + "   " + validSteps + "步").build();
							notificationManager.notify(10086, notification);
					}

					// For example, with targetTime 1,800,000 the timeout fires on the first tick
					// at least 30 minutes after start, and once timeReceiver sets targetTime to 0
					// it fires on the next tick.
					if (System.currentTimeMillis() >= targetTime + startTime) {
						// Adding 500 ms before dividing rounds to the nearest second, so 29,600 ms
						// is stored as 30.
						sportData.setUserSportSeconds(((System.currentTimeMillis() - startTime + 500) / 1000));

						broadcastTimeout();
						
						Bundle b = new Bundle();
						b.putBoolean("timeout", true);
						android.os.Message message = new android.os.Message();
						message.setData(b);
						// The loop ends only after stopSport, run from this message, clears
						// running.
						timeoutHandler.sendMessage(message);
					}

					try {
						sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
		};
		
		timerThread.setPriority(Thread.MAX_PRIORITY);
		timerThread.start();
		return START_NOT_STICKY;
	}

	private void broadcastTimeout() {
		Intent isend = new Intent();

		isend.setAction("timeintentaction");

		isend.putExtra("timestate", 2);

		sendOrderedBroadcast(isend, null);
	}

	@Override
	public void onStepChange(int step) {
		// With the motion sensor the text shows the elapsed mm:ss and the valid step count.
		if(accSensorExists){
			notification = notificationBuilder
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon_launcher)
					.setTicker(sportData.getTitle())
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(sportData.getTitle())
					.setContentText(TimeUtil.ShowTime((int) (System.currentTimeMillis() - startTime)) + "   " + validSteps + "步").build();
		}
		// FLAG_CANCEL_CURRENT replaces the earlier pending broadcast with a new one for the same
		// "stop_sport_service" action.
		notification.deleteIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("stop_sport_service"), PendingIntent.FLAG_CANCEL_CURRENT);

		if (stopped) {
			// Steps that arrive after the session stopped only repeat the stop.
			stopSport();
		} else {
			
			 notificationManager.notify(10086, notification);
			long timenow = System.currentTimeMillis();
			 // a step counts as valid only if it follows the previous one within stepInterval
			 if (timenow - lastStepTime <= stepInterval) {
				 // With the default 550 ms, a step 400 ms after the last one counts toward both
				 // totals, while one after a 900 ms gap counts only toward totalSteps.
				 validSteps++;
			 }	
			 totalSteps++;
			 
			 lastStepTime = System.currentTimeMillis();
			 
			// The broadcast sends both counts to listeners such as the session screen.
			Intent ii = new Intent();
			ii.setAction("action_medical_sporting");
			ii.putExtra("step", true);
			ii.putExtra("stepVailed", validSteps);
			ii.putExtra("stepInVailed", totalSteps);
			sendBroadcast(ii);
			}
	}
	
	/**
	 * This teardown can run more than once, because the player is null-checked and the overlay is
	 * removed only while attached. It clears running so the timer loop exits at its next check,
	 * unregisters the sensor, cancels the notification and marks the session stopped.
	 */
	void stopSport() {

		if (mediaPlayer != null){
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if(timerThread!=null)
		{
			running = false;
		}
		try {
			if (floatButton.getParent() != null) {
				windowManager.removeView(floatButton);
			}
		} catch (Exception e) {

		}
		sensorManager.unregisterListener(stepCalc, stepSensor);

		notificationManager.cancel(10086);

		stopped = true;
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first, so a failure in stopSport, which is swallowed,
		// cannot leave it registered.
		this.unregisterReceiver(timeReceiver);
		try {
			stopSport();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void successResult(String result, String url) {
		Gson json = new Gson();
		SportFSubmitAnswerData answerData = json.fromJson(result,
				new TypeToken<SportFSubmitAnswerData>() {}.getType());
		 // Once the server accepts the session, its local copy is deleted by sport time, while
		 // errorResult only stops the service and leaves the saved record in the database.
		 SportDataDbService.getInstance(getApplicationContext()).deleteByTime(answerData.getSportTime());

		Intent isend = new Intent();

		isend.setAction("timeintentaction");

		isend.putExtra("timestate", 3);

		isend.putExtra("answerdata", answerData);
		
		isend.putExtra("savadata", sportData);
		
		// An ordered broadcast with timestate 3 carries the server's answer and the final session
		// data.
		sendOrderedBroadcast(isend, null);
		
		this.stopSelf();
	}

	@Override
	public void errorResult(String result, String url) {
		this.stopSelf();
	}

}
