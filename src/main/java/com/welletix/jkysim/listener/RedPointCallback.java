package com.welletix.jkysim.listener;

/**
 * 红点消除监听
 */
public interface RedPointCallback {
    /**
     * 删除红点(未读消息)
     */
    void deleteRedPoint();
}
