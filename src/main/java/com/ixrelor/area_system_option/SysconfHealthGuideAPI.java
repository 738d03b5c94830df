package com.ixrelor.area_system_option;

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

}
