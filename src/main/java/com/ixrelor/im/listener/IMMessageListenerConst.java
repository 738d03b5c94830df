package com.ixrelor.im.listener;

/**
 * Status codes passed as the first argument of OnIMMessageListener.onStatusChanged.
 */
public interface IMMessageListenerConst {
	// status 状态
	int SUCCESS = 0; // 登录成功
	int FAILURE = 1; // 其他设备登录
	int LOG_OUT = 1; // 帐号已注销
	int KEEP_LIVE = 2; // 长时间无心跳
}
