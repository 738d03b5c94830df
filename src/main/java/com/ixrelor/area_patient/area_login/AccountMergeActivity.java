/*
 * Lets the user pick which of two accounts survives a merge: the current account or the one
 * registered with a phone number. Before anything else, initData reads an AccountEntity and a
 * verification code from the Intent, and closes the screen if the entity is missing. Tapping a
 * card flips currentChecked and swaps the highlight styling. Commit sends the ids, ordered by
 * currentChecked, to LoginAPI.multiAccountSelect. The reply arrives in successResult, whose dialog
 * forces a re-login; backing out also asks for confirmation and forces a re-login.
 */
package com.ixrelor.area_patient.area_login;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.dorreza.LoginHelper;

import java.io.Serializable;

/**
 * The activity is its own click listener, so one onClick serves the back view, both account cards
 * and the commit button.
 */
public class AccountMergeActivity extends PTTopActivity implements View.OnClickListener{

    private FrameLayout retainCurrentAccountFL ;
    private View retainCurrentAccountIcon ;
    private TextView retainCurrentAccountTv ;
    private TextView retainCurrentAccountContent ;

    private FrameLayout retainPhoneAccountFL ;
    private View retainPhoneAccountIcon ;
    private TextView retainPhoneAccountTv ;
    private TextView retainPhoneAccountContent ;

    private TextView mCommit ;
    private FrameLayout back ;

    private CommonDialog exitEditDialog ;
    private CommonDialog mergeEditDialog ;

    /**
     * Set only from the "account" extra; getCurrent() fills the first card and getTarget() the
     * phone-number card, and both ids plus the target mobile are sent on commit.
     */
    private ChangeMobilePOJO.AccountEntity accountEntity ;
    /**
     * Verification code taken from the Intent and passed unchanged to multiAccountSelect.
     */
    private String vCode ;

    /**
     * True while the first card is selected; it starts true, so committing without tapping any
     * card keeps the current account.
     */
    private boolean currentChecked = true ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_merge);
        // initView must run first, because initData writes nicknames into the views it looks up.
        initView();
        initData();
    }

    private void initData() {

        Serializable serializable = getIntent().getSerializableExtra("account") ;
        vCode = getIntent().getStringExtra("vCode") ;
        // A missing or wrongly typed "account" extra finishes the screen instead of filling it;
        // the + "" turns a null nickname into the text "null" rather than throwing.
        if(serializable instanceof ChangeMobilePOJO.AccountEntity){
            accountEntity = (ChangeMobilePOJO.AccountEntity) serializable ;
            retainCurrentAccountContent.setText(accountEntity.getCurrent().getNick() + "");
            retainPhoneAccountTv.setText("保留手机号" + accountEntity.getTarget().getMobile() + "注册的账号");
            retainPhoneAccountContent.setText(accountEntity.getTarget().getNick() + "");
        }else {
            finish();
        }
    }

    private void initView() {
        back = (FrameLayout)findViewById(R.id.account_merge_back);

        retainCurrentAccountFL = (FrameLayout)findViewById(R.id.retain_current_account_FL);
        retainCurrentAccountIcon = findViewById(R.id.retain_current_account_icon);
        retainCurrentAccountTv = (TextView)findViewById(R.id.retain_current_account_tv);
        retainCurrentAccountContent = (TextView)findViewById(R.id.retain_current_account_content);

        retainPhoneAccountFL = (FrameLayout)findViewById(R.id.retain_phone_account_FL);
        retainPhoneAccountIcon = findViewById(R.id.retain_phone_account_icon) ;
        retainPhoneAccountTv = (TextView)findViewById(R.id.retain_phone_account_tv) ;
        retainPhoneAccountContent = (TextView)findViewById(R.id.retain_phone_account_content) ;

        mCommit = (TextView)findViewById(R.id.btn_commit) ;

        retainCurrentAccountFL.setOnClickListener(this);
        retainPhoneAccountFL.setOnClickListener(this);
        back.setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    /**
     * Built on first use and reused afterwards; the left button only dismisses, while the right
     * one dismisses and calls ForcedReLogin, so leaving without merging ends at a fresh login.
     */
    private void showExitDialog() {
        if (exitEditDialog == null) {
            exitEditDialog = new CommonDialog.Builder()
                    .setDes("")
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setImportantPosLeftOrRight(false)
                    .setButtonText("取消","确定")
                    .setTitle("确定放弃账号合并? ")
                    .setImportantPosLeftOrRight(true)
                    .setLy(600)
                    .setClickListenerfirtst(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitEditDialog.dissmiss();
                                }
                            })
                    .setClickListenersecond(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitEditDialog.dissmiss();
                            LoginHelper.getInstance().ForcedReLogin(AccountMergeActivity.this);
                        }
                    }).build(this);
        }
        exitEditDialog.show();
    }


    /**
     * Built once and reused; its only listener dismisses the dialog and forces a re-login,
     * matching the title that tells the user to log in again after the merge.
     */
    private void showMergeEditDialog(){
        if(mergeEditDialog == null){
            mergeEditDialog = new CommonDialog.Builder()
                    .setDes("")
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setTwobutton(false)
                    .setImportantPosLeftOrRight(false)
                    .setButtonText("确定", "确定" )
                    .setTitle("合并账号成功,请重新登录")
                    .setImportantPosLeftOrRight(false)
                    .setLy(600 )
                    .setClickListenerfirtst(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mergeEditDialog.dissmiss();
                                    LoginHelper.getInstance().ForcedReLogin(AccountMergeActivity.this);
                                }
                            })
                    .build(this);
        }
        mergeEditDialog.show();
    }

    /**
     * Back never finishes the activity directly; it always goes through the exit confirmation
     * dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Runs for every success callback without checking apiPath or code; the only request this
     * screen sends is multiAccountSelect, so success hides the loader and shows the merge-done
     * dialog.
     */
    @Override
    public void successResult(Serializable serializable, String apiPath, int code, int flag) {
        super.successResult(serializable, apiPath, code, flag);
        hideLoadDialog();
        showMergeEditDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the exit dialog is dismissed here, and only if it was ever built, so it is not left
        // showing over a destroyed activity.
        if(null != exitEditDialog){
            exitEditDialog.dissmiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_merge_back :
                onBackPressed();
                break;
            case R.id.retain_current_account_FL :

                // The selected card gets the blue background, a visible icon and white text, and
                // the other card gets the gray background, a hidden icon and 999999 gray text.
                currentChecked = true ;
                retainPhoneAccountFL.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                retainPhoneAccountIcon.setVisibility(View.GONE);
                retainPhoneAccountTv.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
                retainPhoneAccountContent.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));


                retainCurrentAccountFL.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                retainCurrentAccountIcon.setVisibility(View.VISIBLE);
                retainCurrentAccountTv.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                retainCurrentAccountContent.setTextColor(getResources().getColor(com.welletix.action.R.color.white));

                break;
            case R.id.retain_phone_account_FL :

                // Mirror of the previous case with the two cards' roles swapped.
                currentChecked = false ;
                retainPhoneAccountFL.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                retainPhoneAccountIcon.setVisibility(View.VISIBLE);
                retainPhoneAccountTv.setTextColor(getResources().getColor(com.welletix.action.R.color.white));
                retainPhoneAccountContent.setTextColor(getResources().getColor(com.welletix.action.R.color.white));

                retainCurrentAccountFL.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                retainCurrentAccountIcon.setVisibility(View.GONE);
                retainCurrentAccountTv.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));
                retainCurrentAccountContent.setTextColor(getResources().getColor(com.welletix.action.R.color.text_999999));

                break;
            case R.id.btn_commit :
                // The commit tap is dropped when ViewUtil.singleClick() reports false, before any
                // id is read or request sent.
                if(!ViewUtil.singleClick()){
                    return ;
                }
                try {
                    String change_id;
                    String merge_id;
                    // Example: keeping the current account sends change_id = current id and
                    // merge_id = target id; keeping the phone account reverses them, and the
                    // mobile sent is always the target's.
                    if (currentChecked) {
                        change_id = accountEntity.getCurrent().getId();
                        merge_id = accountEntity.getTarget().getId();
                    } else {
                        change_id = accountEntity.getTarget().getId();
                        merge_id = accountEntity.getCurrent().getId();
                    }
                    // The loader appears only after both ids were read without error; any
                    // exception is printed and swallowed, leaving the screen as it was.
                    showLoadDialog();
                    LogController.insertLog("event-account-choose");
                    LoginAPI.getInstance().multiAccountSelect(
                            this,
                            vCode,
                            accountEntity.getTarget().getMobile(),
                            change_id,
                            merge_id
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is logged on every resume, not just on first display.
        LogController.insertLog("page-account-choose");
    }
}
