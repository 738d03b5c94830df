/*
 * Shows and edits the signed-in patient's profile: avatar, name, nickname, sex, birthday, phone,
 * address, ID number, and the WeChat and TianMi account bindings. initView loads the cached
 * PTMyInfoPOJO from MyInfoUtil into infoPOJO/myInfo and fills the views through updateText. Each
 * onResume then requests the profile (clt_myinfo) and the health-file base data. The profile
 * answer replaces the record, refreshes the views and asks for health data again, whose listener
 * merges address, card and district code into that record and caches it. Edits come back through
 * picker callbacks or onActivityResult into save(), which copies view text into myInfo and sends
 * it; an answer on the clt_edit_myinfo path triggers a fresh clt_myinfo.
 */
package com.welletix.area_patient.area_mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.BindWXEvent;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.TaskActivity;
import com.welletix.area_patient.area_home.AddressWheelIH;
import com.welletix.area_patient.area_login.ChangeMobileActivity;
import com.welletix.area_patient.area_login.LoginAPI;
import com.welletix.area_patient.area_login.TianMiBindActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.BitmapUtil;
import com.welletix.jkysbase.ImageUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.avatar.UpLoadWXAvatarTask;
import com.welletix.jkyscommon.avatar.UploadAvatarUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidget.TakePhotoDialog;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.jkyswidgetactivity.util.CropUtil;
import com.welletix.model.ActionBase;
import com.welletix.model.MyInfo;
import com.welletix.model.PTMyInfoPOJO;
import com.welletix.model.ShareStatus;
import com.welletix.patient.network.UserInfoApimanger;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.activity.other.SettingPasswordActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorreza.LoginHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的信息
 */
public class PersonInfoActivity extends TaskActivity implements SelectTimeView.OnTimeGotListener, SingleSelectView.OnSelectedListener, SingleSelectView.OKListener, SelectTimeView.ButtonClickListener, AddressWheelIH.AddressGotListener{
    /**
     * Passed to checkWriteStoragePermission when an album pick arrives before storage access is
     * granted; onRequestPermissionsResult then dispatches on the permission name, not on this
     * code.
     */
    public static final int ALBUM_PERMISSION_REQUEST_CODE = 10;

    private AddressWheelIH mAddressWheel;

    /**
     * Static, so the last name returned by the name editor (request code 2) outlives this
     * instance; it is only written and read in onActivityResult.
     */
    private static String Name = "";
    /**
     * Both statics are read for request code 999: when changeMobileSuccess is true the phone view
     * shows changedMobile and the flag is reset to false, and changedMobile also fills in when a
     * resultCode 999 result has no "phone" extra.
     */
    public static boolean changeMobileSuccess = false;
    public static String changedMobile = "";
    private RoundedImageView mImgIcon;                                              // 用户头像
    /**
     * Index order matters: position 0 is 男 and 1 is 女, matching setCurrentItem(0) for sex code 1
     * and setCurrentItem(1) for code 2 in updateText.
     */
    private String[] sex = new String[]{"男", "女"};
    private TextView edtName, tvTime, tvSex, tvPhone, tvNickName;                   // 姓名 出生日期 性别 手机号 昵称
    private FancyButton logout;                                                     // 退出按钮
    private ImageView imgSettingTime, imgSettingSex;                                // 出生年月 性别 右箭头
    /**
     * Used only to format the picker's default time in initView; birthday text is parsed with
     * simpleDateFormat3 in onButtonOk and with a local format in editInfo.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private MyInfo myInfo;                                                          // 个人信息bean类
    private String phone;                                                           // 用户手机号
    /**
     * A TianMi bind counts as successful only when the child started with REQUESTCODE finishes
     * with RESULTCODE.
     */
    public static final int REQUESTCODE = 1234;
    public static final int RESULTCODE = 4321;
    private IWXAPI api;
    private String wxNickName = "";                                                 // 微信昵称
    private String wxHeadimgurl = "";                                               // 微信头像
    /**
     * Gate for editInfo: save() sets it true and editInfo resets it after sending, so editInfo
     * does nothing unless it is reached through save().
     */
    private boolean edit = false;                                                   // 是否进行个人信息修改
    private PTMyInfoPOJO infoPOJO;
    private MyInfoUtil infoUtil;
    /**
     * Set true in updateText when the stored mobile starts with 3 or 4 and wxNickName is
     * non-empty; passed to ChangeMobileActivity as the "isBandWinxin" extra.
     */
    private boolean isBandWinxin = false;
    /**
     * Static; wxRegiste sets it true before sending the auth request and back to false when the
     * request cannot be sent.
     */
    public static boolean isBindWX = false;
    private TakePhotoDialog takePhoto;                                              // 拍照或选择相册
    public Bitmap photoBitmap;
    private RelativeLayout personPic, personNickName, personPhone, phonePassword, personSex, personName, personBrithday;            // 头像 昵称 手机号 性别 姓名 生日
    private RelativeLayout wxAccountRl, tianmiAccountRl;        // 微信账户 天谜账户
    private TextView wxAccountTv, tinamiAccountTv;              // 微信账户 天谜账户
    /**
     * True when the stored avatar is an address containing "http"; saveAvatar then re-uploads from
     * url if no local photo exists. Reset to false after every profile reload.
     */
    private boolean isWXUploadAvartar = false;                  // 是否使用微信头像作为个人头像

    private ImageView nickName_right_icon;
    /**
     * Kept from the album result so albumProcess can still run once storage permission is granted
     * later.
     */
    private Uri albumUrl;
    private SelectTimeView timeView;
    private SingleSelectView ssvSex;
    private SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Restores mPhotoPath and lastDate before the layout is built, so a crop result or a birthday
     * rollback arriving after process recreation still finds its values. EventBus registration
     * here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        JkysLog.e("IMTAG_crash", "PersonInfoActivity onCreate");
        EventBus.getDefault().register(this);
        setTitle("个人信息");

        if (saveInstanceState != null) {
            // 进程重启后，恢复现场
            mPhotoPath = saveInstanceState.getString("mPhotoPath");
            lastDate = saveInstanceState.getString("lastDate");
        }

        setMainContentView(R.layout.activity_mine_info);
        // Drops the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any ShareStatus event only dismisses the loading dialog, which also ends the wait started by
     * wxRegiste.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareStatus status) {
        hideLoadDialog();
    }

    /**
     * Only a non-empty bind code is forwarded to LoginAPI.WeChatBind; successResult has a branch
     * for the wechat_bind path that marks the account bound and caches that status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindWXEvent event) {
        if(!TextUtils.isEmpty(event.getBindCode())) {
            LoginAPI.getInstance().WeChatBind(this, event.getBindCode());
        }
    }

    /**
     * Runs on every return to the screen. The health-file request uses a weakly held listener. The
     * profile request is sent only when no loading dialog is showing, so a request already in
     * flight is not doubled; showLoadDialog right after it marks the new one as pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-my-info");
        //查询病历信息
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerMpl(this));
        try {
            if (!isDialogShowing()) {
                UserInfoApimanger.clt_myinfo(this);
                showLoadDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys written here must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JkysLog.e("IMTAG_crash", "PersonInfoActivity onSaveInstanceState");
        // 进程重启前，保存现场
        outState.putString("mPhotoPath", mPhotoPath);
        outState.putString("lastDate", lastDate);
    }

    /**
     * Dispatches on the first permission name only; a grantResults value of 0 is
     * PackageManager.PERMISSION_GRANTED. A storage grant resumes the pending album pick through
     * albumProcess and albumUrl; a camera grant creates the photo dialog if needed and starts
     * capture. Denials go to permissionsResultProcess with a label for the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        isRequestPermissionsResultProcessed = true;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && permissions.length != 0) {
            if (permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (grantResults[0] == 0) {
                    albumProcess();
                } else {
                    permissionsResultProcess(grantResults[0], "存储", "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            } else if (permissions[0].equals("android.permission.CAMERA")) {
                if (grantResults[0] == 0) {
                    if (takePhoto == null) takePhoto = new TakePhotoDialog(this);
                    takePhoto.startTakePhoto();
                } else {
                    permissionsResultProcess(grantResults[0], "拍照", "android.permission.CAMERA");
                }
            }
        }
    }

    /**
     * Checks the birthday against confirmedTime before saving. If confirmedTime is non-zero and
     * not later than the parsed birthday, the user is warned and the text rolls back to lastDate,
     * recorded when the picker opened. A confirmedTime of 0 skips the check. A parse failure, for
     * example on empty text, is swallowed and nothing is saved.
     */
    @Override
    public void onButtonOk() {
        String lastDateTmp = tvTime.getText().toString();
        try {
            long currentTime = simpleDateFormat3.parse(lastDateTmp).getTime();
            if (confirmedTime != 0 && confirmedTime <= currentTime) {
                Toast.makeText(getApplicationContext(), "出生日期必须小于确诊时间", Toast.LENGTH_LONG).show();
                tvTime.setText(lastDate);
            } else {
                save();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onButtonCancel() {
    }

    /**
     * Only shows the picked time; nothing is saved until onButtonOk.
     */
    @Override
    public void OnTimeGot(String time) {
        tvTime.setText(time);
    }

    /**
     * Null selections are ignored; the sex is saved only when the picker's OK reaches onOkClick.
     */
    @Override
    public void OnSelected(SingleSelectView view, String value) {
        if (value == null) {
            return;
        }
        tvSex.setText(value);
    }

    /**
     * Stores province and city, and the district code only when DistrictID is not -1, so -1 keeps
     * the previous code; then save() sends the record.
     */
    @Override
    public void onOkLis(String Provinces, String City, String District, long DistrictID) {
        myInfo.setProvince(Provinces);
        myInfo.setCity(City);
        if (DistrictID != -1) {
            myInfo.setDistrictCode(DistrictID + "");
        }
        save();
    }

    /**
     * Scroll events of the address wheel are only logged.
     */
    @Override
    public void onSelectLis(String Provinces, String City, String District, long DistrictID) {
        JkysLog.d("ZernIH", Provinces + City + District + " Lexus " + DistrictID);
    }

    /**
     * Static nested class holding the activity weakly, so a pending request does not keep a
     * finished screen alive; if the activity is gone the answer is dropped.
     */
    private static class MedicalListenerMpl implements GWResponseListener{
        private WeakReference<PersonInfoActivity> activityWR;

        public MedicalListenerMpl(PersonInfoActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable response, String path, int status, int eCode) {

        }

        /**
         * Sets confirmedTime, then merges address and card into the current record, updates their
         * views and caches it. A null response leaves everything unchanged.
         */
        @Override
        public void successResult(Serializable response, String path, int status, int eCode) {
            PersonInfoActivity activity = activityWR.get();
            if (activity == null) return;
            HealthFileBaseData fileBaseInfo =  (HealthFileBaseData)response;
            if(fileBaseInfo == null) {
                return;
            }
            // No diabetes type, or a type whose text contains 非, yields 0, which disables the
            // birthday check in onButtonOk.
            if(fileBaseInfo.getDiabetesType() == null || fileBaseInfo.getDiabetesType().getText().contains("非")) {
                activity.confirmedTime = 0;
            }else {
                activity.confirmedTime = fileBaseInfo.getConfirmedTime();
            }

            if (activity.infoPOJO != null) {
                MyInfo myinfo = activity.infoPOJO.getMyinfo();
                myinfo.setProvince(fileBaseInfo.getProvince());
                myinfo.setCity(fileBaseInfo.getCity());
                myinfo.setCard(fileBaseInfo.getCard());
                myinfo.setDistrictCode(fileBaseInfo.getDistrictCode());
                // Empty values leave the view's previous text in place rather than clearing it.
                if(!TextUtils.isEmpty(myinfo.getCard())){
                    activity.tv_person_id_num.setText(myinfo.getCard());
                }
                if (!TextUtils.isEmpty(myinfo.getProvince()))
                    activity.tv_person_address.setText(myinfo.getProvince());
                if (!TextUtils.isEmpty(myinfo.getCity()))
                    activity.tv_person_address.append(" " + myinfo.getCity());
                activity.myInfo = myinfo;
                // Address text is built as province, then a space and the city, for example "广东
                // 深圳"; onClick later splits it on the space to preset the wheel.
                MyInfoUtil.getInstance().saveMyInfo(activity.infoPOJO);
            }
        }
    }


    /**
     * 扩大点击区域
     *
     * @param view
     * @param top
     * @param bottom
     * @param left
     * @param right
     */
    public void expandViewTouchDelegate(final View view, final int top,
                                        final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            // Posted to the parent so it runs after layout, when getHitRect reports real bounds. A
            // parent holds a single TouchDelegate, so another call for a child of the same parent
            // replaces this one.
            @Override
            public void run() {
                // Example with the avatar's arguments (top 50, bottom 50, left 500, right 200):
                // hit rect (100, 20, 160, 80) becomes (-400, -30, 360, 130) in the parent's
                // coordinates.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }


    /**
     * Each row opens a picker or a child screen; the request codes 1, 2, 3, 999 and REQUESTCODE
     * choose the branch taken in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) { // 编辑信息

            case R.id.person_address:
                mAddressWheel.show(view);
                // The wheel is shown first, then preset from the "province city" text.
                if (!TextUtils.isEmpty(tv_person_address.getText().toString()))
                    mAddressWheel.setDefaultAddress(tv_person_address.getText().toString().split(" "));
                break;
            case R.id.wx_account_rl:
                // Taps on an already bound account do nothing; the check compares the displayed
                // status text.
                if ("已绑定".equals(wxAccountTv.getText().toString())) {
                    return;
                }
                wxRegiste();
                break;
            case R.id.tianmi_account_rl:
                if ("已绑定".equals(tinamiAccountTv.getText().toString())) {
                    return;
                }
                startActivityForResult(new Intent(PersonInfoActivity.this, TianMiBindActivity.class), REQUESTCODE);
                break;
            case R.id.btn_right_tv:
                save();
                break;
            case R.id.person_pic:
                takePhoto = new TakePhotoDialog(this);
                takePhoto.showTakePhotoDialog();
                isNeedRefresh = false;
                break;
            case R.id.person_nickName:
                // Nickname editing is blocked once TianMi is bound, matching the arrow icon hidden
                // in that state.
                if ("已绑定".equals(tinamiAccountTv.getText().toString())) {
                    return;
                }
                Intent intentNickName = new Intent(this, EditNickNameActivityNew.class);
                intentNickName.putExtra("nickname", tvNickName.getText().toString());
                startActivityForResult(intentNickName, 1);
                isNeedRefresh = false;
                break;
            case R.id.person_phone_password:
                String phoneStr = tvPhone.getText().toString();
                // The placeholder 手机号绑定 contains no digit, so the password screen opens only when
                // a number containing 1 is shown.
                if(TextUtils.isEmpty(phoneStr)||!phoneStr.contains("1")){
                    return;
                }
                Intent intentPassword = new Intent(this, SettingPasswordActivity.class);
                intentPassword.putExtra("number",phoneStr);
                startActivity(intentPassword);
                break;
            case R.id.person_phone:
                Intent intentPhone = new Intent(this, ChangeMobileActivity.class);
                intentPhone.putExtra("number", tvPhone.getText().toString());
                intentPhone.putExtra("isBandWinxin", isBandWinxin);
                startActivityForResult(intentPhone, 999);
                break;
            case R.id.person_sex:
                // Sex cannot be changed while limitModifySex() is true; the user is told to change
                // the diabetes type instead.
                if (DiabeteSugarStateUtil.limitModifySex()) {
                    Toast("请修改糖尿病类型");
                    return;
                }
                ssvSex.show(tvSex);
                break;
            case R.id.person_name:
                Intent intentName = new Intent(this, NickNameActivity.class);
                intentName.putExtra("name", "name");
                intentName.putExtra("tvname", edtName.getText().toString());
                startActivityForResult(intentName, 2);
                isNeedRefresh = false;
                break;
            case R.id.person_id_num:
                Intent intentIDNumber = new Intent(this, EditIDNumberActivity.class);
                intentIDNumber.putExtra("ID_NUMBER", tv_person_id_num.getText().toString());
                startActivityForResult(intentIDNumber, 3);
                isNeedRefresh = false;
                break;
            case R.id.person_brithday:
                // With no birthday the picker opens at January 1 of the year 50 years back
                // (Y-50-01-01 when the current year is Y). lastDate keeps the text shown at
                // opening for the rollback in onButtonOk.
                timeView.show(imgSettingTime);
                if (TextUtils.isEmpty(tvTime.getText())) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 50);
                    c.set(Calendar.DAY_OF_YEAR, 1);
                    timeView.setTime2View(TimeUtil.getFormatTime(c.getTime().getTime(), "yyyy-MM-dd"), false, true);
                } else {
                    timeView.setTime2View(tvTime.getText().toString(), false, false);
                }
                timeView.setDefaultString(tvTime.getText().toString());
                lastDate = tvTime.getText().toString();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 头像上传至服务器
    private void saveAvatar() {
        // Three routes: upload the local cropped file, re-upload the address in url when
        // isWXUploadAvartar is set, or post message 0 to handler directly. The first two pass
        // handler to the upload helpers.
        showLoadDialog();
        if (!TextUtils.isEmpty(mPhotoPath)) {
            UploadAvatarUtil.uploadAvatar(context, handler, mPhotoPath, BaseCommonUtil.CHRTYPE, PatientConst.AVATAR_UPLOAD_URL);
        } else {
            if (isWXUploadAvartar) {
                new UpLoadWXAvatarTask(context, url, handler, BaseCommonUtil.CHRTYPE, PatientConst.AVATAR_UPLOAD_URL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Avatar address chosen in initView; used to load the image and as the source of the re-upload
     * task.
     */
    private String url = "";

    /**
     * Any message, whatever its what, hides the dialog and reloads the profile; the weak reference
     * lets a finished screen be collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PersonInfoActivity> mActivityWR;

        public MyHandler(PersonInfoActivity activity) {
            mActivityWR = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivityWR.get();
            if (activity == null) return;
            activity.hideLoadDialog();
            UserInfoApimanger.clt_myinfo((PersonInfoActivity) activity);
        }
    }

    private Handler handler;

    /**
     * Diagnosis time from the health file, or 0 when there is none; 0 turns off the birthday
     * check.
     */
    private long confirmedTime;
    /**
     * Birthday text captured when the picker opened; saved across recreation so a rejected date
     * can be restored.
     */
    private String lastDate;

    /**
     * 修改个人信息
     */
    private void save() {
        // The loading dialog shown here is hidden in successResult when the edit answer arrives.
        edit = true;
        showLoadDialog();
        editInfo(this);
    }

    /**
     * 修改使用者信息
     *
     * @param activity
     */
    private void editInfo(final PersonInfoActivity activity) {
        // Falls back to the cached record, or to fresh objects, when infoPOJO is still null.
        if (!this.edit) {
            return;
        }
        if (this.infoPOJO == null) {
            this.infoPOJO = this.infoUtil.getMyInfo();
            if (this.infoPOJO != null) {
                myInfo = this.infoPOJO.getMyinfo();
                if (myInfo == null) {
                    myInfo = new MyInfo();
                }
            } else {
                this.infoPOJO = new PTMyInfoPOJO();
                myInfo = new MyInfo();
            }
        }
        myInfo.setName(this.edtName.getText().toString());
        // Maps 男 to 1, 女 to 2, and anything else, including blank, to 0, the same codes updateText
        // reads back.
        int sex;
        if (tvSex.getText().toString().equals("男")) {
            sex = 1;
        } else {
            if (tvSex.getText().toString().equals("女")) {
                sex = 2;
            } else {
                sex = 0;
            }
        }
        myInfo.setSex(sex);
        myInfo.setNickname(tvNickName.getText().toString().trim());
        String number;
        number = tvPhone.getText().toString();
        // The placeholder 手机号绑定 starts with 手, so in that case, or with empty text, the stored
        // mobile is sent unchanged.
        if (number == null || number.isEmpty() || number.trim().substring(0, 1).equals("手")) {
            number = this.myInfo.getMobile();
        }
        myInfo.setMobile(number);

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long time = f.parse(tvTime.getText().toString()).getTime();
            myInfo.setBday(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The value sent to the server is the one from timeView.changTime2Long, set after the
        // parsed one.
        myInfo.setBday(timeView.changTime2Long(tvTime.getText().toString()));
        if (tv_person_id_num.getText() != null) {
            myInfo.setCard(tv_person_id_num.getText().toString());
        }

        // 修改自己的个人信息
        UserInfoApimanger.clt_edit_myinfo_for_social(this, this.myInfo);
        this.edit = false;
    }

    /**
     * Pushes infoPOJO and myInfo into the views; it uses ssvSex and the account rows, so it must
     * run after initView has created them.
     */
    private void updateText() {
        if (this.infoPOJO != null) {
            String tianmiStatus = this.infoPOJO.getTianmiBindStatus();
            String wxStatus = this.infoPOJO.getWechatBindStatus();
            wxAccountTv.setText(wxStatus);
            tinamiAccountTv.setText(tianmiStatus);
            if (tianmiStatus != null && tianmiStatus.equals("已绑定")) {
                nickName_right_icon.setVisibility(View.GONE);
            }

        }
        // A birthday of 0 leaves the birthday text as it was.
        long bday = myInfo.getBday();
        if (bday != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String time = format.format(bday);
            tvTime.setText(time);
        }
        String nickname = myInfo.getNickname();
        this.tvNickName.setText(nickname);
        // 0 shows blank; 1 shows 男 and any other code shows 女, each also moving the sex picker to
        // the matching index.
        int sex = myInfo.getSex();
        if (sex == 0) {
            this.tvSex.setText("");
        } else {
            if (sex == 1) {
                this.tvSex.setText("男");
                ssvSex.setCurrentItem(0);
            } else {
                this.tvSex.setText("女");
                ssvSex.setCurrentItem(1);
            }
        }
        // A null mobile, or one starting with 4 or 3, is treated as no phone number.
        phone = myInfo.getMobile();
        if (phone == null || (phone.startsWith("4") || phone.startsWith("3"))) {
            phone = "";
        }

        if (myInfo.getMobile() != null && (myInfo.getMobile().startsWith("4") || myInfo.getMobile().startsWith("3"))) {
            if (!TextUtils.isEmpty(wxNickName)) {
                isBandWinxin = true;
            }
        }

        // 首位数字不大于1时视为有效手机号
        int num = 1;
        // Example: "138…" gives first digit 1, so num becomes 0 and the number is shown. An empty
        // string makes substring throw, the catch leaves num at 1, and the placeholder is used.
        try {
            if (Integer.parseInt(phone.trim().substring(0, 1)) <= 1) {
                num = 0;
            }
        }catch (Exception e){

        }

        if (!TextUtils.isEmpty(phone) && num == 0) {
            this.tvPhone.setText(phone);
            this.phonePassword.setVisibility(View.VISIBLE);
            this.wxAccountRl.setVisibility(View.VISIBLE);
            this.tianmiAccountRl.setVisibility(View.VISIBLE);
        } else {
            this.tvPhone.setText("手机号绑定");
            // Without a phone, only the bound account's row is kept, WeChat first; if both
            // statuses are 未绑定 the rows keep their earlier visibility.
            String wxAccount = infoPOJO.getWechatBindStatus();
            String tmAccount = infoPOJO.getTianmiBindStatus();
            if (!"未绑定".equals(wxAccount)) {
                this.wxAccountRl.setVisibility(View.VISIBLE);
                wxAccountTv.setText(wxAccount);
                this.phonePassword.setVisibility(View.GONE);
                this.tianmiAccountRl.setVisibility(View.GONE);
            } else if (!"未绑定".equals(tmAccount)) {
                this.tianmiAccountRl.setVisibility(View.VISIBLE);
                tinamiAccountTv.setText(tmAccount);
                this.phonePassword.setVisibility(View.GONE);
                this.wxAccountRl.setVisibility(View.GONE);
                if (tmAccount != null && tmAccount.equals("已绑定")) {
                    nickName_right_icon.setVisibility(View.GONE);
                }
            }

        }
        this.edtName.setText(TextUtils.isEmpty(myInfo.getName()) ? "" : myInfo.getName());
        this.tvNickName.setText(myInfo.getNickname());
    }

    // 退出按钮点击进行监听
    private void initView() {
        // Setup order matters: views and pickers first, then the cached record, then the avatar
        // url, then handler, which must exist before saveAvatar, and updateText last.
        wxAccountRl = (RelativeLayout) findViewById(R.id.wx_account_rl);
        wxAccountTv = (TextView) findViewById(R.id.tv_wx_account);
        wxAccountRl.setOnClickListener(this);
        tianmiAccountRl = (RelativeLayout) findViewById(R.id.tianmi_account_rl);
        tinamiAccountTv = (TextView) findViewById(R.id.tv_tianmi_account);
        tianmiAccountRl.setOnClickListener(this);
        findViewById(R.id.person_address).setOnClickListener(this);
        findViewById(R.id.person_id_num).setOnClickListener(this);
        tv_person_address = (TextView) findViewById(R.id.tv_person_address);
        tv_person_id_num = (TextView) findViewById(R.id.tv_person_id_num);
        nickName_right_icon = (ImageView) findViewById(R.id.nickName_right_icon);
        mAddressWheel = new AddressWheelIH(this, AddressWheelIH.Model.TWO);
        mAddressWheel.setOnAddressGotListener(this);
        mAddressWheel.setData(mAddressWheel.getDefaultAddressData());

        mImgIcon = (RoundedImageView) findViewById(R.id.img_icon);// 用户头像
        edtName = (TextView) findViewById(R.id.edt_name);// 姓名
        imgSettingTime = (ImageView) findViewById(R.id.img_setting_time);// 出生日期 点击设置事件
        imgSettingSex = (ImageView) findViewById(R.id.img_setting_sex);// 性别 点击设置事件
        tvTime = (TextView) findViewById(R.id.tv_time);// 出生日期
        tvPhone = (TextView) findViewById(R.id.tv_phone);// 手机号
        tvSex = (TextView) findViewById(R.id.tv_sex);// 性别
        logout = (FancyButton) findViewById(R.id.logout);// 退出按钮

        healthV = findViewById(R.id.health_info);
        // Confirming logs out through LoginHelper.ForcedReLogin and closes this screen; the
        // negative button only dismisses.
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoActivity.this);
                builder.setMessage("确定要退出吗？");
                builder.setPositiveButton("确认退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                LoginHelper.getInstance().ForcedReLogin(PersonInfoActivity.this);
                                PersonInfoActivity.this.finish();
                            }
                        }
                );
                builder.setNegativeButton("点错了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.show();
            }
        });


        //健康档案
        healthV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HealthFileHomeActivty.class));
            }
        });


        // 初始化时间选择view
        String defaulTime = dateFormat.format(TimeUtil.getCurrentTime() - 547002368L);
        timeView = new SelectTimeView(this, defaulTime);

        // 初始化昵称view
        tvNickName = (TextView) findViewById(R.id.tv_nickname);

        // 初始化性别选择
        ssvSex = new SingleSelectView(this);

        ssvSex.setAdapter(sex);
        ssvSex.setOnSelectedListener(this);
        ssvSex.setOkListener(this);
        timeView.setOnTimeGotListener(this);
        timeView.setButtonListener(this);
        // 增加点击区域
        expandViewTouchDelegate(mImgIcon, 50, 50, 500, 200);
        personPic = (RelativeLayout) findViewById(R.id.person_pic);
        personNickName = (RelativeLayout) findViewById(R.id.person_nickName);
        personPhone = (RelativeLayout) findViewById(R.id.person_phone);
        phonePassword = (RelativeLayout) findViewById(R.id.person_phone_password);
        personSex = (RelativeLayout) findViewById(R.id.person_sex);
        personName = (RelativeLayout) findViewById(R.id.person_name);
        personBrithday = (RelativeLayout) findViewById(R.id.person_brithday);
        personPic.setOnClickListener(this);
        phonePassword.setOnClickListener(this);
        personNickName.setOnClickListener(this);
        personPhone.setOnClickListener(this);
        personSex.setOnClickListener(this);
        personName.setOnClickListener(this);
        personBrithday.setOnClickListener(this);

        // Reads the cached profile so the screen fills in before the network answer arrives.
        infoUtil = MyInfoUtil.getInstance();

        infoPOJO = this.infoUtil.getMyInfo();
        if (infoPOJO != null) {
            myInfo = infoPOJO.getMyinfo();
            if (this.myInfo == null) {
                myInfo = new MyInfo();
            }
        } else {
            infoPOJO = new PTMyInfoPOJO();
            myInfo = new MyInfo();
        }
        // The health file's answer may come before the profile's and writes into this record.
        infoPOJO.setMyinfo(myInfo);

        // With a stored WeChat openid, the avatar starts from the profile value, or else the
        // stored WeChat image address.
        if (!StringUtils.isEmpty(SpUtil.getSP(getContext(), "wx_openid", ""))) {
            url = myInfo.getAvatar();
            if (StringUtils.isEmpty(url)) {
                url = SpUtil.getSP(getContext(), "wx_headimgurl", "");
            }
        }

        // A relative path starting with /avatar gets the static image host prefixed; a value
        // containing http is used as is and flagged for re-upload. Otherwise url keeps its earlier
        // value, and an empty url shows the default avatar.
        if (!StringUtils.isEmpty(myInfo.getAvatar()) && myInfo.getAvatar().startsWith("/avatar")) {
            url = "http://static-image.avatar-cdn.example" + myInfo.getAvatar();
        } else if(!StringUtils.isEmpty(myInfo.getAvatar()) && myInfo.getAvatar().contains("http")) {
            url = myInfo.getAvatar();
            isWXUploadAvartar = true;
        }
        OpenActionUtil.loadImage(this, url, mImgIcon, ImageLoadManager.DEFAULT_USER_AVATAR);
        handler = new MyHandler(this);
        updateText();

    }

    /**
     * All four fields must be filled; a sex text of "0" also counts as missing.
     */
    private boolean checkData() {
        String sex = tvSex.getText().toString();
        boolean isNull = StringUtils.isEmpty(tvNickName.getText().toString()) || StringUtils.isEmpty(edtName.getText().toString()) || "0".equals(sex) || StringUtils.isEmpty(tvTime.getText().toString());
        if (isNull) {
            return false;
        }
        return true;
    }

    /**
     * 微信的注册与绑定
     */
    private void wxRegiste() {
        // The dialog stays up after a successful send until a ShareStatus event or the bind result
        // hides it.
        showLoadDialog();
        isBindWX = true;
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ixrelor";
        PatientConst.setWXLogin(PersonInfoActivity.this.context, true);
        // sendReq returns false when WeChat cannot take the request; the flag and dialog are then
        // reset here.
        boolean res = api.sendReq(req);
        if (!res) {// 如果未安装微信或者安装的微信不支持，则res为false
            Toast("未安装微信或微信不可用");
            isBindWX = false;
            hideLoadDialog();
        }
    }

    /**
     * Static; holds the last nickname returned by the nickname editor.
     */
    private static String nickName = "";

    private boolean isNeedRefresh = true;

    /**
     * The blocks below are independent ifs, so one result can match more than one; request code
     * 999 with resultCode 999 and data runs both the phone update and the changeMobileSuccess
     * check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 绑定天谜
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            tinamiAccountTv.setText("已绑定");
            infoPOJO.setTianmiBindStatus("已绑定");
            infoUtil.saveMyInfo(infoPOJO);
            nickName_right_icon.setVisibility(View.GONE);
        }
        // 更换手机号后的回调
        if (resultCode == 999 && data != null) {
            // Keyed on resultCode 999, not the request code. The cached record is re-read and
            // given the current myInfo before save().
            String phoneValue = data.getStringExtra("phone");
            if (TextUtils.isEmpty(phoneValue)) {
                phoneValue = changedMobile;
            }
            tvPhone.setText(phoneValue);
            myInfo.setMobile(phoneValue);
            infoPOJO = MyInfoUtil.getInstance().getMyInfo();
            if (infoPOJO != null) {
                infoPOJO.setMyinfo(myInfo);
                infoUtil.saveMyInfo(infoPOJO);
            }
            save();
        }

        // The dialog's own path wins when set. If the crop screen cannot start and data is present
        // on Android M or later, a storage settings prompt is shown.
        if (requestCode == TakePhotoDialog.REQUEST_CAMERA) { //拍照回调
            if (resultCode == RESULT_OK) {
                if (takePhoto != null && !TextUtils.isEmpty(takePhoto.mPhotoPath)) {
                    mPhotoPath = takePhoto.mPhotoPath;
                }
                if (!CropUtil.enterCropActivity(this, mPhotoPath)) {
                    if (data != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtil.showSpecialPermissionsJumpDialog(this, "存储");
                    }
                }
            } else {// 启动相机后很快返回，视为相机权限被禁用
                // Example: a return 500 ms after launch shows the camera prompt; one after 1200 ms
                // does not.
                if (System.currentTimeMillis() - ImageUtil.startCameraTime <= 800 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtil.showSpecialPermissionsJumpDialog(this, "相机");
                }
            }
        } else if (requestCode == TakePhotoDialog.REQUEST_ALBUM) {  //相册回调
            if (resultCode == RESULT_OK && data != null) {
                // Without permission the Uri is only stored, so albumProcess can run from
                // onRequestPermissionsResult once access is granted.
                if (PermissionUtil.checkWriteStoragePermission(this, ALBUM_PERMISSION_REQUEST_CODE)) {
                    albumUrl = data.getData();
                    if (!albumProcess()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionUtil.showSpecialPermissionsJumpDialog(this, "存储");
                        }
                    }
                } else {
                    albumUrl = data.getData();
                }
            }
        } else if (requestCode == CropUtil.REQUEST_CROP) {   //圖片裁剪回调
            if (data != null) {
                mPhotoPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
                    // memory for the preview bitmap.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    photoBitmap = BitmapFactory.decodeFile(mPhotoPath, options);
                    mImgIcon.setImageBitmap(photoBitmap);
                    saveAvatar();
                }
            }
        }

        /**
         * 更换手机号后的跳转
         */
        if (requestCode == 999) {
            // The flag is cleared after use so a later result does not show the same number again.
            if (changeMobileSuccess) {
                tvPhone.setText(changedMobile);
                changeMobileSuccess = false;
            }
        } else if (requestCode == 1) {  //昵称
            // A nickname result only updates the view; unlike name and ID number, no save()
            // follows here.
            if (data == null) {
                return;
            }
            nickName = data.getStringExtra("nickName");
            if (nickName == null) {
                nickName = tvNickName.getText().toString();
            }
            tvNickName.setText(nickName);

        } else if (requestCode == 2) {  //姓名
            // A missing "Name" extra keeps the current text; the name is then saved.
            if (data == null) {
                return;
            }
            Name = data.getStringExtra("Name");
            if (Name == null) {
                Name = edtName.getText().toString();
            }
            edtName.setText(Name);
            save();

        } else {
            // The ID number is saved only when the returned extra is non-empty.
            if (requestCode == 3 && data != null && !TextUtils.isEmpty(data.getStringExtra("ID_NUMBER"))) {
                String NumberStr = data.getStringExtra("ID_NUMBER");
                tv_person_id_num.setText(NumberStr);
                save();

            }

        }

    }

    private View healthV;

    /**
     * 判断是否填写完整个人信息
     *
     * @return
     */
    public boolean isCompletePersonInfo() {
        // Returns true only when all five texts are non-empty; the placeholder 手机号绑定 counts as a
        // filled phone.
        String nick = (String) tvNickName.getText();
        String phone = (String) tvPhone.getText();
        String name = (String) edtName.getText();
        String sex = (String) tvSex.getText();
        String birth = (String) tvTime.getText();

        if (TextUtils.isEmpty(nick) ||
                TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(sex) ||
                TextUtils.isEmpty(birth)) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the request path after hiding the dialog; the edit branch shows it again for
     * its follow-up request.
     */
    @Override
    public void successResult(Serializable response, String path, int status, int eCode) {
        super.successResult(response, path, status, eCode);
        this.hideLoadDialog();
        // 微信绑定
        if ("api/user/1.0/wechat_bind".equals(path)) {
            // A response of another type is caught, leaves action null, and nothing is marked
            // bound.
            ActionBase action = null;
            try {
                action = (ActionBase) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null && action.isOk()) {
                ZernToast.showToast(context, "微信绑定成功");
                this.wxAccountTv.setText("已绑定");
                infoPOJO.setWechatBindStatus("已绑定");
                infoUtil.saveMyInfo(infoPOJO);
            }
            // 个人信息
        } else if (path.equals("api/myinfo/1.0/clt_myinfo")) {
            // Replaces the record with the server's, guaranteeing a non-null myinfo, then
            // refreshes, caches it and asks for health data again, so address and card merge into
            // this new record rather than the replaced one.
            PTMyInfoPOJO ptMyInfoPOJO = (PTMyInfoPOJO) response;
            myInfo = ((PTMyInfoPOJO) response).getMyinfo();
            if (myInfo == null) {
                myInfo = new MyInfo();
                ptMyInfoPOJO.setMyinfo(myInfo);
            }
            infoPOJO = ptMyInfoPOJO;
            updateText();
            MyInfoUtil.getInstance().saveMyInfo(ptMyInfoPOJO);
            isWXUploadAvartar = false;
            isCompletePersonInfo();
            MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerMpl(this));
            // 修改信息后，再次请求信息
        } else if (path.equals("api/myinfo/1.0/clt_edit_myinfo")) {
            // Reloads the profile after an edit so the views show what the server stored.
            showLoadDialog();
            UserInfoApimanger.clt_myinfo(this);
        }
    }


    /**
     * 选择相册处理函数
     *
     * @return 相册处理结果，true为调用/拷贝系统相册处理逻辑，false为无法正常处理
     */
    private boolean albumProcess() {
        // Returns false only when the Uri cannot be turned into a file path; otherwise starts
        // cropping and returns true, ignoring enterCropActivity's own result.
        String path = BitmapUtil.uri2StringPath(context, albumUrl);
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            CropUtil.enterCropActivity(this, path);
        }
        return true;
    }


    private TextView tv_person_address;
    private TextView tv_person_id_num;

    /**
     * Confirming the sex picker saves the whole profile.
     */
    @Override
    public void onOkClick(SingleSelectView view, String value) {
        save();
    }
}
