/*
 * Deletes app data directories: internal and external cache, databases, shared preferences, files
 * and caller-given paths. Each is emptied through deleteFilesByDirectory, with cleanself deciding
 * whether the emptied top directory is also removed. cleanApplicationData runs all of them in that
 * order, then each extra path.
 */
package com.ixrelor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManagerUtils {


	public static void cleanInternalCache(Context context,boolean cleanself) {
		deleteFilesByDirectory(context.getCacheDir(),cleanself);
	}

	public static void cleanDatabases(Context context,boolean cleanself) {
		deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"),cleanself);
	}
	
	public static void cleanSharedPreference(Context context,boolean cleanself) {
		deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"),cleanself);
	}

    public static void cleanDatabaseByName(Context context,String databaseName) {
        context.deleteDatabase(databaseName);
    }

	public static void cleanFiles(Context context,boolean cleanself) {
		deleteFilesByDirectory(context.getFilesDir(),cleanself);
	}

	public static void cleanExternalCache(Context context,boolean cleanself) {
		// External cache is touched only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir(),cleanself);
		}
	}
	public static void cleanCustomCache(String filePath,boolean cleanself) {
		deleteFilesByDirectory(new File(filePath),cleanself);
	}

	public static void cleanApplicationData(Context context,boolean cleanself,String... filepath) {
		cleanInternalCache(context,cleanself);
		cleanExternalCache(context,cleanself);
		cleanDatabases(context,cleanself);
		cleanSharedPreference(context,cleanself);
		cleanFiles(context,cleanself);
		for (String filePath : filepath) {
			cleanCustomCache(filePath,cleanself);
		}
	}


	/**
	 * Deletes each plain child file and removes each subdirectory completely via deleteAllFiles2.
	 * An empty directory, or one for which listFiles returns null, is deleted even when cleanself
	 * is false. Exceptions are printed, and failed deletes pass silently since File.delete only
	 * returns false.
	 */
	public static void deleteFilesByDirectory(File directory,boolean cleanself) {
		try {
			File[] childrenfiles = directory.listFiles();
			if(childrenfiles==null||childrenfiles.length==0){
				directory.delete();
			}else{

				for (File item : childrenfiles) {
					if (item.isDirectory()) {
						DataCleanManagerUtils.deleteAllFiles2(item);
					}else{
						if(item.exists()){
							item.delete();
						}
					}
				}
			}
			if (cleanself&&directory.exists()) {
				directory.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes a tree bottom-up, children first and then the directory itself, because File.delete
	 * fails on a non-empty directory. For a/b/c.txt it deletes c.txt, then b, then a.
	 */
	public static void deleteAllFiles2(File directory) {
		try {
			File[] childrenfiles = directory.listFiles();
			if(childrenfiles==null||childrenfiles.length==0){
				directory.delete();
			}else{
				for (File item : childrenfiles) {
					if (item.isDirectory()) {
						DataCleanManagerUtils.deleteAllFiles2(item);
					}else{
						if(item.exists()){
							item.delete();
						}
					}
				}
			}
			if (directory.exists()) {
				directory.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
