/*
 * Fixes one storage root for shop files and copies a tree of bundled assets beneath it on
 * background threads, reporting to a Handler. getCacheDir stores the root in the static mCacheDir
 * on first use, and the path helpers build on it. unZipPackageFileFromAssets guards with
 * isUnZiping and starts copyFilesFromAssets, which recurses by starting one thread per directory
 * entry. The Handler receives 13 after each asset file, 8 on an exception, and 12 when the copy is
 * skipped.
 */
package com.gallador.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CacheUtil {
	private static File mCacheDir;

	/**
	 * Tries the files dir, then the cache dir, then external storage; once set, later calls return
	 * the same directory whatever context they pass, running mkdirs on it each time.
	 */
	public static File getCacheDir(Context context) {
		if (mCacheDir == null) {
			mCacheDir = context.getFilesDir();
		}
		if (mCacheDir == null) {
			mCacheDir = context.getCacheDir();
		}
		if (mCacheDir == null) {
			mCacheDir = Environment.getExternalStorageDirectory();
		}
		mCacheDir.mkdirs();
		return mCacheDir;
	}

	// 外部文件路径
	public static String getCachePath(Context context) {
		if (mCacheDir == null) {
			getCacheDir(context);
		}
		// With a files dir of /data/app/files this gives /data/app/files/shop/, and getDestPath
		// appends www/ to the same prefix.
		return mCacheDir.getAbsolutePath() + "/shop/";
	}

	public static String getDestPath(Context context) {
		if (mCacheDir == null) {
			getCacheDir(context);
		}
		return mCacheDir.getAbsolutePath() + "/shop/www/";
	}

	/**
	 * Set before the copy thread starts, so a call made while it is true returns without doing
	 * anything; nothing in this class sets it back to false.
	 */
	public static boolean isUnZiping = false;

	/**
	 * 在后台线程中把assets中的商城文件复制到newPath
	 */
	public static void unZipPackageFileFromAssets(final Context context, final String oldPath, final String newPath, final Handler handler, final boolean isForce){

		if(!isUnZiping){
			isUnZiping = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("shop", "商城－－－－解压asserts ----- " + newPath+"www");
					// newPath is joined to www with no separator, so it must end with a slash:
					// passing getCachePath's .../shop/ checks .../shop/www, the getDestPath
					// directory.
					File subDir = new File(newPath+"www");

					if(!subDir.exists() || isForce){
						copyFilesFromAssets(context, oldPath, newPath, handler, isForce);
					}
					else{
						// handler has no null check on this path, so it must be non-null when the
						// copy is skipped.
						handler.sendEmptyMessage(12);
					}
				}
			}).start();
		}
	}

	public static void zipWWW(final Context context, final String oldPath, final String newPath, final Handler handler){
		// Runs on the caller's thread and sends 12 only after UpdateShop.unZipPackageFile returns.
		UpdateShop.unZipPackageFile(context, oldPath, newPath);
		handler.sendEmptyMessage(12);
	}

	public static void copyFilesFromAssets(final Context context, final String oldPath, final String newPath, final Handler handler, final boolean isForce) {
		try {
			VersionUtil.isCopying = true;
			// A non-empty listing is treated as a directory; a file, or an empty directory, lists
			// nothing and takes the file branch.
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(newPath);
				file.mkdirs();
				for (final String fileName : fileNames) {
					// Each entry gets its own thread, so this call returns before the subtree is
					// done, and progress is visible only through the per-file 13 messages.
					new Thread(new Runnable() {
						@Override
						public void run() {
							copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName,handler,isForce);
						}
					}).start();

				}
			} else { // 如果是文件
				InputStream is = context.getAssets().open(oldPath);
				try {
					File newFile = new File(newPath);
					// An existing file is kept unless isForce is set, and 13 is still sent for a
					// skipped file.
					if(!newFile.exists() || isForce){
						FileOutputStream fos = new FileOutputStream(newFile);
						try {
							byte[] buffer = new byte[1024];
							int byteCount;
							while ((byteCount = is.read(buffer)) != -1) { // 循环从输入流读取
								// buffer字节
								fos.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
							}
							fos.flush(); // 刷新缓冲区
						} finally {
							fos.close();
						}
					}
				} finally {
					is.close();
				}
				Log.i("shop", "复制文件");
				if(handler != null){
					handler.sendEmptyMessage(13);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(handler != null){
				// Any exception, such as an asset that cannot be opened, sends 8, while threads
				// already started for sibling entries keep running.
				handler.sendEmptyMessage(8);
			}
		}
	}

}
