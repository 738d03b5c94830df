/*
 * ActionBase subclass whose only payload is the province list, with each ProvinceEntity carrying
 * its cities and their districts.
 */
package com.ixrelor.myinfo.pojo;

import com.welletix.model.ActionBase;
import com.ixrelor.myinfo.entity.ProvinceEntity;

import java.util.List;

public class ProvincePOJO extends ActionBase {

    private static final long serialVersionUID = 1815508056736622681L;
    /**
     * Null until setAddress runs; the list is stored and returned as is.
     */
    private List<ProvinceEntity> address;
    public List<ProvinceEntity> getAddress() {
        return address;
    }

    public void setAddress(List<ProvinceEntity> address) {
        this.address = address;
    }
}
