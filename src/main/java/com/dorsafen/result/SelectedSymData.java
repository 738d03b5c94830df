package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The symptoms the user has chosen before (api/user/1.0/md_user_get_selected).
 */
public class SelectedSymData implements Serializable {
    private List<HealthFileBaseData.EntityBase> list;

    public List<HealthFileBaseData.EntityBase> getList() {
        return list;
    }
}
