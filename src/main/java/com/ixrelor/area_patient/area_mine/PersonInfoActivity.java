/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, sex, birthday and
 * mobile, plus the WX and tianmi account bindings, logout and a link to the health file. initView
 * first renders the MyInfoPOJO cached through MyInfoUtil. Present.getCltMyINFO then reloads it
 * from the server on each onResume, unless a name editor was just opened, and updateText draws it.
 * Edits go into the TextViews first, through pickers, child activities and onActivityResult. save
 * then lets editInfo copy the views into myInfo and send them with clt_edit_myinfo, and a
 * successful send triggers another fetch. Avatar uploads and the WX bind flow report back through
 * MyHandler, EventBus events and onResponse.
 */
package com.ixrelor.area_patient.area_mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.welletix.activity.base.TaskActivity;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.model.ShareStatus;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.MyInfoService;
import com.welletix.jkysinterface.model.req.EditMyInfoReq;
import com.welletix.jkysinterface.model.resp.pt.MyInfo;
import com.welletix.jkysinterface.model.resp.pt.MyInfoPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.tools.MainSelector;
import com.dorsafen.activity.healthfile.HealthFileHomeActivty;
import com.dorsafen.activity.other.SettingPasswordActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.HealthFileBaseData;
import com.dorreza.LoginHelper;
import com.welletix.jkysbase.ZernToast;
import com.cyrera.event.ChangeUserInfoEvent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.area_patient.area_login.ChangeMobileActivity;
import com.ixrelor.area_patient.area_login.LoginAPI;
import com.ixrelor.area_patient.area_login.TianMiBindActivity;
import com.ixrelor.area_patient.area_task.TaskAPI;
import com.ixrelor.area_patient.area_task.TaskListener;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.util.BitmapUtil;
import com.ixrelor.util.CropUtil;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.TakePhotoDialog;
import com.ixrelor.util.UpLoadWXAvatarTask;
import com.ixrelor.util.UploadAvatarUtil;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;


/**
 * Acts as its own listener for the birthday wheel (SelectTimeView time and OK callbacks) and the
 * sex wheel (SingleSelectView select and OK callbacks). Row clicks arrive through the overridden
 * onClick.
 */
public class PersonInfoActivity extends TaskActivity implements SelectTimeView.ButtonClickListener,
        SelectTimeView.OnTimeGotListener, SingleSelectView.OKListener, SingleSelectView.OnSelectedListener {

    private TextView wxAccountTv;
    private RelativeLayout wxAccountRl;

    private RelativeLayout phonePassword;

    private TextView tinamiAccountTv;

    private RelativeLayout tianmiAccountRl;

    /**
     * Holds the cropped avatar, decoded as RGB_565 in onActivityResult and shown before the upload
     * starts.
     */
    public Bitmap photoBitmap;

    /**
     * Request code for TianMiBindActivity. The tianmi row is marked bound only when this code
     * comes back together with RESULTCODE.
     */
    public static final int REQUESTCODE = 1234;
    private SingleSelectView ssvSex;

    private RoundedImageView mImgIcon;

    private TextView edtName;

    private ImageView imgSettingTime;

    private ImageView imgSettingSex;

    private SelectTimeView timeView;

    private FancyButton logout;

    private View healthV;

    public static final int RESULTCODE = 4321;

    private RelativeLayout personPic, personNickName, personPhone, personSex, personName,
            personBrithday;

    private TakePhotoDialog takePhoto;
    private Handler handler;
    private MyInfoPOJO infoPOJO;
    private MyInfoUtil infoUtil;
    private MyInfo myInfo;
    private String lastDate;

    private String phone;
    /**
     * Wheel index 0 ("男", male) corresponds to stored sex 1 and index 1 ("女", female) to stored
     * sex 2. updateText and editInfo both rely on this offset.
     */
    private String[] sex = {
            "男",
            "女",

    };

    private TextView tvTime;

    private TextView tvPhone;

    private TextView tvSex;

    private TextView tvNickName;
    /**
     * Used only to format the default date handed to the birthday picker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Static, so the value is shared by every instance of the screen. onActivityResult refills it
     * from the result extra, or from the current view text when the extra is missing.
     */
    private static String nickName = "";
    private static String Name = "";

    private IWXAPI api;
    private String wxNickName = "";
    private String wxHeadimgurl = "";
    /**
     * Set by save and cleared by editInfo once the request is queued. editInfo does nothing while
     * this is false.
     */
    private boolean edit = false;
    private boolean isBandWinxin = false;
    /**
     * True when the profile avatar is a full http URL. saveAvatar then re-uploads url through
     * UpLoadWXAvatarTask. Every successful fetch resets it to false.
     */
    private boolean isWXUploadAvartar = false;
    /**
     * Avatar address loaded into mImgIcon. It may come from the profile, from the cached
     * wx_headimgurl, or from a relative /avatar path with a host prepended.
     */
    private String url = "";
    /**
     * Static flag, read and reset in onActivityResult when the MODIFYMOBILE request returns
     * RESULT_OK.
     */
    public static boolean changeMobileSuccess = false;// 是否修改手机号成功
    public static String changedMobile = "";// 修改成功后的手机号
    /**
     * Diagnosis time taken from the health file. 0 means no diagnosis is known, and onButtonOk
     * then saves any birthday.
     */
    private long confirmedTime;
    private SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cleared when a nickname or name editor is launched so the next onResume skips the fetch.
     * onResume sets it back to true.
     */
    private boolean isNeedRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JkysLog.e("IMTAG_crash", "PersonInfoActivity onCreate");
        // Must stay paired with the unregister in onDestroy. The two onEventMainThread methods
        // depend on this registration.
        EventBus.getDefault().register(this);
        this.setTitle("个人信息");
        // A non-null bundle means the activity is being recreated. Restoring the static photo path
        // lets a pending crop result still find its file, and lastDate stays available for the
        // birthday revert.
        if (savedInstanceState != null) {
            TakePhotoDialog.mPhotoPath = savedInstanceState.getString("mPhotoPath");
            lastDate = savedInstanceState.getString("lastDate");
        }
        setMainContentView(R.layout.activity_mine_info);
        this.initView();
    }

    /**
     * Widens the tappable area of view by the given pixel amounts on each side. For example, with
     * left 500 and right 200, a hit rect spanning x=100..200 becomes x=-400..400. Posting to the
     * parent delays the work until after layout, when getHitRect returns real bounds. A parent
     * holds a single TouchDelegate, so calling this for another child of the same parent replaces
     * the first delegate.
     */
    public void expandViewTouchDelegate(final View view, final int top, final int bottom,
            final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // Only a View parent can host a TouchDelegate.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    private void initView() {
        wxAccountRl = (RelativeLayout) findViewById(R.id.wx_account_rl);
        wxAccountTv = (TextView) findViewById(R.id.tv_wx_account);
        wxAccountRl.setOnClickListener(this);

        tianmiAccountRl = (RelativeLayout) findViewById(R.id.tianmi_account_rl);
        tinamiAccountTv = (TextView) findViewById(R.id.tv_tianmi_account);
        tianmiAccountRl.setOnClickListener(this);

        mImgIcon = (RoundedImageView) findViewById(R.id.img_icon);
        edtName = (TextView) findViewById(R.id.edt_name);
        imgSettingTime = (ImageView) findViewById(R.id.img_setting_time);
        imgSettingSex = (ImageView) findViewById(R.id.img_setting_sex);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        logout = (FancyButton) findViewById(R.id.logout);

        healthV = findViewById(R.id.health_info);
        // Logout asks for confirmation first. "确认退出" (confirm logout) forces a re-login and closes
        // this screen, and "点错了" (clicked by mistake) just dismisses the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "确定要退出吗？";
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoActivity.this);
                builder.setMessage(msg);
                builder.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginHelper.getInstance().ForcedReLogin(PersonInfoActivity.this);
                        finish();
                    }
                });
                builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        healthV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HealthFileHomeActivty.class));
            }
        });

        // default date offered by the birthday picker
        String today = dateFormat.format(Const.getCurrentTime() - 547002368L);
        timeView = new SelectTimeView(this, today);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);

        // The sex wheel is fed the two-entry sex array. The current item is set later by
        // updateText.
        ssvSex = new SingleSelectView(this);
        ssvSex.setAdapter(sex);
        ssvSex.setOnSelectedListener(this);
        ssvSex.setOkListener(this);
        timeView.setOnTimeGotListener(this);
        timeView.setButtonListener(this);

        // Enlarges the avatar's touch target, mostly to the left, within its parent row.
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

        infoUtil = new MyInfoUtil();
        infoPOJO = infoUtil.getMyInfo();
        // Falls back to empty objects so that updateText and editInfo never see a null infoPOJO or
        // myInfo on first launch.
        if (infoPOJO != null) {
            myInfo = infoPOJO.getMyinfo();
            if (myInfo == null) {
                myInfo = new MyInfo();
            }
        } else {
            infoPOJO = new MyInfoPOJO();
            myInfo = new MyInfo();
        }
        KeyValueDBService mValueDBService = KeyValueDBService.getInstance();
        // When a WX openid is stored, the profile avatar is preferred and the cached WX head image
        // is the fallback. The checks below may still replace this url.
        String openid = mValueDBService.findValue("wx_openid");
        if (!TextUtils.isEmpty(openid)) {
            url = myInfo.getAvatar();
            if (TextUtils.isEmpty(url)) {
                url = mValueDBService.find("wx_headimgurl");
            }
        }

        // A relative "/avatar..." path gets the static image host prefixed. A value containing
        // "http" is used as it is and marked for WX re-upload. Any other value keeps the url
        // chosen above, which may be empty.
        if (!TextUtils.isEmpty(myInfo.getAvatar())
                && myInfo.getAvatar().startsWith("/avatar")) {
            url = "http://static-image.example" + myInfo.getAvatar();
        } else if (!TextUtils.isEmpty(myInfo.getAvatar())
                && myInfo.getAvatar().contains("http")) {
            url = myInfo.getAvatar();
            isWXUploadAvartar = true;

        }
        ImageLoadManager.loadImage(url, mImgIcon, ImageManager.getDefaultUserOptions());

        // Created before any avatar upload, because UploadAvatarUtil and UpLoadWXAvatarTask post
        // their completion to it.
        handler = new MyHandler(this);
        updateText();
    }

    /**
     * Renders myInfo and the binding statuses into the views. It runs after initView and after
     * every successful fetch.
     */
    private void updateText() {
        if (infoPOJO != null) {
            String tianmiStatus = infoPOJO.getTianmiBindStatus();
            String weichatStatus = infoPOJO.getWechatBindStatus();

            wxAccountTv.setText(weichatStatus);
            tinamiAccountTv.setText(tianmiStatus);
        }
        // A birthday of 0 means unset, and the current tvTime text is then left unchanged.
        final long bday = myInfo.getBday();
        if (bday != 0) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String birthday = simpleDateFormat.format(bday);
            tvTime.setText(birthday);
        }

        String name = myInfo.getName();
        edtName.setText(name);
        String nickname = myInfo.getNickname();
        tvNickName.setText(nickname);
        // Stored sex 0 clears the text, 1 shows male and any other value shows female. The wheel
        // position is moved to match.
        int sex = myInfo.getSex();
        if (sex == 0) {
            tvSex.setText("");
        } else if (sex == 1) {
            tvSex.setText("男");
            ssvSex.setCurrentItem(0);
        } else {
            tvSex.setText("女");
            ssvSex.setCurrentItem(1);
        }

        phone = myInfo.getMobile();
        // A mobile starting with 3 or 4 is not shown as a phone number and is blanked here.
        if (phone == null || phone.startsWith("4") || phone.startsWith("3")) {
            phone = "";
        }

        if (myInfo.getMobile() != null && (myInfo.getMobile().startsWith("4") || myInfo.getMobile().startsWith("3")) && !TextUtils.isEmpty(wxNickName)) {
            isBandWinxin = true;
        }

        // Only a number whose first digit is 0 or 1 counts as a real phone. For example,
        // "1xxxxxxxxxx" gives 1 <= 1, so the number shows together with the password, WX and
        // tianmi rows.
        if (!TextUtils.isEmpty(phone) && Integer.parseInt(phone.trim().substring(0, 1)) <= 1) {
            tvPhone.setText(phone);
            phonePassword.setVisibility(View.VISIBLE);
            wxAccountRl.setVisibility(View.VISIBLE);
            tianmiAccountRl.setVisibility(View.VISIBLE);
        } else {
            // With no phone, the row shows the "手机号绑定" (bind phone) prompt. If WX is unbound but
            // tianmi is bound, only the tianmi row stays visible. If WX is bound, only the WX row
            // stays visible. If both are unbound, row visibility stays as the layout set it.
            tvPhone.setText("手机号绑定");
            String wxStatus = infoPOJO.getWechatBindStatus();
            String tianmiStatus = infoPOJO.getTianmiBindStatus();
            if ("未绑定".equals(wxStatus)) {
                if (!"未绑定".equals(tianmiStatus)) {
                    tianmiAccountRl.setVisibility(View.VISIBLE);
                    tinamiAccountTv.setText(tianmiStatus);
                    phonePassword.setVisibility(View.GONE);
                    wxAccountRl.setVisibility(View.GONE);
                }
            } else {
                // 设置手机号码，输入密码.
                wxAccountRl.setVisibility(View.VISIBLE);
                wxAccountTv.setText(wxStatus);
                phonePassword.setVisibility(View.GONE);
                tianmiAccountRl.setVisibility(View.GONE);

            }
        }

        edtName.setText(myInfo.getName());
        tvNickName.setText(myInfo.getNickname());
    }

    /**
     * Reads the edited views back into myInfo and sends them to the server. The cache is reloaded
     * first if infoPOJO was lost.
     */
    private void editInfo(final PersonInfoActivity activity) {
        if (edit) {
            if (this.infoPOJO == null) {
                this.infoPOJO = infoUtil.getMyInfo();
                if (this.infoPOJO != null) {
                    this.myInfo = this.infoPOJO.getMyinfo();
                    if (this.myInfo == null) {
                        this.myInfo = new MyInfo();
                    }
                } else {
                    this.infoPOJO = new MyInfoPOJO();
                    this.myInfo = new MyInfo();
                }
            }
            this.myInfo.setName(edtName.getText().toString());
            // Reverses updateText's mapping: male text gives 1, female text gives 2, and empty or
            // any other text gives 0.
            int sex = 0;
            if (tvSex.getText().toString().equals("男")) {
                sex = 1;
            } else if (tvSex.getText().toString().equals("女")) {
                sex = 2;
            }
            myInfo.setSex(sex);
            myInfo.setNickname(tvNickName.getText().toString().trim());
            String phone = tvPhone.getText().toString();

            // The bind-phone placeholder begins with "手", so in that case the stored mobile is
            // sent instead of the label text.
            if (phone == null || phone.isEmpty()
                    || phone.trim().substring(0, 1).equals("手")) {
                phone = myInfo.getMobile();
            }

            myInfo.setMobile(phone);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                myInfo.setBday(simpleDateFormat.parse(tvTime.getText().toString())
                        .getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The value from changTime2Long is the birthday that is sent, replacing whatever the
            // parse above set.
            myInfo.setBday(timeView.changTime2Long(tvTime.getText().toString()));
            // 需要调用修改个人信息
            Map<String, String> map = new HashMap<>();
            MyInfoService mService = new MyInfoService(getContext());
            mService.clt_edit_myinfo(new GWApiSubscriber<ActionBase>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(ActionBase actionBase) {
                    // After the server accepts the edit, the profile is fetched again so the views
                    // and the cache reflect the server's copy.
                    showLoadDialog();
                    new Present(activity).getCltMyINFO();
                }
            }, new EditMyInfoReq(myInfo));
            // The flag is cleared and ChangeUserInfoEvent is posted as soon as the request is
            // issued, without waiting for its result.
            edit = false;
            EventBus.getDefault().post(new ChangeUserInfoEvent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JkysLog.e("IMTAG_crash", "PersonInfoActivity onSaveInstanceState");
        // Keeps the static photo path and the pre-edit birthday across recreation. onCreate reads
        // both back.
        outState.putString("mPhotoPath", TakePhotoDialog.mPhotoPath);
        outState.putString("lastDate", lastDate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Saves whatever the views currently hold.
            case R.id.btn_right_tv:// 右键按钮
                save();
                break;
            case R.id.person_pic:
                // 弹出图片选取对话框
                takePhoto = new TakePhotoDialog(this);
                takePhoto.showTakePhotoDialog();
                break;
            case R.id.person_nickName:
                // Request code 1. The returned nickname is applied and saved in onActivityResult.
                Intent intent = new Intent(this, NickNameActivity.class);
                intent.putExtra("nickname", tvNickName.getText().toString());
                startActivityForResult(intent, 1);
                isNeedRefresh = false;
                break;
            case R.id.person_name:
                // Request code 2 reuses NickNameActivity; the "name" extra selects real-name
                // editing.
                Intent intent01 = new Intent(this, NickNameActivity.class);
                intent01.putExtra("name", "name");
                intent01.putExtra("tvname", edtName.getText().toString());
                startActivityForResult(intent01, 2);
                isNeedRefresh = false;
                break;
            case R.id.person_sex:
                ssvSex.show(tvSex);
                break;
            case R.id.person_brithday:
                // With no birthday yet, the wheel starts at January 1 fifty years before the
                // current year. Otherwise it starts at the current text.
                timeView.show(imgSettingTime);
                if (TextUtils.isEmpty(tvTime.getText())) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 50);
                    cal.set(Calendar.DAY_OF_YEAR, 1);
                    timeView.setTime2View(TimeUtil.getFormatTime(cal.getTime().getTime(),
                            "yyyy-MM-dd"), false, true);
                } else {
                    timeView.setTime2View(tvTime.getText().toString(), false, false);
                }
                timeView.setDefaultString(tvTime.getText().toString());
                // Keeps the pre-edit birthday so onButtonOk can restore it when the check fails.
                lastDate = tvTime.getText().toString();
                break;
            case R.id.person_phone:
                Intent intent3 = new Intent(this, ChangeMobileActivity.class);
                intent3.putExtra("number", tvPhone.getText().toString());
                intent3.putExtra("isBandWinxin", isBandWinxin);
                startActivityForResult(intent3, Const.MODIFYMOBILE);
                break;

            case R.id.wx_account_rl:
                String wxString = wxAccountTv.getText().toString();
                // Starts the WX bind only when the row does not already read "已绑定" (bound).
                if (!"已绑定".equals(wxString)) {
                    wxRegiste();
                }
                break;
            case R.id.tianmi_account_rl:
                String tianmiString = tinamiAccountTv.getText().toString();
                if (!"已绑定".equals(tianmiString)) {
                    Intent intent02 = new Intent(this, TianMiBindActivity.class);
                    startActivityForResult(intent02, REQUESTCODE);
                }
                break;
            case R.id.person_phone_password:
                String phoneNumber = tvPhone.getText().toString();
                // Requires a "1" in the phone text, which the bind-phone placeholder never
                // contains.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("1")) {
                    Intent intent2 = new Intent(this, SettingPasswordActivity.class);
                    intent2.putExtra("number", phoneNumber);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交心的个人资料
     */
    private void save() {
        edit = true;
        this.showLoadDialog();
        editInfo(this);
    }

    /**
     * 保存头像。
     */
    private void saveAvatar() {
        this.showLoadDialog();
        if (!TextUtils.isEmpty(TakePhotoDialog.mPhotoPath)) {
            UploadAvatarUtil.uploadAvatar(
                    this.context,
                    handler,
                    TakePhotoDialog.mPhotoPath);
        } else if (this.isWXUploadAvartar) {
            UpLoadWXAvatarTask reqTask = new UpLoadWXAvatarTask(this.context, this.url, handler);
            reqTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onResponse(Object response, String tag, boolean isUp) {
        super.onResponse(response, tag, isUp);
        this.hideLoadDialog();
        // The "wechat-bind" tag marks the answer to the bind request made from the BindWXEvent
        // handler. A response that is not a BasePOJO leaves bp null and is ignored.
        if ("wechat-bind".equals(tag)) {// 微信绑定登录
            BasePOJO bp = null;
            try {
                bp = (BasePOJO) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bp != null) {
                if (bp.isOk()) {
                    ZernToast.showToast(context, "微信绑定成功");
                    wxAccountTv.setText("已绑定");
                    // The bound status is also written to the cache, so the next cached render
                    // shows it before any fetch.
                    infoPOJO.setWechatBindStatus("已绑定");
                    infoUtil.saveMyInfo(infoPOJO);
                }
            }
        }
    }

    /**
     * 判断数据合法性
     */
    private boolean checkData() {
        String sex = tvSex.getText().toString();
        if (TextUtils.isEmpty(tvNickName.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            return false;
        }
        if ("0".equals(sex)) {
            return false;
        }
        if (TextUtils.isEmpty(tvTime.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page log key depends on which main screen MainSelector selects.
        if (MainSelector.isNeedNewMain()) {
            LogController.insertLog("page-my-info-trump");
        } else {
            LogController.insertLog("page-my-info");
        }
        if (isNeedRefresh) {
            new Present(this).getCltMyINFO();
        }
        isNeedRefresh = true;
        // Refreshes confirmedTime on every resume, for the birthday check.
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalVolleyListenerMpl());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports true only when all five displayed fields have text. A true result after a fetch
     * claims the profile task reward.
     */
    public boolean isCompletePersonInfo() {
        String nickName = (String) tvNickName.getText();
        String phone = (String) tvPhone.getText();
        String realName = (String) edtName.getText();
        String sex = (String) tvSex.getText();
        String time = (String) tvTime.getText();

        return !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(realName)
                && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent ifs, not an else-if chain, so one result can match more
        // than one branch.
        if (requestCode == PersonInfoActivity.REQUESTCODE
                && resultCode == PersonInfoActivity.RESULTCODE) {
            tinamiAccountTv.setText("已绑定");
            infoPOJO.setTianmiBindStatus("已绑定");
            infoUtil.saveMyInfo(infoPOJO);
        }
        // This branch is keyed on the result code alone. It stores the new mobile in the cache and
        // then sends the whole profile through save.
        if (resultCode == Const.MODIFYMOBILE && data != null) {
            String phone = data.getStringExtra("phone");
            tvPhone.setText(phone);

            myInfo.setMobile(phone);
            // Re-reads the cache. If nothing is cached, the cache is not updated, but save still
            // sends the new number.
            infoPOJO = new MyInfoUtil().getMyInfo();
            if (infoPOJO != null) {
                infoPOJO.setMyinfo(myInfo);
                infoUtil.saveMyInfo(infoPOJO);
            }

            save();
        }
        if (resultCode == Activity.RESULT_OK) {
            // 258 opens the crop screen without a path. 257 turns the returned Uri into a file
            // path and crops that file. 259 carries the cropped file path, which is decoded, shown
            // and uploaded.
            if (requestCode == 258) {
                CropUtil.enterCropActivity(this);
            } else if (requestCode == 257) {
                Uri uri = data.getData();
                String path = BitmapUtil.uri2StringPath(this.context, uri);
                CropUtil.enterCropActivity(this, path);
            } else if (requestCode == 259 && data != null) {
                TakePhotoDialog.mPhotoPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(TakePhotoDialog.mPhotoPath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    photoBitmap = BitmapFactory.decodeFile(TakePhotoDialog.mPhotoPath,
                            options);
                    mImgIcon.setImageBitmap(photoBitmap);
                    saveAvatar();

                }
            }
            // Applies changedMobile only when ChangeMobileActivity flagged success, then clears
            // the flag for the next attempt.
            if (requestCode == Const.MODIFYMOBILE) {
                if (changeMobileSuccess) {
                    tvPhone.setText(changedMobile);
                    changeMobileSuccess = false;
                }
            } else if (requestCode == 1) {//nick name
                // Without data or a "nickName" extra, the current text is kept and saved
                // unchanged.
                if (data != null) {
                    nickName = data.getStringExtra("nickName");
                }
                if (nickName == null) {
                    nickName = tvNickName.getText().toString();
                }
                tvNickName.setText(nickName);
                save();

            } else if (requestCode == 2) {//name
                // Same fallback as the nickname branch, but it reads the "Name" extra.
                if (data != null) {
                    Name = data.getStringExtra("Name");
                }
                if (Name == null) {
                    Name = edtName.getText().toString();
                }
                edtName.setText(Name);
                save();

            }
        }

    }

    @Override
    public void OnTimeGot(String time) {
        tvTime.setText(time);
    }

    @Override
    public void onButtonOk() {
        String time = tvTime.getText().toString();
        try {
            long nowSetTime = simpleDateFormat3.parse(time).getTime();
            if (confirmedTime != 0) {
                if (confirmedTime > nowSetTime) {
                    save();
                } else {
                    Toast.makeText(PersonInfoActivity.this, "出生日期必须小于确诊时间", Toast.LENGTH_LONG).show();
                    tvTime.setText(lastDate);
                }
            } else {
                save();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onButtonCancel() {

    }

    @Override
    public void OnSelected(SingleSelectView ssv, String str) {
        if (str != null) {
            tvSex.setText(str);
        }
    }

    @Override
    public void onOkClick(SingleSelectView ssv, String str) {
        save();
    }

    /**
     * Asks the WX SDK for an snsapi_userinfo auth code. The static isBindWX and Const.setWXLogin
     * mark the request. If sendReq fails, a toast ("未安装微信或微信不可用", WX not installed or unavailable)
     * appears, and the flag and dialog are reset.
     */
    private void wxRegiste() {
        this.showLoadDialog();
        isBindWX = true;
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WXEntryActivity.APP_ID, true);

        // 将该app注册到微信
        api.registerApp(WXEntryActivity.APP_ID);

        final SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = "sampleco";
        Const.setWXLogin(context, true);
        boolean sent = api.sendReq(req);
        if (!sent) {
            Toast("未安装微信或微信不可用");
            isBindWX = false;
            hideLoadDialog();
        }

    }

    public static boolean isBindWX = false;

    /**
     * Receives the WX auth code on the main thread and passes it to WeChatBind. An empty code is
     * ignored.
     */
    public void onEventMainThread(BindWXEvent event) {
        if (!TextUtils.isEmpty(event.getBindCode())) {
            LoginAPI.getInstance(context).WeChatBind(this, event.getBindCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any ShareStatus event only hides the load dialog.
     */
    public void onEventMainThread(ShareStatus event) {
        hideLoadDialog();
    }

    /**
     * Fetches the profile for the activity held by BaseActivityPresent. isAvaiable guards each
     * callback so a closed activity is not touched.
     */
    private static class Present extends BaseActivityPresent<PersonInfoActivity> {
        public Present(PersonInfoActivity activity) {
            super(activity);
        }

        public void getCltMyINFO() {
            MyInfoService mService = new MyInfoService(getActivity().getContext());
            mService.clt_myinfo(new GWApiSubscriber<MyInfoPOJO>() {
                @Override
                public void onCompleted() {
                    if (isAvaiable()) {
                        getActivity().hideLoadDialog();
                    }
                }

                @Override
                public void onNext(MyInfoPOJO pojo) {
                    // Replaces myInfo and infoPOJO, re-renders, overwrites the cache and clears
                    // the WX re-upload flag. If every field is now filled, it claims the
                    // "myinfo/myinfo" task reward.
                    if (isAvaiable()) {
                        getActivity().hideLoadDialog();
                        getActivity().myInfo = pojo.getMyinfo();
                        if (getActivity().myInfo == null) {
                            getActivity().myInfo = new MyInfo();
                        }
                        getActivity().infoPOJO = pojo;
                        getActivity().updateText();
                        MyInfoUtil infoUtil = new MyInfoUtil();
                        infoUtil.saveMyInfo(pojo);
                        getActivity().isWXUploadAvartar = false;
                        if (getActivity().isCompletePersonInfo()) {
                            TaskAPI.getInstance(getActivity().context)
                                    .getTaskReward(
                                            new TaskListener(getActivity(),
                                                    "基本信息填写任务完成"),
                                            "myinfo/myinfo");
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the activity weakly so a late upload callback cannot keep it alive. Every message,
     * whatever its content, only hides the load dialog.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PersonInfoActivity> mActivityWR;

        public MyHandler(PersonInfoActivity activity) {
            mActivityWR = new WeakReference<PersonInfoActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonInfoActivity act = mActivityWR.get();
            if (act != null) {
                act.hideLoadDialog();
            }
        }
    }

    /**
     * Sets confirmedTime only when a diabetes type is present and its text lacks "非" (non-).
     * Otherwise it resets it to 0. A null result or an error leaves the previous value.
     */
    class MedicalVolleyListenerMpl implements MedicalVolleyListener {

        @Override
        public void successResult(ActionBase result, String url) {
            HealthFileBaseData baseData = (HealthFileBaseData) result;
            if (baseData != null) {
                if (baseData.getDiabetesType() != null && !baseData.getDiabetesType().getText().contains("非")) {
                    confirmedTime = baseData.getConfirmedTime();
                } else {
                    confirmedTime = 0;
                }
            }
        }

        @Override
        public void errorResult(ActionBase result, String url) {

        }
    }
}
