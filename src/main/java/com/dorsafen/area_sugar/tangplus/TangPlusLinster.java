/*
 * Callbacks for a device session: connection start, success and failure, records received, capture
 * failure and deletion.
 */
package com.dorsafen.area_sugar.tangplus;

import java.util.List;

public interface TangPlusLinster {
    void onConnectSuccerss();

    void onConnectFail();

    void onWaringBleHasConnect();

    void onStartConnect();

    void onGetRecords(List records);

    void onCapFail(int mMyoptCaptureReason);

    void onDeleteSuccess();
}
