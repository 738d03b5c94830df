/*
 * A callback that is told whether the network is connected whenever connectivity changes.
 */
package com.ixrelor.network;

/**
 * 此接口用于监听当前网络的状态
 * 
 */
public interface MTINetworkListner {
	public void onNetworkChanged(boolean isConnected);
}
