/*
 * Callbacks for a glucose-meter connection: start, failure and success, meter failure codes,
 * record deletion, fetched records, and a device already connected elsewhere.
 */
package com.ixrelor.area_patient.area_sugar.tangplus;

import java.util.List;

public interface TangPlusLinster {
    //开始连接
    public void onStartConnect();
    //连接发生错误
    public void onConnectFail();
    //连接成功
    public void onConnectSuccerss();
    //血糖仪约束
    public void onCapFail(int failCode);

    public void onDeleteSuccess();

    public void onGetRecords(List datas);
    //设备已经被别人连接了
    public void onWaringBleHasConnect();
}
