/*
 * Lets the user edit a template's title and content, then either sends it or saves it, depending
 * on the "issend" extra (true when the extra is absent). iniView reads the template, mode and type
 * id from the intent and fills the fields. A click on the button runs getdataFromPage, which
 * checks the fields. In send mode the result is posted on the EventBus and the screen closes. In
 * save mode Present calls GuideService.updateTemplate; on success it posts a TemplateRequestEvent
 * carrying typeId and closes the screen.
 */
package com.welletix.imappend.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.imappend.R;
import com.welletix.imappend.event.TemplateRequestEvent;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.imappend.present.BaseActivityPresent;
import com.welletix.jkysapi.GuideService;
import com.welletix.im.model.UpdateTemplateReqBody;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;

import de.greenrobot.event.EventBus;

public class SendTemplateActivity extends TemplateEditBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private Present mPresent;
    private TextView tvSend;
    public static final String TEMPLATE_BEAN_KEY = "templateBean";
    private boolean issend;
    private TemplateListRespBody.Template templateListBean;
    private int typeId;


    @Override
    protected void iniView() {
        // The layout must be set before super.iniView(), because the base looks up et_title,
        // et_content, the toolbar and the counter by id in it; in the other order those lookups
        // come back null.
        setContentView(R.layout.activity_send_template);
        super.iniView();
        mPresent = new Present(this);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.requestFocus();  //edittext不弹出小键盘
        tvSend.setOnClickListener(this);
        tvSend.setOnFocusChangeListener(this);

        // The template may be absent, so it can be null. Key lookups are case-sensitive: "issend"
        // defaults to true and "typeID" to -1.
        templateListBean = (TemplateListRespBody.Template) getIntent().getSerializableExtra(TEMPLATE_BEAN_KEY);
        issend = getIntent().getBooleanExtra("issend", true);
        typeId = getIntent().getIntExtra("typeID",-1);
        // The button reads "Send" in send mode and "Save" in edit mode.
        if (issend) {
            tvSend.setText("发送");
        } else {
            tvSend.setText("保存");
        }

        if (templateListBean != null) {
            // For templates whose type contains "system", the content's input filters are replaced
            // by one with no practical length limit, and 200 is passed to setMaxEditableLength on
            // the custom field.
            if (templateListBean.getType().contains("系统")){
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                etContent.setMaxEditableLength(200);
            }
            etTitle.setText(templateListBean.getTitle());
            etContent.setText(templateListBean.getContent());
        }


    }


    @Override
    protected TemplateListBeanEvent getdataFromPage() {
        // Returns null after a toast when the title or content is empty. Whitespace-only text
        // passes TextUtils.isEmpty. The title is checked first, so when both are empty only the
        // title message shows.
        TemplateListBeanEvent beanData = super.getdataFromPage();
        if (TextUtils.isEmpty(beanData.getTitle())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            beanData = null;
        } else if (TextUtils.isEmpty(beanData.getContent())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            beanData = null;
        }

        return beanData;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvSend)) {
            TemplateListBeanEvent mSend = getdataFromPage();
            if (mSend != null) {

                if (issend) {
                    //发送到聊天界面
                    EventBus.getDefault().post(mSend);
                    Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    //修改本条模版
                    UpdateTemplateReqBody updateTemplateReqBody = new UpdateTemplateReqBody();
                    // The id comes from the template passed in the intent; the title and content
                    // come from the edited fields.
                    updateTemplateReqBody.setId(templateListBean.getId());
                    updateTemplateReqBody.setContent(mSend.getContent());
                    updateTemplateReqBody.setTitle(mSend.getTitle());
                    mPresent.updateTemplate(updateTemplateReqBody);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus by a press counts as a click, so a tap that only moves focus onto the
        // button still sends or saves.
        if (v.equals(tvSend) && hasFocus && v.isPressed()) {
            onClick(v);
        }
    }

    /**
     * Every callback checks getActivity() for null again before touching the screen, since the
     * reply can arrive after the screen is gone.
     */
    private static class Present extends BaseActivityPresent<SendTemplateActivity> {

        public Present(SendTemplateActivity tActivity) {
            super(tActivity);
        }

        private void updateTemplate(UpdateTemplateReqBody updateTemplateReqBody) {
            if (getActivity() != null) {
                // The loading dialog is hidden in onError and onNext; onCompleted does nothing. On
                // error the screen stays open and shows no message.
                getActivity().showLoadDialog();
                new GuideService(getActivity().getApplicationContext()).updateTemplate(new GWApiSubscriber<ActionBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            getActivity().hideLoadDialog();
                        }
                    }

                    @Override
                    public void onNext(ActionBase objectMedicalResp) {
                        if (getActivity() != null) {
                            getActivity().hideLoadDialog();
                            Toast.makeText(getActivity().getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            TemplateRequestEvent event = new TemplateRequestEvent();
                            // Carries the type id received in the intent, or -1 if none was given,
                            // so listeners can tell which type's list changed.
                            event.setTypeId(getActivity().typeId);
                            EventBus.getDefault().post(event);
                            getActivity().finish();
                        }
                    }
                }, updateTemplateReqBody);
            }

        }


    }
}
