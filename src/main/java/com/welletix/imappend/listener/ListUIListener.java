/*
 * Callback contract that reports, as a result code, when a list screen has finished creating,
 * refreshing or loading more.
 */
package com.welletix.imappend.listener;

/**
 * <b>功能描述：</b>布局回调
 * </br>
 */
public interface ListUIListener {
  //创建成功
  int SUCCESS_CODE=0;
  //创建完成，但列表是空的，无网络
  int NETWORK_NULL_LIST_CODE=-1;
  //创建完成，但列表是空的，有网络
  int NULL_LIST_CODE =-2;

  /**
   * Each callback receives one of the constants above: zero for a filled list, a negative code for
   * an empty one.
   */
  void afterCreateUI(int resultCode);
  void afterRefreshUI(int resultCode);
  void afterLoadmoreUI(int resultCode);

}
