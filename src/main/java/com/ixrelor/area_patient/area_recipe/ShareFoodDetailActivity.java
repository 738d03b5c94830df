/*
 * Shows one shared dish with its picture, author avatar, date, like count, grid of likers and
 * comment list, and lets the user like or unlike it and post a comment or a reply. onCreate binds
 * the views, reads the food id from the intent extras, starts the detail request through the
 * nested Present, and sets the like icon from a cached value keyed by that id. onResume reloads
 * the comments on every return to the screen. Comment and submit results come back through
 * onResponse, while the detail result comes through Present's subscriber. The public static fields
 * can be set from outside this activity to turn the next send into a reply.
 */
package com.ixrelor.area_patient.area_recipe;

import android.annotation.SuppressLint;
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

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.DietaryService;
import com.welletix.jkysinterface.model.resp.pt.ShareFoodDetailPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.dorreza.LoginHelper;
import com.cyrera.activity.ImageSliderActivity;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;
import com.ixrelor.widget.ListViewForScrollView;
import com.ixrelor.widget.MyGridView;
import com.ixrelor.widget.MyProgressDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.a.a.a_2;

/**
 * 分享详情界面
 */
public class ShareFoodDetailActivity extends BaseSetMainContentViewActivity implements View.OnClickListener{

	private ListViewForScrollView mCommentList;
	private MyGridView mCountLikeGrid;
	private CountLikeGridAdapter mGridAdapter;
	private CommentListAdapter mCommentListAdapter;
	private TextView mTvFoodName, mTvFoodTima, mTvFoodDianZhanNum;
	private TextView mTvCommentnum, mTvComment;
	private ImageView mIvFood, mIvUser, mIvDianZan;
	private int foodid;
	private MyProgressDialog mProgressDialog;
	/**
	 * True while the current user is shown as having liked this dish; a tap on the like icon sends
	 * an unlike when true and a like when false.
	 */
	private boolean isSelfShare =false;
	/**
	 * Stays 0 until the like icon is tapped, then takes the intent extra "resultCode"; when above
	 * 0, pressing back returns it to the caller as "requestCode" with RESULT_OK.
	 */
	private int resultCode = 0;
	/**
	 * Static so code outside the activity can reach the input box; onDestroy sets it back to null.
	 */
	public static EditText mEdtContent;
	private List<CommentListPOJO.messComment> messCommentList;
	private List<ShareFoodDetailPOJO.User> userList;
	/**
	 * When isReply is set, the next send is a reply to commentid; when isReplyReply is set, it
	 * goes through ReplyReply with commentid and commentid2. Both are cleared in onCreate and
	 * after their request is sent.
	 */
	public static boolean isReply = false;
	public static boolean isReplyReply = false;
	public static int commentid;
	public static int commentid2;
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Dropping the static reference stops the closed screen's view from being held after
		// destroy.
		mEdtContent = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setMainContentView(R.layout.activity_share_food_detail);
		setTitle("糖友学做菜");
		mCountLikeGrid=(MyGridView) findViewById(R.id.grid_dianzhan);
		mCommentList = (ListViewForScrollView) findViewById(R.id.comment_list);
		// Both lists are still null here; the adapters receive real data later through setData.
		mGridAdapter = new CountLikeGridAdapter(userList, context);
		mCommentListAdapter = new CommentListAdapter(messCommentList, context);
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
		mProgressDialog = MyProgressDialog.creatDialog(ShareFoodDetailActivity.this);
		try{
			// With no extras the exception is caught and foodid stays 0, which is then used for
			// the request and the cache key.
			foodid=getIntent().getExtras().getInt("foodid");
		}catch(Exception e){
			e.printStackTrace();
		}
		mTvComment.setOnClickListener(this);
		// Static flags outlive the activity, so they are cleared in case an earlier instance left
		// them set.
		isReply = false;
		isReplyReply = false;
		mProgressDialog = MyProgressDialog.creatDialog(this);
		new Present(this).GetFoodDetail(foodid);
		
		// A cached value under the prefix plus the food id marks the dish as liked by this user.
		// The like tap and the detail response write it, and the unlike tap deletes it. When a_2.a
		// returns false for it, the icon starts as liked.
		String isShare = CasheDBService.getInstance(context).findValue(Const.Cashe.SHARE_FOOD_ID_ +foodid);
		if (!a_2.a(isShare)) {
			mIvDianZan.setImageResource(R.drawable.dianzan);
			isSelfShare =true;
		}else{
			mIvDianZan.setImageResource(R.drawable.morendianzan);
			isSelfShare =false;
		}
		mIvDianZan.setOnClickListener(this);
	}

	/**
	 * Static nested class that reaches the activity only through getActivity(); isAvaiable() is
	 * checked before any view is touched.
	 */
	private static class Present extends BaseActivityPresent<ShareFoodDetailActivity> {

		public Present(ShareFoodDetailActivity activity) {
			super(activity);
		}

		public void GetFoodDetail(int foodid) {
			new DietaryService(getActivity()).dietary_food_detail(new GWApiSubscriber<ShareFoodDetailPOJO>() {

				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(ShareFoodDetailPOJO pojo) {
					// The screen is filled only when the response has a non-null user list;
					// otherwise no field is set.
					if (isAvaiable()) {
						if (pojo.getUserList() != null) {
							getActivity().userList = pojo.getUserList();
							getActivity().mGridAdapter.setData(getActivity().userList);
							// Scans the likers for the logged-in uid; on the first match it shows
							// the liked icon and caches the likers count under the food key, so
							// the next onCreate also starts as liked.
							for(ShareFoodDetailPOJO.User user:getActivity().userList){
								String uid =String.valueOf( BaseCommonUtil.getUid());
								if(uid != null && uid.equals(""+user.getId())){
									getActivity().mIvDianZan.setImageResource(R.drawable.dianzan);
									getActivity().isSelfShare=true;
									CasheDBService.getInstance(getActivity().context).put(Const.Cashe.SHARE_FOOD_ID_ +getActivity().foodid ,""+ getActivity().userList.size());
									break;
								}
							}

							getActivity().mTvFoodName.setText(pojo.getFood().getTitle()==null?"":pojo.getFood().getTitle().trim());
							// getAddTime is read as epoch milliseconds and shown as the day only.
							Date d = new Date(pojo.getFood().getAddTime());
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							getActivity().mTvFoodTima.setText(sdf.format(d));
							getActivity().mTvFoodDianZhanNum.setText(""+pojo.getFood().getCountLike());
							getActivity().mTvCommentnum.setText("评论 ("+pojo.getFood().getCountComment()+")");
							
							String picUrl = pojo.getFood().getPicUrl();

							String userUrl=pojo.getFood().getUser().getImgUrl();
							if(!TextUtils.isEmpty(userUrl)){
								ImageLoadManager.loadImageByDefaultImage("http://static-image.sugar-health.example"+userUrl, getActivity().mIvUser, R.drawable.qiandaotouxiang);
							}
							JkysLog.i("dbg---","dbg---"+"http://static-image.sugar-health.example"+picUrl);

							String url =null;
							String[] arr = null;
							// Example: "/img/a.jpg" splits into "/img/a" and "jpg", giving
							// "/img/a_11_8.jpg". A path with no dot is used unchanged, and a null
							// path leaves the url null so no image is loaded.
							if (picUrl != null && picUrl.contains(".")) {
								arr = picUrl.split("\\.");
							}
							final String imgUrl=arr == null ? picUrl : arr[0] + "_11_8." + arr[1];
							url = imgUrl;
							try {
								if(!TextUtils.isEmpty(url)){
									ImageLoadManager.loadImageRoundedByDefaultImage("http://static-image.sugar-health.example" + url, getActivity().mIvFood, 1, R.drawable.beijingtu);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Tapping the picture opens the slider with a one-item list holding
							// the derived relative path, starting at index 0.
							getActivity().mIvFood.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									List<String> imageList = new ArrayList<>();
									imageList.add(imgUrl);
									Intent intent = new Intent(getActivity(), ImageSliderActivity.class);
									intent.putExtra("imageList", (Serializable)imageList);
									intent.putExtra("index",0);
									getActivity().startActivity(intent);
								}
							});
						}
					}
				}
			}, foodid);
		}
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// Detail results are handled in Present, so this branch does nothing.
		if(response instanceof ShareFoodDetailPOJO) {

		} else if(response instanceof CommentListPOJO) {
			CommentListPOJO res = (CommentListPOJO)response;
			if(res.getMessCommentList() != null) {
				messCommentList = res.getMessCommentList();
				mCommentListAdapter.setData(messCommentList);
			}
		} else if(response instanceof CommentPOJO) {
			CommentPOJO res = (CommentPOJO)response;
			mProgressDialog.dismiss();
			// Only code 2000 counts as success: the comment list is requested again, the input
			// cleared and the keyboard hidden. Any other code only closes the progress dialog.
			if(res.getCode()==2000){
				RecipeAPI.getInstance(context).getCommentList(this,foodid, "0002");
				mCommentListAdapter.notifyDataSetChanged();
				mEdtContent.setText("");
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(),0);
				Toast("评论成功");
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-dietary-share-detail");
		// The comment list is reloaded on every resume, including the first one after onCreate.
		RecipeAPI.getInstance(context).getCommentList(this,foodid, "0002");

	};
	@Override
	protected void onPause() {
		super.onPause();

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.welletix.imappend.R.id.img_back:
				// A positive resultCode is returned to the caller only after the like icon has
				// been tapped. Control then continues past the switch to the checks below and to
				// super.onClick.
				if (resultCode > 0) {
					Intent intent = new Intent();
					intent.putExtra("requestCode", resultCode);
					this.setResult(RESULT_OK, intent);
				}
				this.onBackPressed();
				break;
		}
		String content = mEdtContent.getText().toString();
		if(v == mTvComment){
			// When showLoginActivity returns true, nothing is sent.
			if (LoginHelper.getInstance().showLoginActivity(this)) {
				return;
			}
			// Empty text is never sent. Each reply flag is cleared once its request is sent.
			if(!content.equals("")&&!isReply&&!isReplyReply) {
				RecipeAPI.getInstance(context).SubmitComment(this,"0002", foodid, content);
				mProgressDialog.show();
			}else if(!content.equals("")&&isReply){
				RecipeAPI.getInstance(context).SubmitReply(this,commentid, content);
				isReply=false;
			}else if(!content.equals("")&&isReplyReply){
				RecipeAPI.getInstance(context).ReplyReply(this,commentid,commentid2, content);
				isReplyReply=false;
			}else{
				Toast("评论不能为空哦");
			}
		}else if(v == mIvDianZan){
			// Read again on every like tap, defaulting to 0.
			resultCode=getIntent().getIntExtra("resultCode",0);
			if(isSelfShare){
				// The count is read back from the label; a label that does not parse counts as 0.
				// Example: "12" becomes "11", and the cache entry is deleted so the next onCreate
				// starts as unliked.
				String num = mTvFoodDianZhanNum.getText().toString();
				RecipeAPI.getInstance(context).toDianZan(this, foodid, "0","0002");
				int n = 0;
				try {
					n = Integer.valueOf(num);
				 } catch (NumberFormatException e) {
					 e.printStackTrace();
				 }
				CasheDBService.getInstance(context).delete(Const.Cashe.SHARE_FOOD_ID_ +foodid);
				mIvDianZan.setImageResource(R.drawable.morendianzan);
				mTvFoodDianZhanNum.setText((n -1)+"");
				isSelfShare =false;
			}else{
				// Mirror of the unlike branch: "12" becomes "13", and an unparsable label counts
				// as 1. Caching "1" makes the next onCreate start as liked.
				String num = mTvFoodDianZhanNum.getText().toString();
				RecipeAPI.getInstance(context).toDianZan(this, foodid, "1","0002");
				mIvDianZan.setImageResource(R.drawable.dianzan);
				int n = 1;
				try {
					n = Integer.valueOf(num);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				mTvFoodDianZhanNum.setText((n +1)+"");
				isSelfShare =true;
				CasheDBService.getInstance(context).put(Const.Cashe.SHARE_FOOD_ID_ +foodid , "1");
			}
		}
		// Runs for every click, the back button included.
		super.onClick(v);
    }
}
