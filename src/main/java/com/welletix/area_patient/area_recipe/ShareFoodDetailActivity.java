/*
 * Shows one shared food with its likers and its comments, and lets the user comment, reply, and
 * like or unlike it. onCreate reads the foodid extra and requests the food detail, and onResume
 * requests the comment list. successResult routes each answer by API path to the detail views, the
 * liker grid or the comment list. Reply mode depends on public static fields that outside code can
 * set before the send button is tapped. Once the like button has been used, a back press returns
 * the opener's resultCode extra, which makes the list screen reload.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.cyrera.activity.ImageSliderActivity;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyGridView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.CommentPOJO;
import com.welletix.model.ShareFoodDetailPOJO;
import com.welletix.patient.network.PTApiManager;
import com.dorreza.LoginHelper;
import com.ixrelor.widget.ListViewForScrollView;
import com.ixrelor.widget.MyProgressDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareFoodDetailActivity extends BaseSetMainContentViewActivity
                                    implements View.OnClickListener{
    private MyGridView mCountLikeGrid;
    private ListViewForScrollView mCommentList;
    private CountLikeGridAdapter mGridAdapter;
    private CommentListAdapter mCommentListAdapter;
    private ImageView mIvFood,mIvUser,mIvDianZan;
    /**
     * Static, so it is shared by all instances. onCreate sets it and onDestroy sets it back to
     * null.
     */
    public static EditText mEdtContent;
    private TextView mTvComment,mTvFoodName,mTvFoodTima,mTvFoodDianZhanNum,mTvCommentnum;
    private int foodid;
    private List<ShareFoodDetailPOJO.User> userList;
    private List<CommentListPOJO.messComment> messCommentList;
    /**
     * True when the current user is among the food's likers, as found in the detail answer. Each
     * tap on the like button flips it, and its value picks between the unlike and like requests.
     */
    private boolean isSelfShare = false;
    private MyProgressDialog mProgressDialog;
    /**
     * Stays 0 until the like button is tapped. It then holds the resultCode extra from the opening
     * screen, and a positive value is returned on a back press.
     */
    private int resultCode = 0;


    /**
     * Reply targets and mode flags that onClick reads. isReply sends a reply to commentid, and
     * isReplyReply a reply to commentid and commentid2. Each flag is cleared after one send, and
     * onCreate clears both.
     */
    public static int commentid,commentid2;
    public static boolean isReply=false,isReplyReply=false;
    @Override
    public void onBackPressed() {
        if(resultCode>0){
            Intent intent = new Intent();
            intent.putExtra("requestCode",resultCode);
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Read on every click, but only the comment button uses it.
        final String content = mEdtContent.getText().toString();
        if (v == mTvComment){
            if(LoginHelper.getInstance().showLoginActivity(this))return;
            // Empty text is never sent. When a reply flag is set, the text goes as a reply and
            // that flag is cleared after one send.
            if(!content.equals("")&&!isReply&&!isReplyReply){
                RecipeAPI.getInstance().SubmitComment(this,"0002",foodid,content);
                // The progress dialog is shown only for top-level comments. It is dismissed when
                // the answer arrives, success or not.
                mProgressDialog.show();
            }else if(!content.equals("")&&isReply){
                RecipeAPI.getInstance().SubmitReply(this,commentid,content);
                isReply=false;
            }else if(!content.equals("")&&isReplyReply){
                RecipeAPI.getInstance().ReplyReply(this,commentid,commentid2,content);
                isReplyReply=false;
            } else{
                Toast("评论不能为空哦");
            }
        }else if(v == mIvDianZan){
            // This is read only on a like tap, so a back press reports a result only after the
            // like button was used.
            resultCode = ShareFoodDetailActivity.this.getIntent().getIntExtra("resultCode",0);
            if(isSelfShare){
                String dianzan = mTvFoodDianZhanNum.getText().toString();
                // Unlike path: the request goes with pointtype "0", the icon is reset, and the
                // shown count drops by one without waiting for the server, so 5 becomes 4.
                RecipeAPI.getInstance().toDianZan(foodid,"0","0002");
                int zanshu = 0;
                try {
                    zanshu = Integer.valueOf(dianzan);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mIvDianZan.setImageResource(R.drawable.morendianzan);
                mTvFoodDianZhanNum.setText((zanshu-1)+"");
                isSelfShare=false;
            }else{
                String dianzan = mTvFoodDianZhanNum.getText().toString();
                RecipeAPI.getInstance().toDianZan(foodid,"1","0002");
                mIvDianZan.setImageResource(R.drawable.dianzan);
                // Starts at 1, so a label that fails to parse shows 2 after the increment. A label
                // of 5 becomes 6.
                int zanshu = 1;
                try {
                    zanshu = Integer.valueOf(dianzan);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mTvFoodDianZhanNum.setText((zanshu+1)+"");
                isSelfShare=true;
            }
        }
        // Runs for every click, after the handling above.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setMainContentView(R.layout.activity_share_food_detail);
        setTitle("糖友学做菜");

        mCountLikeGrid = (MyGridView) findViewById(R.id.grid_dianzhan);
        mCommentList = (ListViewForScrollView) findViewById(R.id.comment_list);
        // userList and messCommentList are still null here. Both adapters get their data later
        // through setData when the answers arrive.
        mGridAdapter = new CountLikeGridAdapter(userList,context);
        mCommentListAdapter = new CommentListAdapter(messCommentList,context);

        mCountLikeGrid.setAdapter(mGridAdapter);
        mCommentList.setAdapter(mCommentListAdapter);

        mCommentList.setFocusable(false);
        mCountLikeGrid.setClickable(false);
        mCountLikeGrid.setSelected(false);

        mIvFood = (ImageView) findViewById(R.id.iv_food);
        mTvFoodName = (TextView) findViewById(R.id.tv_food_name);
        mTvFoodTima = (TextView) findViewById(R.id.tv_food_time);
        mTvFoodDianZhanNum = (TextView) findViewById(R.id.tv_dianzhanshu);
        mTvCommentnum = (TextView) findViewById(R.id.tv_commentnum);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mEdtContent = (EditText) findViewById(R.id.edt_comment);
        mIvUser = (ImageView) findViewById(R.id.iv_user);
        mIvDianZan = (ImageView) findViewById(R.id.iv_dianzan);

        mProgressDialog = MyProgressDialog.creatDialog(this);
        try {
            // Without extras the exception is caught and foodid stays 0. The detail and comment
            // requests are still made with that id.
            foodid = getIntent().getExtras().getInt("foodid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvComment.setOnClickListener(this);
        // The static reply flags outlive any one instance, so each new screen starts with them
        // cleared.
        isReply = false;
        isReplyReply = false;

        mProgressDialog = MyProgressDialog.creatDialog(this);

        // The answer arrives in successResult under the dietary_food_detail path.
        PTApiManager.dietary_food_detail(this,foodid);
        mIvDianZan.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEdtContent = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void errorResult(Serializable serializable, String apiPath, int i, int i1) {
        super.errorResult(serializable, apiPath, i, i1);
        // Dismissed for a failure of any request, including requests that never showed the dialog.
        mProgressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-dietary-share-detail");
        // Runs on every resume, including the first start, so the comments are fetched again after
        // returning from another screen.
        RecipeAPI.getInstance().getCommentList(this,foodid,"0002");
    }

    @Override
    public void successResult(Serializable serializable, String apiPath, int i, int i1) {
        super.successResult(serializable, apiPath, i, i1);
        if(apiPath.equals("api/message/1.0/mess_commentList")){
            if(serializable instanceof CommentListPOJO){
                CommentListPOJO commentListpojo = (CommentListPOJO)serializable;
                if (commentListpojo.getMessCommentList()!=null){
                    // A null list leaves the previous comments in place.
                    mCommentListAdapter.setData(commentListpojo.getMessCommentList());
                }
            }
        }else if (apiPath.equals("api/message/1.0/mess_comment")){
            if(serializable instanceof CommentPOJO){
                CommentPOJO commentpojo = (CommentPOJO)serializable;
                // Dismissed before the code is checked. An answer with a code other than 2000
                // keeps the typed text and shows nothing more.
                mProgressDialog.dismiss();
                if(commentpojo.getCode()==2000){
                    // The list is fetched again, so the new comment appears when that answer comes
                    // back.
                    RecipeAPI.getInstance().getCommentList(this,foodid,"0002");
                    mCommentListAdapter.notifyDataSetChanged();
                    mEdtContent.setText("");
                    InputMethodManager im = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mEdtContent.getWindowToken(),0);
                    Toast("评论成功");
                }
            }
        }else if(apiPath.equals("api/dietary/1.0/dietary_food_detail")){
            ShareFoodDetailPOJO sharefooddetailpojo = (ShareFoodDetailPOJO)serializable;
            if(sharefooddetailpojo.getUserList()!=null){
                userList = sharefooddetailpojo.getUserList();
                mGridAdapter.setData(userList);

                // Looks for the current user's id among the likers. The first match sets the liked
                // icon and isSelfShare and ends the loop.
                for (ShareFoodDetailPOJO.User user:userList) {
                    String uid = String.valueOf(BaseCommonUtil.getUid());
                    if(uid!=null&&uid.equals(""+user.getId())){
                        mIvDianZan.setImageResource(R.drawable.dianzan);
                        isSelfShare = true;
                        break;
                    }
                }
            }
            String foodName = sharefooddetailpojo.getFood().getTitle();
            mTvFoodName.setText(foodName==null?"":foodName.trim());
            long tima = sharefooddetailpojo.getFood().getAddTime();
            Date date = new Date(tima);
            // Shows the full year, month and day here, while the list rows show only month and
            // day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = simpleDateFormat.format(date);
            mTvFoodTima.setText(time);
            mTvFoodDianZhanNum.setText(sharefooddetailpojo.getFood().getCountLike()+"");
            mTvCommentnum.setText("评论 ("+sharefooddetailpojo.getFood().getCountComment()+")");
            String[] pics = null;
            String picUrl = sharefooddetailpojo.getFood().getPicUrl();
            String user = sharefooddetailpojo.getFood().getUser().getImgUrl();
            // The poster's avatar is loaded only when an image path is present.
            if (!TextUtils.isEmpty(user)) {
                OpenActionUtil.loadImage(this,
                        "http://cdn.example"+user, mIvUser,
                        R.drawable.qiandaotouxiang);
            }
            JkysLog.i("ubai---","ubai---"+"http://cdn.example"+picUrl);
            if (picUrl != null && picUrl.contains(".")) {
                pics = picUrl.split("\\.");
            }
            // With a dot, the size suffix goes before the extension, so a/b.jpg gives
            // a/b_11_8.jpg. Without a dot picUrl is used as it is, and a null or empty result
            // skips loading.
            final String imgUrl = pics == null ? picUrl : pics[0] + "_11_8."+ pics[1];
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    OpenActionUtil.loadImageRounded(this,
                            "http://cdn.example"+imgUrl, mIvFood,1,
                            R.drawable.beijingtu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIvFood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imgs = new ArrayList<String>();
                    // The viewer gets the path without the host prefix used for loading above, as
                    // a one-item list opened at index 0.
                    imgs.add(imgUrl);
                    Intent intent = new Intent(ShareFoodDetailActivity.this, ImageSliderActivity.class);
                    intent.putExtra("imageList", imgs);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            });
        }

    }

}
