/*
 * Lazily created shared instance holding the home tab bar's default selected position, which
 * starts at 0.
 */
package com.welletix.activity.main;

class SingletonData {
	//首页tabbar默认选择位置
	public int tabbarDefaultSelect;

	private static SingletonData instance;

	public static SingletonData getInstance() {
		if(null == instance){
			instance = new SingletonData();
			instance.tabbarDefaultSelect = 0 ;
		}
		return instance;
	}
}
