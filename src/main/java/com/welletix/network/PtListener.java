package com.welletix.network;

import com.welletix.jkysbase.model.ActionBase;

/**
 * 用于拦截返回数据的接口
 */
public interface PtListener<T extends ActionBase> {

    /**
     * 预处理返回结果
     */
    void processResult(T t, String errorMsg, int code);
}
