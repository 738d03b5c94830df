package com.ixrelor.area_system_option;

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
