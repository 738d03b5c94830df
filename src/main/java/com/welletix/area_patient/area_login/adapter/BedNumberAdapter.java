package com.welletix.area_patient.area_login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.daltevik.wentang.R;

/**
 * The bed numbers that partly match what the user typed, one per row.
 */
public class BedNumberAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BedNumberAdapter() {
        super(R.layout.item_bed_number);
    }

    @Override
    protected void convert(BaseViewHolder helper, String bedNumber) {
        helper.setText(R.id.tv_bed_number, bedNumber);
    }
}
