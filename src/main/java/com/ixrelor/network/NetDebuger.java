/*
 * Keeps canned response JSON keyed by task id in one static map, together with static DEBUG and
 * RESPONSE_COUNT settings that all callers share.
 */
package com.ixrelor.network;

import java.util.HashMap;

public class NetDebuger {

	public static boolean DEBUG = false;
	public static int RESPONSE_COUNT = 1;
	private static HashMap<String, String> sResponseMap = new HashMap<String, String>();

	public static void setDebugResponse(String taskId, String responseJson) {
		sResponseMap.put(taskId, responseJson);
	}

	public static String getResponse(String taskId) {

		return sResponseMap.get(taskId);
	}

	public static String removeResponse(String taskId) {
		return sResponseMap.remove(taskId);
	}
}
