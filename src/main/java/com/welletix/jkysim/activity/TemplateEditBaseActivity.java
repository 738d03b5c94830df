/*
 * Base screen for editing a template's title and content. iniView runs in onCreate right after
 * super.onCreate and looks up the title field, content field, toolbar and counter, so a layout
 * containing those ids must already be in place by then. Every change to the content updates the
 * counter, and getdataFromPage packs the current title and content text into a
 * TemplateListBeanEvent.
 */
package com.welletix.jkysim.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.widget.EditTextDeleteOnly;
import com.welletix.jkyswidget.CustomToolbar;

/**
 * 模板编辑页基类
 */

public class TemplateEditBaseActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity implements TextWatcher{

    protected EditText etTitle;
    protected EditTextDeleteOnly etContent;
    protected CustomToolbar customToolbar;
    protected TextView tvTextcount;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
    }

    protected void iniView() {
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditTextDeleteOnly) findViewById(R.id.et_content);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        customToolbar.setBackVisble(true,this);
        tvTextcount = (TextView) findViewById(R.id.tv_textcount);
        etContent.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current content length over a fixed 200, for example 57 characters gives
        // "57/200"; nothing in this method stops input beyond 200.
        tvTextcount.setText(s.toString().length() + "/200");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Reads both fields at the moment of the call, so it reflects whatever the user has typed so
     * far.
     */
    protected TemplateListBeanEvent getdataFromPage(){
        TemplateListBeanEvent templateListBeanEvent = new TemplateListBeanEvent();
        templateListBeanEvent.setTitle(etTitle.getText().toString());
        templateListBeanEvent.setContent(etContent.getText().toString());
        return templateListBeanEvent;
    }
}
