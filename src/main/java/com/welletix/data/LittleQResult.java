/*
 * Response pairing one LittleQ with the atWork flag described on its field, on top of the fields
 * inherited from ActionBase.
 */
package com.welletix.data;

import com.welletix.model.ActionBase;

public class LittleQResult extends ActionBase {

    private LittleQ littleQ;
    private int atWork;// 1,表示人工处理，默认为0

    public int getAtWork() {
        return atWork;
    }

    public LittleQ getLittleQ() {
        return littleQ;
    }

    public void setAtWork(int atWork) {
        this.atWork = atWork;
    }

    public void setLittleQ(LittleQ littleQ) {
        this.littleQ = littleQ;
    }

}
