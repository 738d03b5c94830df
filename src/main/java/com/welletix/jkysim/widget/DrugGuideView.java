/*
 * Inflates one drug row holding a name text and an image, then fills it from a DrugDetail. The row
 * is built unattached, so the caller adds it to the parent through getView. Text and image are
 * both set on every setData call, so a reused row never keeps values from the previous drug.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.body.DrugDetail;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.R;

public class DrugGuideView {
    private View view;
    private Context ctx;

    private TextView drugNameTV;
    private ImageView imgIV;

    public DrugGuideView(Context ctx, LayoutInflater inflater, ViewGroup parent) {
        this.ctx = ctx;
        // The parent is passed so the layout root's parameters resolve against it, while
        // attachToRoot false leaves adding the row to the caller.
        view = inflater.inflate(R.layout.listitem_drug_guide, parent, false);

        drugNameTV = (TextView) view.findViewById(R.id.drug_name_tv);
        imgIV = (ImageView) view.findViewById(R.id.img_iv);

    }

    public View getView() {
        return view;
    }

    public void setData(DrugDetail detail) {
        String spec = detail.getSpecification();
        if (TextUtils.isEmpty(spec)) {
            spec = detail.getSpecification();
        }
        // With no specification the row shows getName; otherwise it shows getDrugName, a space and
        // the specification, e.g. a spec of "10mg" gives the drug name followed by " 10mg".
        if (TextUtils.isEmpty(spec)) {
            drugNameTV.setText(detail.getName());
        } else {
            drugNameTV.setText(detail.getDrugName() + " " + spec);
        }
        // With no main image, imgIV shows the default_small placeholder, which matters when rows
        // are reused at the same count.
        if (!TextUtils.isEmpty(detail.getMainImg())) {
            // The image is loaded through OpenActionUtil using the current top activity as
            // context, with default_small passed along as its drawable argument.
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), detail.getMainImg(), imgIV, R.drawable.default_small);
        } else {
            imgIV.setImageResource(R.drawable.default_small);
        }
    }
}
