/*
 * Edits a message template's title and content; the template, a send-or-save flag and a type id
 * come from the intent. In send mode, the send view posts the edited data on the default EventBus
 * and closes at once. In save mode, it sends an update request through MedicalApiManager and
 * waits. Only the success callback for the update URL then shows a toast, posts a
 * TemplateRequestEvent carrying the type id, and closes. getdataFromPage validates before either
 * path and stops both when the title or content is empty.
 */
package com.welletix.jkysim.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.im.model.TemplateListRespBody;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.im.model.event.TemplateRequestEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.MedicalApiManager;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class SendTemplateActivity extends TemplateEditBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Template from the intent, or null when the extra is absent; save mode reads its id.
     */
    private TemplateListRespBody.Template templateListBean;
    private TextView tvSend;
    private boolean issend;
    private int typeId ;
    public final static String TEMPLATE_BEAN_KEY="templateBean";

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_send_template);
        super.iniView();
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.requestFocus();
        tvSend.setOnClickListener(this);
        tvSend.setOnFocusChangeListener(this);
        templateListBean=(TemplateListRespBody.Template)getIntent().getSerializableExtra(TEMPLATE_BEAN_KEY);
        // Defaults to true, so an intent without the flag opens in send mode.
        issend=getIntent().getBooleanExtra("issend",true);
        // Stays -1 when the extra is missing; it is only passed on in the success event.
        typeId = getIntent().getIntExtra("typeID",-1);
        if(issend){
            tvSend.setText("发送");
        }else{
            tvSend.setText("保存");
        }
        if(null!=templateListBean){
            // For types whose name contains 系统, the content field's filters are replaced by a
            // length filter of Integer.MAX_VALUE, and then setMaxEditableLength(200) is applied.
            if(templateListBean.getType().contains("系统")){
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)}) ;
                etContent.setMaxEditableLength(200);
            }
            etTitle.setText(templateListBean.getTitle());
            etContent.setText(templateListBean.getContent());
        }
    }
    @Override
    protected TemplateListBeanEvent getdataFromPage() {
        TemplateListBeanEvent templateListBeanFromPage=super.getdataFromPage();
        // TextUtils.isEmpty treats null and "" alike, so whitespace-only text passes. On failure
        // the toast is shown and null is returned, which onClick checks.
        if(TextUtils.isEmpty(templateListBeanFromPage.getTitle())){
            Toast.makeText(this.getApplicationContext(),"标题不能为空",Toast.LENGTH_SHORT).show();
            return null;
        }
        if(TextUtils.isEmpty(templateListBeanFromPage.getContent())){
            Toast.makeText(this.getApplicationContext(),"内容不能为空",Toast.LENGTH_SHORT).show();
            return null;
        }
        return templateListBeanFromPage;
    }

    @Override
    public void successResult(Serializable request, String url, int id, int statusIdentify) {
        super.successResult(request, url, id, statusIdentify);
        // Responses for other URLs only reach the base handler.
        if(url.equals("api/guide/1.0/md_guide_updateTemplate")){
            Toast.makeText(this.getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
            TemplateRequestEvent theReturnListEvent=new TemplateRequestEvent();
            theReturnListEvent.setTypeId(typeId);
            EventBus.getDefault().post(theReturnListEvent);
            finish();
        }
    }
    @Override
    public void errorResult(Serializable request, String url, int id, int statusIdentify) {
        super.errorResult(request, url, id, statusIdentify);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(tvSend)){
            TemplateListBeanEvent templateListBeanFromPage=getdataFromPage();
            if (templateListBeanFromPage!=null) {
                if(issend){
                    EventBus.getDefault().post(templateListBeanFromPage);
                    Toast.makeText(this.getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // Only the id comes from the original template; the title and content are the
                    // edited values.
                    UpdateTemplateReqBody updateTemplateReqBody=new UpdateTemplateReqBody();
                    updateTemplateReqBody.setId(templateListBean.getId());
                    updateTemplateReqBody.setContent(templateListBeanFromPage.getContent());
                    updateTemplateReqBody.setTitle(templateListBeanFromPage.getTitle());
                    showLoadDialog();
                    MedicalApiManager.getInstance().updateTemplate(this,updateTemplateReqBody);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs the click when the press itself moves focus onto tvSend, which requested focus in
        // iniView, so a tap that only changes focus still submits.
        if(v.equals(tvSend) && hasFocus && v.isPressed()){
            onClick(v);
        }
    }
}
