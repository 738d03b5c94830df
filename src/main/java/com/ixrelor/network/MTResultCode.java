package com.ixrelor.network;

/**
 * 结果码
 * 
 * 
 */
public final class MTResultCode {
	/**
	 * 操作成功 状态码：8200
	 */
	public final static int SUCCESS = 8200;
	/**
	 * 注册成功 状态码：8201
	 */
	public final static int SUCCESS_REGIST = 8201;

	/**
	 * 用户不存在 状态码：8300
	 */
	public static final int USER_NOT_EXSIT = 8300;
	/**
	 * 密码错误 状态码：8302
	 */
	public static final int PWD_IS_ERROR = 8302;
	/**
	 * 用户期货交易登录失败 状态码：8303<br>
	 */
	public static final int USER_FUTURE_TRADE_LOGIN_FAILED = 8303;
	/**
	 * token失效 状态码：8306<br>
	 */
	public static final int TOKEN_IS_INVALID = 8306;
	/**
	 * 内部网络服务故障 状态码：8307<br>
	 */
	public static final int INNER_NET_SERVER_FAILED = 8307;

	/**
	 * 获取数据失败 状态码：8308<br>
	 */
	public static final int DATA_LOAD_FAILED = 8308;

	/**
	 * 账户被禁用 状态码：8301<br>
	 */
	public static final int ACCOUNT_IS_FORBIDDEN = 8301;

	/**
	 * 设备被禁用 状态码：8309<br>
	 */
	public static final int DEVICE_IS_UNUSABLE = 8309;
}
