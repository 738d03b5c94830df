/*
 * Wraps one keyCode string. Its package access lets classes in this package skip the accessors.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

/**
 * @description 调整血糖Result
 */
public class ModifySugarResult extends BaseModel {
    

    String keyCode;
    

    public String getKeyCode() {
        return keyCode;
    }


    public void setKeyCode(final String keyCode) {
        this.keyCode = keyCode;
    }


}
