/*
 * Holds the broadcast action string Android sends when network connectivity changes.
 */
package com.ixrelor.network;

public class NetConst {

	public static class Action {

		/**
		 * 网络连接状态改变
		 */
		public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	}
}
