/*
 * Screen for creating a custom message template. The user enters title and content through the
 * base editing screen and picks a category from SelectTemplateTypeDialog, and the toolbar's right
 * button saves the template to the server. Present serves both as the dialog's selection listener,
 * writing the chosen category into tvType, and as the sender of the save request through
 * GuideService. On success it posts a TemplateRequestEvent carrying the category id and closes the
 * screen; on failure it only hides the loading dialog.
 */
package com.welletix.imappend.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.imappend.R;
import com.welletix.imappend.dialog.SelectTemplateTypeDialog;
import com.welletix.imappend.event.TemplateRequestEvent;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.im.model.TemplateTabData;
import com.welletix.imappend.present.BaseActivityPresent;
import com.welletix.jkysapi.GuideService;
import com.welletix.im.model.SaveTemplateReqBody;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddTemplateActivity extends TemplateEditBaseActivity implements View.OnClickListener {

    private Present mPresent;
    private SelectTemplateTypeDialog selectTemplateTypeDialog;
    TextView tvType;
    RelativeLayout rlType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_add_template);
        super.iniView();
        mPresent = new Present(this);

        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getdataFromPage shows a toast and returns null when input is incomplete; in that
                // case no request is sent and no loading dialog appears.
                TemplateListBeanEvent templatePageData = getdataFromPage();
                if (templatePageData != null) {
                    mPresent.saveTemplate2Servers(templatePageData);
                    showLoadDialog();
                }
            }
        });

        tvType = (TextView) findViewById(R.id.tv_type);
        rlType = (RelativeLayout) findViewById(R.id.rl_type);
        rlType.requestFocus();
        rlType.setOnClickListener(this);
        // Category list passed in by the caller under "tabDatasKey"; the dialog is built from it
        // once, and its current selection is read again when saving.
        ArrayList<TemplateTabData> tabDatas = (ArrayList<TemplateTabData>) getIntent().getSerializableExtra("tabDatasKey");
        selectTemplateTypeDialog = new SelectTemplateTypeDialog(this, tabDatas);
        selectTemplateTypeDialog.setmListener(mPresent);
    }

    @Override
    protected TemplateListBeanEvent getdataFromPage() {
        // Relies on the base class returning a non-null object, since its title is read before any
        // null check.
        TemplateListBeanEvent beanData = super.getdataFromPage();
        // Checks run in order, so an empty title or content is reported before a missing category.
        if (TextUtils.isEmpty(beanData.getTitle()) || TextUtils.isEmpty(beanData.getContent())) {
            beanData = null;
            Toast.makeText(this, "模版标题和内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (selectTemplateTypeDialog == null || selectTemplateTypeDialog.getSelectedTabData() == null) {
            beanData = null;
            Toast.makeText(this, "模版分类不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The type is fixed to the custom label, and the id becomes the selected tab's tid
            // narrowed to int; for example, tid 7 gives id 7.
            beanData.setType("自定义");
            beanData.setId((int) selectTemplateTypeDialog.getSelectedTabData().getTid());
        }
        return beanData;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_type) {
            selectTemplateTypeDialog.showDialog();
        }
    }

    /**
     * Static, so it holds no implicit reference to the screen; each method and callback checks
     * getActivity() for null before touching the screen.
     */
    private static class Present extends BaseActivityPresent<AddTemplateActivity> implements SelectTemplateTypeDialog.SelectTemplateListener {

        public Present(AddTemplateActivity tActivity) {
            super(tActivity);
        }

        @Override
        public void choseed(TemplateTabData tabData) {
            AddTemplateActivity addTemplateActivity = getActivity();
            if (addTemplateActivity != null) {
                addTemplateActivity.tvType.setText(tabData.getTitle());
            }
        }


        public void saveTemplate2Servers(TemplateListBeanEvent event) {
            if (event != null && getActivity() != null) {
                SaveTemplateReqBody body = new SaveTemplateReqBody();
                // The event's id holds the category tid set in getdataFromPage, so it becomes the
                // request's type id.
                body.setTypeId(event.getId());
                body.setContent(event.getContent());
                body.setTitle(event.getTitle());
                GuideService service = new GuideService(getActivity().getApplicationContext());
                GWApiSubscriber<ActionBase> subcriber = new GWApiSubscriber<ActionBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the loading dialog is dismissed; the screen and its input stay, so
                        // pressing save again resends the request.
                        if (getActivity() != null) {
                            getActivity().hideLoadDialog();
                        }
                    }

                    @Override
                    public void onNext(ActionBase objectMedicalResp) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                            TemplateRequestEvent templateRequestEvent = new TemplateRequestEvent();
                            // The posted event carries the category id read from the dialog's
                            // current selection.
                            templateRequestEvent.setTypeId((int) getActivity().selectTemplateTypeDialog.getSelectedTabData().getTid());
                            EventBus.getDefault().post(templateRequestEvent);
                            getActivity().hideLoadDialog();
                            getActivity().finish();
                        }
                    }
                };
                service.saveTemplate(subcriber,body);

            }
        }
    }

}
