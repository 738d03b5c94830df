/*
 * Shows the comments on a food item as a list in which each row nests its own list of replies.
 * getView fills a comment row and gives its inner ListViewForScrollView a fresh ReplyListAdapter
 * holding that comment's replies. Tapping a comment or a reply focuses the comment box of
 * whichever food detail screen exposes a non-null static mEdtContent and opens the keyboard. It
 * then sets either a hint or, through CommentListener, the default input. Last, it writes reply
 * flags and comment ids into static fields of both detail activities, which the screen reads when
 * the text is sent. A long press on a comment opens a report dialog.
 */
package com.ixrelor.area_patient.area_recipe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.view.CircleImageView;
import com.ixrelor.widget.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  用户美食评论列表适配器
 * 
 */

class CommentListAdapter extends BaseAdapter {
	/**
	 * Top-level comments backing this adapter; may be null, in which case getCount reports 0.
	 */
	private List<CommentListPOJO.messComment> messCommentList;
	/**
	 * Reply list of the row most recently bound in getView; it is overwritten on every call.
	 */
	private List<CommentListPOJO.messComment.messReply> messReplyList;
	private Context context;
	private LayoutInflater inflater;
    /**
     * Reply adapter of the most recently bound row; each getView call replaces it with a new
     * instance.
     */
    private ReplyListAdapter adapter;
    /**
     * Must be set through setCommentListener before a comment or reply is tapped while
     * ShareFoodDetailActivity.mEdtContent is null, since the click handlers call it in that case.
     */
    private CommentListener commentListener;
    
	public CommentListAdapter(List<CommentListPOJO.messComment> messCommentList, Context context){
		this.messCommentList = messCommentList;
		this.context = context;
		inflater = LayoutInflater.from(context);	
	}
	
	@Override
	public int getCount() {
		return messCommentList != null ? messCommentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messCommentList != null ? messCommentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated and its views are cached in a Holder tag only
		// when convertView is null, otherwise the cached Holder is reused.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_comment_list, null);		
			holder.mIvComment = (CircleImageView) convertView.findViewById(R.id.iv_comment);
			holder.mLltRoot = (LinearLayout) convertView.findViewById(R.id.llt_root);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.mListReply = (ListViewForScrollView) convertView.findViewById(R.id.list_reply);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        final CommentListPOJO.messComment comment = messCommentList.get(position);
        // setData on the next lines replaces the constructor's list with this row's replies, so
        // each nested list shows only the replies of the comment at position.
        adapter = new ReplyListAdapter(messReplyList, context);
        messReplyList = messCommentList.get(position).getMessCommentList();
        adapter.setData(messReplyList);
        holder.mListReply.setAdapter(adapter);
       
		if (comment != null) {
			holder.mTvContent.setText(comment.getUnickname() + ": " + comment.getContent());
			// createdtime is in seconds; multiplying by 1000L does the math in long, so
			// 1,500,000,000 s becomes 1,500,000,000,000 ms instead of overflowing int.
			Date d=new Date(comment.getCreatedtime() * 1000L);
		    // Pattern gives month-day hour:minute with no year, in the device's default time zone.
		    SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
		    holder.mTvTime.setText(sdf.format(d));
			String url = comment.getAvatar();			
			// A null or empty avatar uses the default drawable; setting it explicitly matters
			// because a recycled row may still show the previous comment's avatar.
			if (!TextUtils.isEmpty(url)) {
				ImageLoadManager.loadImageByDefaultImage(
	    				"http://static-image.example" + url,
	    				holder.mIvComment, R.drawable.qiandaotouxiang);
			} else {
				holder.mIvComment.setImageResource(R.drawable.qiandaotouxiang);
			}
			// Attached only for non-null comments; returning false reports the long press as not
			// consumed.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// 长按评论弹出举报对话框
					showCommentReportDialog();
					return false;
				}
			});
		}
		
		// Tapping the row starts a reply to this comment, and ShareFoodDetailActivity's field is
		// checked before FoodDetailActivity's.
		holder.mLltRoot.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				if (ShareFoodDetailActivity.mEdtContent != null) {
					ShareFoodDetailActivity.mEdtContent.requestFocus();
					InputMethodManager imm = (InputMethodManager) ShareFoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(ShareFoodDetailActivity.mEdtContent, 0);
			    } else if(FoodDetailActivity.mEdtContent != null) {
			    	FoodDetailActivity.mEdtContent.requestFocus();
					InputMethodManager i = (InputMethodManager) FoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					i.showSoftInput(FoodDetailActivity.mEdtContent, 0);
			    }
				// Only the share screen gets a hint here; any other case goes to commentListener
				// with the author's nickname.
				if(ShareFoodDetailActivity.mEdtContent != null) {
					ShareFoodDetailActivity.mEdtContent.setHint("回复 " + comment.getUnickname() + " : ");
				} else {
					commentListener.setInputDefault(comment.getUnickname());
				}
				// Both activities' static flags and ids are written regardless of which screen is
				// open, so whichever screen sends next sees this comment's id.
				ShareFoodDetailActivity.isReply = true;			
	    		FoodDetailActivity.isReply = true;	
	    		ShareFoodDetailActivity.commentid = comment.getId();
	    		FoodDetailActivity.commentid = comment.getId();
			}
		});
		return convertView;
	}
	
    /**
     * 回复对回复数据适配器
     *
     */
    class ReplyListAdapter extends BaseAdapter {
    	private List<CommentListPOJO.messComment.messReply> messReplyList;
    	private Context context;
    	private LayoutInflater inflater;
    	
    	public ReplyListAdapter(List<CommentListPOJO.messComment.messReply> messReplyList, Context context){
    		this.messReplyList = messReplyList;
    		this.context = context;
    		inflater = LayoutInflater.from(context);	
    	}
    	
    	@Override
    	public int getCount() {
    		return messReplyList != null ? messReplyList.size() : 0;
    	}
    
    	@Override
    	public Object getItem(int position) {
    		return messReplyList != null ? messReplyList.get(position) : null;
    	}
    
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    
    	@SuppressLint("SimpleDateFormat")
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Same recycling scheme as the outer adapter, but with its own Holder type and the
    		// item_list_reply layout.
    		Holder holder = null;
    		if (convertView == null) {
    			holder = new Holder();
    			convertView = inflater.inflate(R.layout.item_list_reply, null);		
    			holder.mLltRoot = (LinearLayout) convertView.findViewById(R.id.llt_root);
    			holder.mIvComment = (ImageView) convertView.findViewById(R.id.iv_comment);
    			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
    			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
    			holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
    			convertView.setTag(holder);
    		} else {
    			holder = (Holder) convertView.getTag();
    		}
    		
    		final CommentListPOJO.messComment.messReply comment = messReplyList.get(position);
    		if (comment != null) {
    			// The addressee name prefers byunickname2 and falls back to byreplycidunickname
    			// only when the first is null; an empty string is still used.
    			String name = comment.getByunickname2();
    			if(name == null){
    				name = comment.getByreplycidunickname();
    			}
    			// For example, author "A", addressee "B" and content "hi" produce "A 回复 B: hi".
    			holder.mTvContent.setText(comment.getUnickname() + " 回复 " + name + ": " + comment.getContent());
    			Date d=new Date(comment.getCreatedtime() * 1000L);
    		    SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
    		    holder.mTvTime.setText(sdf.format(d));
    		}
    		
    		// Tapping a reply starts a reply-to-reply: the same focus and keyboard steps as a
    		// comment tap, then isReplyReply is set.
    		holder.mLltRoot.setOnClickListener(new OnClickListener() {		
    			@Override
    			public void onClick(View v) {	
    				if (ShareFoodDetailActivity.mEdtContent != null) {
    					ShareFoodDetailActivity.mEdtContent.requestFocus();
    					InputMethodManager imm = (InputMethodManager) ShareFoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    					imm.showSoftInput(ShareFoodDetailActivity.mEdtContent, 0);
    			    } else if(FoodDetailActivity.mEdtContent != null) {
    			    	FoodDetailActivity.mEdtContent.requestFocus();
    					InputMethodManager i = (InputMethodManager) FoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    					i.showSoftInput(FoodDetailActivity.mEdtContent, 0);
    			    }			    
    				if(ShareFoodDetailActivity.mEdtContent == null) {
    					commentListener.setInputDefault(comment.getUnickname());
    				} else {
    					ShareFoodDetailActivity.mEdtContent.setHint("回复 " + comment.getUnickname() + " : ");
    				}
    				ShareFoodDetailActivity.isReplyReply = true;	
    				FoodDetailActivity.isReplyReply = true;	
    				// commentid takes the reply's byreplycid and commentid2 takes the reply's own
    				// id, on both activities.
    				ShareFoodDetailActivity.commentid = comment.getByreplycid();
    				ShareFoodDetailActivity.commentid2 = comment.getId();
    				FoodDetailActivity.commentid = comment.getByreplycid();
    				FoodDetailActivity.commentid2 = comment.getId();
    			}
    		});
    		return convertView;
    	}
    	       
        /**
         * Caches the views of one reply row; it is separate from the outer Holder because a reply
         * row has no nested list of its own type.
         */
        class Holder {
        	LinearLayout mLltRoot;
    		ImageView mIvComment;
    		TextView mTvNickName;
    		TextView mTvContent;
    		TextView mTvTime;
    		TextView mTvReply;
    		ListView mListReply;
    	}

    	/**
    	 * Replaces the replies shown and asks the inner list to redraw.
    	 */
    	public void setData(List<CommentListPOJO.messComment.messReply> replyList) {
    		this.messReplyList = replyList;
    		notifyDataSetChanged();
    	}	
    }
   
    public void setCommentListener(CommentListener commentListener){
    	this.commentListener = commentListener;
    }
    
    /**
     * Replaces the top-level comments and redraws; a null list shows nothing.
     */
    public void setData(List<CommentListPOJO.messComment> commentList) {
		this.messCommentList = commentList;
		notifyDataSetChanged();
	}	
    
    class Holder {
    	LinearLayout mLltRoot;
		ImageView mIvComment;
		TextView mTvNickName;
		TextView mTvContent;
		TextView mTvTime;
		TextView mTvReply;
		ListViewForScrollView mListReply;
	}
    
    /**
     * Lets the hosting screen fill its input when ShareFoodDetailActivity.mEdtContent is null; it
     * receives the nickname of the comment or reply author.
     */
    public interface CommentListener{
    	//设置输入框内容
    	public void setInputDefault(String content);
    }
    
    // 评论举报
    private void showCommentReportDialog() {
		// show() runs before setContentView so the dialog's own layout is installed first and then
		// replaced by dialog_comment_report.
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		// Back key and outside taps do not close the dialog; only its two buttons do.
		myDialog.setCancelable(false);
		myDialog.getWindow().setContentView(R.layout.dialog_comment_report);
		// 确认
		Window window = myDialog.getWindow();
		View yesBtn = window.findViewById(R.id.tv_ok);
		// The confirm handler closes the dialog and shows a long toast; nothing else happens in
		// it.
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭dialog
				myDialog.dismiss();
				Toast.makeText(context, "举报成功",
						Toast.LENGTH_LONG).show();
			}
		});
		// 取消
		window.findViewById(com.welletix.sociallib.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
}
