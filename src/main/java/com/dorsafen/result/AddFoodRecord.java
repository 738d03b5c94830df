/*
 * Adds nothing to BaseModel except a public getMessage that returns the inherited message as is.
 */
package com.dorsafen.result;

import com.welletix.model.BaseModel;

public class AddFoodRecord extends BaseModel {

    /**
     * 返回的操作结果
     * @return
     */
    public String getMessage() {
        return super.getMessage();
    }
}
