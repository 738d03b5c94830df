/*
 * Inflates one prescription row and fills it from a DrugDetail with a numbered name, quantity with
 * unit, a daily dosage line, a remark and the specification, each in its own TextView. The row is
 * built unattached, so the caller adds it to the parent through getView.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.im.aidl.body.DrugDetail;
import com.welletix.jkysim.R;

public class PrecribedDrugView {
    private View view;
    private Context ctx;

    private TextView drugNameTV;
    private TextView numTV;
    private TextView useTV;
    private TextView remarkTV;
    private TextView specTV;

    public PrecribedDrugView(Context ctx, LayoutInflater inflater, ViewGroup parent) {
        this.ctx = ctx;
        view = inflater.inflate(R.layout.listitem_precribed_drug, parent, false);

        drugNameTV = (TextView) view.findViewById(R.id.drug_name_tv);
        numTV = (TextView) view.findViewById(R.id.num_tv);
        useTV = (TextView) view.findViewById(R.id.use_tv);
        remarkTV = (TextView) view.findViewById(R.id.remark_tv);
        specTV = (TextView) view.findViewById(R.id.spec_tv);
    }

    public View getView() {
        return view;
    }

    public void setData(DrugDetail detail, int position) {
        String spec = detail.getSpecification();
        if (TextUtils.isEmpty(spec)) {
            spec = detail.getSpecification();
        }
        String name = null;
        // name starts null, so getDrugName is always tried first, and getName is used only when
        // that is empty.
        if (TextUtils.isEmpty(name)) {
            name = detail.getDrugName();
        }
        if (TextUtils.isEmpty(name)) {
            name = detail.getName();
        }
        // position is zero-based, so position 0 shows "1、" before the name.
        drugNameTV.setText((position + 1) + "、" + name);
        // The quantity and unit are joined with no space; a null unit would show as "null".
        numTV.setText(String.valueOf(detail.getNum()) + detail.getUnit());
        // Builds per-amount, a space, the daily count with the 次/每日 suffix, then usage; e.g. times
        // 3 puts "3次/每日 " before the usage text.
        useTV.setText(detail.getPerAmount() + " " + detail.getTimes() + "次/每日 " + detail.getUsage());
        remarkTV.setText(detail.getRemark());
        specTV.setText(spec);
    }
}
