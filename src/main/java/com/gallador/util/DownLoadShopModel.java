/*
 * Downloads a version's resource archive to disk on a background thread and reports the outcome to
 * a Handler. downloadZip starts mdownFileRunnable, which checks the declared size, recreates
 * savePath plus .zip, probes the size with getDownloadSize and copies the body with putStream. It
 * sends 3 on any failure, and on success a message with what 4 and the Version as obj.
 * downloadFileWithInteraction is a separate helper that fetches one byte range and updates the
 * progress field.
 */
package com.gallador.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.gallador.model.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 商城模块文件下载
 */
public class DownLoadShopModel {
	private Context mContext = null;
	private String savePath = "";
	private Handler mHandler;
	private int progress;
	private ProgressBar mProgress = null;
	/** 取消动作标识 */
	private boolean interceptFlag = false;
	private final int downLoadFailCount = 5;
	private Thread downLoadThread;
	private Version version;

	public DownLoadShopModel(Context context, Handler mHandler, Version version, String savePath,
			boolean isCancelable) {
		this.mHandler = mHandler;
		this.version = version;
		this.mContext = context;
		this.interceptFlag = isCancelable;
		// A base of /files/shop and model name mall give savePath /files/shop/mall and an archive
		// at /files/shop/mall.zip.
		this.savePath = savePath + "/"+ version.getModelName();
	}

	/**
	 * 下载文件
	 */
	public void downloadZip() {
		// Each call starts a new thread running the same runnable against the same target file.
		downLoadThread = new Thread(mdownFileRunnable);
		downLoadThread.start();
	}

	/**
	 * Returns true only when the whole body is copied without a MalformedURLException or
	 * IOException; the file is created if missing and overwritten from its start.
	 */
	public boolean putStream(String url, File file) {

		boolean sucess = false;
		try {
			URL myURL = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myURL
					.openConnection();
			if (!file.exists()) {
				file.createNewFile();
			}

			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[100];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {/* 将输入流中的信息写入文件输出流中 */
				fos.write(buffer, 0, count);
			}
			int size = conn.getContentLength();
			fos.flush(); /* 刷新文件输出流 */

			is.close();
			fos.close();
			String getfilepath = file.getAbsolutePath();
			Log.i("infos", "fileName:" + getfilepath);

			sucess = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sucess;
	}

	public byte[] downloadFileWithInteraction(String downloadUrl,
			int start, int end) {
		String realDownloadUrl = downloadUrl;
		InputStream in = null;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream swapstream = new ByteArrayOutputStream();
		int byteumLen = 0;
		try {
			URL url = new URL(realDownloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setAllowUserInteraction(true);
			// The Range covers start through end inclusive, so start 0 and end 1023 asks for the
			// first 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			conn.setConnectTimeout(1000 * 60);
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Follows at most one 301, 302 or 303 redirect, repeating the Range header and the 60
			// s connect timeout against the Location URL.
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
				realDownloadUrl = conn.getHeaderField("Location");
				url = new URL(realDownloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setAllowUserInteraction(true);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				conn.setConnectTimeout(1000 * 60);
				conn.connect();
			}

			in = conn.getInputStream();
			int len = 0;
			while ((len = in.read(buf)) != -1 || interceptFlag) {
				swapstream.write(buf, 0, len);
				byteumLen += len;
				// progress is the share of end reached: start 1000, end 4000 and 1000 bytes read
				// give 2000/4000, so 50.
				progress = (int) ((float) (start + byteumLen)
						/ (float) (end) * 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		byte[] buffer = null;
		// Returns null when no bytes were read, which includes any failure before the first read.
		if (byteumLen > 0) {
			buffer = swapstream.toByteArray();
		}
		try {
			swapstream.close();

		} catch (Exception e) {
		}
		return buffer;
	}

	/**
	 * Uses the same single-redirect handling and returns the final response's content length,
	 * which is -1 when the length is unknown or an exception occurs.
	 */
	public long getDownloadSize(String downloadUrl) {

		String realDownloadUrl = downloadUrl;
		long contentLength = -1;
		try {
			URL url = new URL(realDownloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(1000 * 60);
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
				realDownloadUrl = conn.getHeaderField("Location");
				url = new URL(realDownloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(1000 * 60);
				conn.connect();
			}
			contentLength = conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentLength;
	}

	private Runnable mdownFileRunnable = new Runnable() {

		@Override
		public void run() {

			int filesize = version.getResSize();
			// A declared size of zero or less sends 3 without any network call.
			if (filesize <= 0) {
				mHandler.sendEmptyMessage(3);
			} else {
				FileOutputStream fos = null;
				try {
					File savefile = new File(savePath + ".zip");
					// Any earlier archive is deleted and the parent directories are created, so
					// the download starts from an empty file.
					if (savefile.exists()) {
						savefile.delete();
					}
					if (!savefile.getParentFile().exists()) {
						savefile.getParentFile().mkdirs();
					}
					savefile.createNewFile();
					fos = new FileOutputStream(savefile);
					filesize = (int) getDownloadSize(version.getResUrl());
					boolean issuccess = putStream(version.getResUrl(), savefile);
					int fileLen = (int)savefile.length();
					if (issuccess) {
						Message msg = new Message();
						msg.obj = version;
						msg.what = 4;
						// dispatchMessage runs the handler's handleMessage right away on this
						// download thread instead of queueing it, unlike the sendEmptyMessage(3)
						// failure path.
						mHandler.dispatchMessage(msg);
					} else {
						mHandler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	};

}
