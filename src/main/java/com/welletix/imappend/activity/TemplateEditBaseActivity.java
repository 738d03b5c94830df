/*
 * Base screen for editing a template's title and content. onCreate calls iniView, which finds the
 * title field, content field, toolbar and counter and attaches itself as the content's text
 * watcher. No layout is set here, so a subclass must call setContentView before super.iniView().
 * getdataFromPage packs the current field text into a TemplateListBeanEvent, which subclasses can
 * validate.
 */
package com.welletix.imappend.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.imappend.R;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.imappend.widget.EditTextDeleteOnly;
import com.ixrelor.base.BaseActivity;

public class TemplateEditBaseActivity extends BaseActivity implements TextWatcher {
    protected EditText etTitle;
    protected EditTextDeleteOnly etContent;
    protected CustomToolbar customToolbar;
    protected TextView tvTextcount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iniView runs right after super.onCreate, so subclasses do their setup by overriding it.
        iniView();

    }

    protected void iniView() {
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditTextDeleteOnly) findViewById(R.id.et_content);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        customToolbar.setBackVisble(true, this);
        tvTextcount= (TextView) findViewById(R.id.tv_textcount);
        etContent.addTextChangedListener(this);
    }

    protected TemplateListBeanEvent getdataFromPage() {
        TemplateListBeanEvent beanData = new TemplateListBeanEvent();
        beanData.setTitle(etTitle.getText().toString());
        beanData.setContent(etContent.getText().toString());
        return beanData;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the content's full length after every change, e.g. 15 characters gives "15/200".
        // The 200 is fixed text and is not enforced here.
        tvTextcount.setText(s.toString().length()+"/200");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
