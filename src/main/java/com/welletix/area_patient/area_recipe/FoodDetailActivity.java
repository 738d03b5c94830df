/*
 * Shows one recipe's detail screen: it reads the food name and dietary id from the launching
 * intent, asks the network helpers for the detail, the related user dishes and the comment list,
 * and draws each answer when it reaches successResult, which picks a handler by request path.
 * Comment submission chooses between a plain comment, a reply and a reply-to-reply from static
 * flags and ids, which are reset in onCreate and cleared after a reply is sent. Sharing starts
 * from the share button through SharePopupWindow, while this class also handles the QQ, WeChat and
 * Weibo callbacks. Detail and related dishes are fetched on every onResume; comments are fetched
 * once 200 ms after creation and again after each successful comment.
 */
package com.welletix.area_patient.area_recipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;
import cn.daltevik.wentang.wxapi.WXEntryActivity;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.area_share.ShareToast;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkysopenframework.SharePopupWindow;
import com.welletix.jkysopenframework.ShareUtil;
import com.welletix.model.CommentPOJO;
import com.welletix.model.DietaryDetailPOJO;
import com.welletix.model.DietaryRelateFoodListPOJO;
import com.welletix.patient.network.PTApiManager;
import com.dorreza.LoginHelper;
import com.ixrelor.util.PatientConst;
import com.ixrelor.widget.CustomToast;
import com.ixrelor.widget.FavoriteToast;
import com.ixrelor.widget.HorizontalListView;
import com.ixrelor.widget.ListViewForScrollView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.commons.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Serves as its own click listener, QQ share listener, comment-adapter listener and Weibo
 * share-response handler, so every callback below runs against this activity's fields.
 */
public class FoodDetailActivity extends PTTopActivity implements View.OnClickListener, IUiListener, CommentListAdapter.CommentListener, IWeiboHandler.Response
{

    private TextView tvFoodName;
    private ImageView mIvBack;
    private TextView mTvCommentnum;
    private ListViewForScrollView mCommentList;
    private Button mBtUpload;
    private TextView tv_weixinfriend;
    private TextView tv_weixinquan;
    private TextView tv_qq;
    private TextView tv_cancel;
    private TextView mTvAll;
    private PopupWindow mPopupWindow;
    private TextView mTvShare;
    private TextView mTvZuoFa;
    private TextView mTvTips;
    private ImageView IvFood;
    private TextView mTvSuitPerson;
    private TextView mTvEffect;
    private TextView mTvYingyangjiazhi;
    private TextView mTvZhuLiao;
    private TextView mTvTiaoLiao;
    private TextView mTvFov;
    private CustomToast mToast;
    private TextView mTvComment;
    private TextView mTvFoodSize;
    /**
     * Static, so it is shared by every instance; onResume points it at the current instance's
     * view, and onDestroy clears it only while it still refers to this instance's view.
     */
    public static EditText mEdtContent;
    private List<CommentListPOJO.messComment> messCommentList;
    private LinearLayout learn_greens;
    private List<DietaryRelateFoodListPOJO.DietaryUserFoods> foodList;
    private HorizontalScrollView scrollView;
    /**
     * Static reply state: onClick sends a reply to commentid when isReply is set, and a
     * reply-to-reply using commentid and commentid2 when isReplyReply is set; onCreate resets both
     * flags so a new screen starts in plain-comment mode.
     */
    public static boolean isReply = false;
    public static int commentid = 0;
    protected static boolean isReplyReply = false;
    protected static int commentid2 = 0;
    private CommentListAdapter mCommentListAdapter;
    private Handler handler;
    private FavoriteToast ToastView;
    private String commentListPOJOjson;
    private String DietaryDetailPOJOjson;
    private String DietaryRelateFoodListPOJOIson;

    private int dietaryid;
    /**
     * Mirrors the server favour flag, 1 for favourited and 0 for not; onClick toggles only between
     * these two values, so any other value makes a tap do nothing.
     */
    private int isfav;

    /**
     * Built in onCreate from dietaryid and used as the link for every share target.
     */
    private String shareTargetUrl;
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent mTencent;


    private IWXAPI api;
    /**
     * Relative path of the main detail picture, prefixed with the image host when loaded or
     * shared; setDietaryDetail compares against it to skip reloading the same image.
     */
    String Url = "";
    private ShareToast mShareToast;


    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;

    /**
     * Share title and summary; they stay empty until setDietaryDetail fills them, so a share sent
     * earlier carries empty text.
     */
    String title ="";
    String text = "";

    private LinearLayout caiLayout;


    /**
     * QQ share success callback; it asks the server for the share reward under the "client/share"
     * key.
     */
    @Override
    public void onComplete(Object response) {
        PTApiManager.getreward(this, "client/share");

    }

    @Override
    public void onError(UiError error)
    {

    }

    /**
     * Called by the QQ SDK when the user backs out of sharing; only a toast is shown and no reward
     * is requested.
     */
    @Override
    public void onCancel()
    {
        mShareToast.show("取消分享");
    }


    /**
     * TimerTask that runs on the timer's thread; because scrolling must happen on the thread that
     * owns the view, each run posts a message to the inner Handler, which scrolls to index and
     * then advances it by one.
     */
    public class TimeTaskScroll extends TimerTask {
        int index = 0;
        private HorizontalListView listView;
        public TimeTaskScroll(Context context, HorizontalListView listView){
            this.listView = listView;
        }
        /**
         * Created in the field initializer, so it is bound to the looper of the thread that
         * constructs the task.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                listView.scrollTo(index ++);
            }
        };
        @Override
        public void run() {
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

    }

    /**
     * Forwards every activity result to the Tencent instance so the QQ share outcome is delivered
     * to this activity's IUiListener methods.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        mTencent.onActivityResult(requestCode,resultCode,data);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the comment box stays above the soft
        // keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_food_detail);
        handler = new Handler();
        // Clears reply state left in the static flags by an earlier instance; without this a fresh
        // screen could send a reply instead of a comment.
        isReply = false;
        isReplyReply = false;
        initview();
        ToastView = new FavoriteToast(context);
        mToast = new CustomToast(context);
        mShareToast = new ShareToast(context);
        // A missing extras bundle throws here and is only logged, leaving dietaryid at 0 for all
        // later requests.
        try
        {
            tvFoodName.setText(getIntent().getExtras().getString("foodName"));
            dietaryid = getIntent().getExtras().getInt("dietaryid");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mCommentList.setFocusable(false);

        // The QQ and Weibo SDK objects must exist before any share action or onActivityResult
        // reaches them.
        mTencent = Tencent.createInstance(PatientConst.CHR_QQ_APP_ID, getApplicationContext());
        mAuthInfo = new AuthInfo(context, PatientConst.CHR_WEIBO_APP_KEY, PatientConst.CHR_WEIBO_REDIRECT_URL, ShareUtil.CHR_WEIBO_SCOPE);
        regToWx();

        // Only the comment list is fetched here, 200 ms after creation; detail and related dishes
        // are requested in onResume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecipeAPI.getInstance().getCommentList(FoodDetailActivity.this, dietaryid, "0001");
            }
        }, 200);

        // Embeds the dietary id in the share link; for example an id of 42 yields a query string
        // starting with id=42.
        shareTargetUrl = "http://static.recipes.example/html/km/foodDetail.html?id="+dietaryid+"&url="+"http://api.recipes.example:8091/";


    }


    /**
     * Binds every view used later and registers this activity as click listener for the six
     * clickable views; it has to run before any data arrives, since the setters write into these
     * fields.
     */
    private void initview()
    {
        caiLayout = (LinearLayout) findViewById(R.id.ordersLayout);
        learn_greens = (LinearLayout) findViewById(R.id.learn_greens);
        scrollView = (HorizontalScrollView) findViewById(com.welletix.action.R.id.scrollView);
        IvFood = (ImageView) findViewById(R.id.iv_food_xiangq);
        mTvSuitPerson = (TextView) findViewById(R.id.tv_suit_person);
        mTvEffect = (TextView) findViewById(R.id.tv_effect);
        mTvYingyangjiazhi = (TextView) findViewById(R.id.tv_yingyangjiazhi);
        mTvZhuLiao = (TextView) findViewById(R.id.tv_main_zhuliao);
        mTvTiaoLiao = (TextView) findViewById(R.id.tv_main_tiaoliao);
        mTvShare = (TextView) findViewById(R.id.tv_right_share);
        mTvZuoFa = (TextView) findViewById(R.id.tv_method);
        mTvTips = (TextView) findViewById(R.id.tv_tieshi_content);
        mBtUpload = (Button) findViewById(R.id.btn_login);
        mTvFov = (TextView) findViewById(R.id.tv_right_fov);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvFoodSize = (TextView) findViewById(R.id.tv_foodnum);
        mIvBack = (ImageView) findViewById(com.welletix.jkysim.R.id.img_back);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvCommentnum = (TextView) findViewById(R.id.tv_commentnum);
        mEdtContent = (EditText) findViewById(R.id.edt_comment);
        mCommentList = (ListViewForScrollView) findViewById(R.id.comment_list);
        tvFoodName = (TextView) findViewById(R.id.tv_food_name);
        mBtUpload.setOnClickListener(this);
        mTvFov.setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
    }


    /**
     * Builds the Weibo text object; the posted text is the summary, a space and the share link,
     * with the link also set as the action URL.
     */
    private TextObject getTextObj()
    {
        TextObject textObject = new TextObject();
        textObject.text = text + " " + shareTargetUrl;
        textObject.title = title;
        textObject.actionUrl = shareTargetUrl;
        return textObject;
    }

    /**
     * Builds the QQ share bundle with request type 1, the current title, summary and link, and the
     * detail image as host plus Url; results return through onComplete, onError and onCancel.
     */
    private void onClickShare()
    {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", shareTargetUrl);
        params.putString("imageUrl", "http://images.recipes.example"+Url);
        params.putString("appName", "掌上糖医");
        mTencent.shareToQQ(this, params, FoodDetailActivity.this);
    }

    /**
     * Creates and registers the WeChat API client used by sendWX; onDestroy unregisters it.
     */
    private void regToWx()
    {
        api = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID);
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the comment text is read
     * first because only the comment branch uses it.
     */
    @Override
    public void onClick(View view)
    {

        String content = mEdtContent.getText().toString();
        if (view == mBtUpload)
        {
            // When the login helper returns true the action stops here; the same guard protects
            // favouriting and commenting.
            if (LoginHelper.getInstance().showLoginActivity(this)) return;
            Intent intent = new Intent(this, UploadPhotoActivity.class);
            intent.putExtra("foodid", dietaryid);
            startActivity(intent);
        } else if (view == mTvFov)
        {
            if (LoginHelper.getInstance().showLoginActivity(this)) return;
            // The label, icon and local flag change right away, without waiting for the favour
            // request to finish.
            if (isfav == 0)
            {
                mTvFov.setText("已收藏");
                mTvFov.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.shoucang), null, null);
                PTApiManager.dietary_favor(this,dietaryid,1);
                ToastView.show("收藏成功");
                isfav = 1;
            } else if (isfav == 1)
            {
                mTvFov.setText("收藏");
                mTvFov.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.shoucangdianji), null, null);
                PTApiManager.dietary_favor(this,dietaryid,0);
                ToastView.show("取消成功");
                isfav = 0;
            }
        } else if (view == mTvAll)
        {
            Intent intent = new Intent(this, ShareFoodActivity.class);
            startActivity(intent);
        } else if (view == mIvBack)
        {
            this.finish();
        } else if (view == mTvComment)
        {
            if (LoginHelper.getInstance().showLoginActivity(this)) return;
            // A plain comment is sent only when both reply flags are clear; because isReply is
            // tested before isReplyReply, a reply wins when both are set, and empty input in any
            // mode shows a toast and returns with the flags unchanged.
            if (!content.equals("") && !isReply&&!isReplyReply) {
                RecipeAPI.getInstance().SubmitComment(this,"0001",dietaryid,content);
            }
            else if(!content.equals("") && isReply)
            {
                // The flag is cleared as soon as the request is issued, not when the server
                // answers.
                RecipeAPI.getInstance().SubmitReply(FoodDetailActivity.this,commentid,content);
                isReply = false;
            }else if(!content.equals("") && isReplyReply)
            {
                RecipeAPI.getInstance().ReplyReply(FoodDetailActivity.this,commentid,commentid2,content);
                isReplyReply = false;
            }
            else
            {
                mToast.show("评论不能为空哦");
                return;
            }
        } else if (view == mTvShare)
        {
            // Each tap builds a new popup from the current title, summary and image; the event
            // prefix carries the id, so an id of 42 gives event-dietary-share-42-.
            shareUtil = new SharePopupWindow(FoodDetailActivity.this,shareTargetUrl,title,text,"http://images.recipes.example"+Url);
            shareUtil.setMaiDianCanSu("event-dietary-share-"+ dietaryid + "-");
            shareUtil.showSharePop(mTvShare);
        } else if (view == tv_cancel)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            mPopupWindow.dismiss();
        } else if (view == tv_qq)
        {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.alpha = 1f;
            getWindow().setAttributes(lp1);
            mPopupWindow.dismiss();
            onClickShare();


        } else if (view == tv_weixinfriend)
        {
            // WXSceneSession sends the link to a chat, while WXSceneTimeline below posts it to the
            // timeline.
            sendWX(SendMessageToWX.Req.WXSceneSession);

            mPopupWindow.dismiss();
        } else if (view == tv_weixinquan)
        {
            sendWX(SendMessageToWX.Req.WXSceneTimeline);
            mPopupWindow.dismiss();
        }
    }


    /**
     * Draws the drawable at its intrinsic size onto a new bitmap; opaque drawables get RGB_565 and
     * all others ARGB_8888, so transparency is kept where the drawable has any.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();//取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);//建立对应bitmap

        Canvas canvas = new Canvas(bitmap);//建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);//把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Scales the bitmap on each axis independently, so aspect ratio is not kept; a 400x300 bitmap
     * resized to 100x100 uses factors 0.25 and about 0.333.
     */
    public static Drawable resizeImage(Bitmap bitmap, int w, int h)  {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = w;
        int newHeight = h;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        Drawable drawable = new BitmapDrawable(newbm);


        return drawable;
    }

    /**
     * Gives each WeChat request a distinct transaction tag, for example "webpage" followed by the
     * current milliseconds, or the milliseconds alone for a null type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @SuppressLint("NewApi")
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        int options = 100;
        long length;
        do {
            length = baos.toByteArray().length;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if(options<=10&&options>0){
                options = options-1;
            }
            else if (options > 10) {
                options = options - 10;
            }
            else if(baos.toByteArray().length>200000){
                options = 10;

            }
        }
        while (length > 2000);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Shows a toast on the UI thread and stops when WeChat is missing; otherwise it sends a
     * web-page message whose thumbnail is taken from the displayed dish image, scaled to 100x100
     * and encoded as PNG.
     */
    @SuppressLint("NewApi")
    private void sendWX(int scene) {
        boolean isInstalled = api.isWXAppInstalled();
        if(!isInstalled){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast("尚未安装微信");
                }
            });
            return;
        }

        final WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = shareTargetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;


        // 缩略图取自当前显示的菜品图片
        IvFood.buildDrawingCache();
        Bitmap bitmap = IvFood.getDrawingCache();
        Drawable dd =  resizeImage(bitmap,100,100);

        Bitmap bitmap2 = drawableToBitmap(dd);

        msg.thumbData = bmpToByteArray(bitmap2, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        // The two static share flags on WXEntryActivity are set only when the SDK accepts the
        // request.
        if(api.sendReq(req)){
            WXEntryActivity.isShareReward = true;
            WXEntryActivity.isShare = true;
        }

    }

    /**
     * Encodes as PNG, which is lossless, so the quality argument of 100 has no effect on the
     * bytes.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Routes a parsed result to its setter by runtime type; any other type is ignored.
     */
    private void setData(Object data)
    {
        if (data instanceof DietaryDetailPOJO)
        {
            setDietaryDetail((DietaryDetailPOJO) data);
        } else if (data instanceof DietaryRelateFoodListPOJO)
        {
            setDietaryRelateFoodList((DietaryRelateFoodListPOJO) data);
        } else if (data instanceof CommentListPOJO)
        {
            setCommentList((CommentListPOJO) data);
        }

    }

    /**
     * The first result creates the adapter with the application context and registers this
     * activity as its listener; later results only swap in the new list.
     */
    private void setCommentList(CommentListPOJO commentListPOJO)
    {
        messCommentList = commentListPOJO.getMessCommentList();
        if (mCommentListAdapter == null)
        {
            mCommentListAdapter = new CommentListAdapter(messCommentList, context.getApplicationContext());
            mCommentList.setAdapter(mCommentListAdapter);
            mCommentListAdapter.setCommentListener(FoodDetailActivity.this);
        } else
        {
            mCommentListAdapter.setData(messCommentList);

        }
    }

    @Override
    public void setInputDefault(String name)
    {
        // When StringUtils.isEmpty(name) holds, the generic hint is shown. Otherwise the hint names the reply
        // target, e.g. "回复 Tom : ".
        if (StringUtils.isEmpty(name))
        {
            mEdtContent.setHint("我想说两句");
        } else
        {
            mEdtContent.setHint("回复 " + name + " : ");
        }
    }

    /**
     * Applies a detail result: favour label and icon, share title and summary, the text sections,
     * the comment count and the gallery strip, and finally the main picture only when its path
     * changed.
     */
    private void setDietaryDetail(DietaryDetailPOJO dietaryDetailPOJO)
    {

        isfav = dietaryDetailPOJO.getFavorFlag();
        if(isfav == 1)
        {
            mTvFov.setText("已收藏");
            mTvFov.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.shoucang), null, null);
        }
        else
        {
            mTvFov.setText("收藏");
            mTvFov.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.shoucangdianji), null, null);
        }
        title = dietaryDetailPOJO.getName();
        text = dietaryDetailPOJO.getFeature();
        mTvSuitPerson.setText(dietaryDetailPOJO.getAdaptcrowd());
        mTvEffect.setText(dietaryDetailPOJO.getFeature());
        mTvYingyangjiazhi.setText(dietaryDetailPOJO.getDtexplain());
        mTvZhuLiao.setText(dietaryDetailPOJO.getStuff());
        mTvTiaoLiao.setText(dietaryDetailPOJO.getFlavour());
        mTvZuoFa.setText(dietaryDetailPOJO.getWorkmethod());
        mTvTips.setText(dietaryDetailPOJO.getTips());
        // Also stores the count in commentNo, so a later successful comment can raise the label by
        // one without refetching the detail.
        mTvCommentnum.setText("评论" + " (" + dietaryDetailPOJO.getComments() + ")");
        commentNo = dietaryDetailPOJO.getComments();

        if(dietaryDetailPOJO.getNewotherpicurls() != null){
            // The comma-separated path list becomes one image per entry; for example
            // "/a.jpg,/b.jpg" produces two item views.
            String[] str = dietaryDetailPOJO.getNewotherpicurls().split(",");

            List<String> data = new ArrayList<>();

            for (String strs: str){
                data.add(strs);
            }
            if(data.size()>0){
                // Since onResume refetches the detail, old thumbnails are removed first so the
                // strip is not duplicated on each return to the screen.
                caiLayout.removeAllViews();
                for(String url: data){
                    View addView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.match_league_round_item, null);
                    final ImageView imageView = (ImageView) addView.findViewById(R.id.imageView);

                    OpenActionUtil.loadImageRounded(this, "http://images.recipes.example"+url, imageView, 1, R.drawable.beijingtu);
                    caiLayout.addView(addView);
                }
            }
        }

        // An unchanged path returns early and skips reloading the main image on every resume; a
        // null path skips loading but still replaces Url.
        if(Url!= null && Url.equals(dietaryDetailPOJO.getNewdetailpicurl()))
        {
            return;
        }
        Url = dietaryDetailPOJO.getNewdetailpicurl();

        if(Url != null)
        {
            OpenActionUtil.loadImageRounded(this, "http://images.recipes.example"+Url, IvFood, 1, R.drawable.beijingtu);
        }
    }



    /**
     * Shows the related-dish count in brackets, for example "(3)" for three dishes, then rebuilds
     * the horizontal strip with one item per dish.
     */
    private void setDietaryRelateFoodList(DietaryRelateFoodListPOJO dietaryRelateFoodListPOJO)
    {
        foodList = dietaryRelateFoodListPOJO.getFoodList();
        int size = foodList.size();
        mTvFoodSize.setText("(" + size + ")");
        if (size != 0 && dietaryRelateFoodListPOJO != null)
        {
            // Cleared before refilling because onResume requests this list again on every return.
            learn_greens.removeAllViews();
            for (int i = 0; i<foodList.size();i++)
            {
                Holder holder = new Holder();
                View addView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_friend_did, null);
                holder.mTVFoodName = (TextView) addView.findViewById(R.id.tv_food_name);
                holder.mTvContent = (TextView) addView.findViewById(R.id.tv_content);
                holder.mTvDianZhan = (TextView) addView.findViewById(R.id.tv_dianzan_num);
                holder.mIvShareFood = (ImageView) addView.findViewById(R.id.iv_share_food);
                holder.mLlDianzhan = (LinearLayout) addView.findViewById(R.id.ll_dianzhan);
                holder.mIvDianZan = (ImageView) addView.findViewById(R.id.iv_dianzan);
                // Kept final so each item's click handler opens ShareFoodDetailActivity with its
                // own food id.
                final DietaryRelateFoodListPOJO.DietaryUserFoods food = foodList.get(i);
                holder.mTvContent.setText(food.getContent());
                holder.mTVFoodName.setText(food.getTitle());
                holder.mTvDianZhan.setText(food.getCountLike() + "");
                holder.mIvDianZan.setImageResource(R.drawable.dianzan);
                String picUrl = food.getPicUrl();
                if (!TextUtils.isEmpty(picUrl))
                {
                    OpenActionUtil.loadImageRounded(this, "http://images.recipes.example"+picUrl, holder.mIvShareFood, 5, R.drawable.beijingtu);
                }
                learn_greens.addView(addView);

                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FoodDetailActivity.this, ShareFoodDetailActivity.class);

                        intent.putExtra("foodid", food.getFoodId());
                        startActivity(intent);
                    }
                });



            }
            // The strip is shown only when at least one dish arrived, and is hidden otherwise.
            scrollView.setVisibility(View.VISIBLE);

        }else
        {
            scrollView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Clears the static edit field only when it still holds this instance's view, so a newer
     * instance's reference is kept; it also releases the WeChat client and the handler.
     */
    @Override
    protected void onDestroy()
    {
        if (mEdtContent == findViewById(R.id.edt_comment))
        {
            mEdtContent = null;
        }
        if (api != null)
        {
            api.unregisterApp();
            api = null;
        }
        if(handler!= null)
        {
            // Removes queued messages with what set to 0 before the handler reference is dropped.
            handler.removeMessages(0);
            handler = null;
        }
        super.onDestroy();
    }


    /**
     * Holds the views of one related-dish item while it is being filled; items are built fresh
     * each time and never recycled.
     */
    class Holder
    {
        TextView mTVFoodName;
        TextView mTvContent;
        TextView mTvDianZhan;
        ImageView mIvDianZan;
        ImageView mIvShareFood;
        LinearLayout mLlDianzhan;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * Weibo share result: an error code of 0 logs the share event with the Weibo suffix and shows
     * a success toast; any other code shows a failure toast.
     */
    @Override
    public void onResponse(BaseResponse baseResponse)
    {
        if (baseResponse.errCode != 0)
        {
            Toast("分享失败");
        } else
        {
            LogController.insertLog("event-dietary-share-" + dietaryid + "-新浪微博");
            Toast("微博分享成功");
        }
    }

    /**
     * Logs the end of the page visit with the dietary id attached.
     */
    @Override
    public void pageStopTime() {
        HashMap<String, Object> paraMap= new HashMap<>();
        paraMap.put("dietaryId", dietaryid);
        LogController.onPageEnd(this,paraMap);
    }

    /**
     * Repoints the shared static edit field at this instance's view, logs the page view and
     * requests detail and related dishes on every resume; the answers arrive in successResult.
     */
    @Override
    public void onResume() {
        mEdtContent = (EditText) findViewById(R.id.edt_comment);
        LogController.insertLog("page-dietary-detail-" + dietaryid);
        PTApiManager.dietary_detail(FoodDetailActivity.this, dietaryid);

        PTApiManager.dietary_relate_food_list(FoodDetailActivity.this, dietaryid);
        super.onResume();

    }

    /**
     * Created anew on each share-button tap in onClick.
     */
    SharePopupWindow shareUtil;


    /**
     * Inflates a full-screen share popup, wires its four buttons to onClick, dims the window to
     * half alpha and shows it at the bottom; a touch on the popup's background goes through
     * togglePopMenu.
     */
    private void showSharePop()
    {
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.popupwindow_share, null);
        // 初始化Views
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_weixinfriend = (TextView) inflate.findViewById(R.id.tv_weixinfriend);
        tv_weixinquan = (TextView) inflate.findViewById(R.id.tv_weixinquan);
        tv_qq = (TextView) inflate.findViewById(R.id.tv_qq);
        tv_cancel.setOnClickListener(this);
        tv_weixinfriend.setOnClickListener(this);
        tv_weixinquan.setOnClickListener(this);
        tv_qq.setOnClickListener(this);

        mPopupWindow = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        try
        {
            mPopupWindow.showAtLocation(mTvShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        inflate.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean togglePopMenu = togglePopMenu(mTvShare);
                // togglePopMenu returns false after dismissing, so this returns true and consumes
                // the touch that closed the popup.
                return !togglePopMenu;
            }
        });
    }

    /**
     * When the popup is showing it restores full alpha, dismisses it and returns false; otherwise
     * it shows it at the bottom again and returns true.
     */
    private boolean togglePopMenu(View popView)
    {
        if (mPopupWindow != null && mPopupWindow.isShowing())
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            mPopupWindow.dismiss();
            return false;
        } else
        {
            mPopupWindow.showAtLocation(mTvShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return true;
        }
    }

    private int commentNo = -1;//评论数，-1 表示详情尚未加载

    /**
     * Calls the base handler first, then picks the handling by request path: comment post, detail,
     * related dishes or comment list.
     */
    @Override
    public void successResult(Serializable result, String url, int code, int parseKey){
        super.successResult(result, url, code, parseKey);
         if(url.equals("api/message/1.0/mess_comment")){
             if(result instanceof CommentPOJO){
                 // Code 2000 marks a posted comment: the local count is raised by one once the
                 // detail is loaded (a count of 5 becomes 6), the list is refetched, and the input
                 // is cleared and the keyboard hidden.
                 if(((CommentPOJO)result).getCode() == 2000){
                     Toast("评论成功");
                     if(-1 != commentNo){
                         commentNo +=1;
                         mTvCommentnum.setText("评论" + "(" + commentNo + ")");
                     }
                     RecipeAPI.getInstance().getCommentList(FoodDetailActivity.this, dietaryid, "0001");
                     if (mCommentListAdapter != null)
                     {
                         mCommentListAdapter.notifyDataSetChanged();
                     }
                     mEdtContent.setText("");
                     InputMethodManager myEditText = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                     myEditText.hideSoftInputFromWindow(mEdtContent.getWindowToken(),0);
                 }
             }
        }else if(url.equals("api/dietary/1.0/dietary_detail")){
            setDietaryDetail((DietaryDetailPOJO)result);
        }else if(url.equals("api/dietary/1.0/dietary_relate_food_list")){
            setDietaryRelateFoodList((DietaryRelateFoodListPOJO)result);
        }else if(url.equals("api/message/1.0/mess_commentList")){
            if(result instanceof CommentListPOJO){
                setCommentList((CommentListPOJO)result);
            }
        }
    }

    /**
     * Weibo authorisation callback: a valid token is stored as a string in the key-value store and
     * a share reward is requested, while an invalid one shows a failure toast.
     */
    @SuppressLint("NewApi")
    class AuthListener implements WeiboAuthListener
    {

        @Override public void onComplete(Bundle values)
        {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid())
            {
                try
                {
                    // A storage failure is only logged, and the reward request below still runs.
                    KeyValueDBService.getInstance().put(PatientConst.CHR_WEIBO_AccessToken,mAccessToken.toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                PTApiManager.getreward(FoodDetailActivity.this, "client/share");
            } else
            {
                values.getString("code", "");
                Toast.makeText(getApplicationContext().getApplicationContext(), "新浪微博授权失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override public void onCancel()
        {
            Toast.makeText(getApplicationContext(), "取消新浪微博失败", Toast.LENGTH_LONG).show();
        }

        @Override public void onWeiboException(WeiboException e)
        {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
