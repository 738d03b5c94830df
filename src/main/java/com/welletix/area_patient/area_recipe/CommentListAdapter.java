/*
 * Fills a list of top-level comments. Each row shows the author's avatar, "nickname: content", a
 * MM-dd HH:mm time, and a nested list of that comment's replies drawn by the inner
 * ReplyListAdapter. Tapping a comment or a reply focuses the text box of ShareFoodDetailActivity
 * when its static mEdtContent is set, and otherwise the box of FoodDetailActivity. It then sets
 * the input hint and writes reply flags and target ids into static fields of both activities. A
 * long press opens a report dialog, and setData swaps the comment list and redraws.
 */
package com.welletix.area_patient.area_recipe;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_recipe.CommentListPOJO.messComment;
import com.welletix.area_patient.area_recipe.CommentListPOJO.messComment.messReply;
import com.welletix.view.CircleImageView;
import com.ixrelor.widget.ListViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class CommentListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by setData; a null list makes getCount return 0, so no rows are drawn.
     */
    private List<messComment> messCommentList;
    /**
     * Scratch field that getView overwrites with the replies of the row being drawn.
     */
    private List<messReply> messReplyList;
    private LayoutInflater inflater;
    /**
     * Scratch field: getView creates a new reply adapter for every row it draws and keeps only the
     * latest one here.
     */
    private ReplyListAdapter adapter;
    /**
     * Set through setCommentListener. It must be set before a row is tapped while
     * ShareFoodDetailActivity.mEdtContent is null, because both click handlers call it with no
     * null check.
     */
    private CommentListener commentListener;

    public CommentListAdapter(List<messComment> messCommentList, Context context) {
        this.messCommentList = messCommentList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (messCommentList != null) {
            return messCommentList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (messCommentList != null) {
            // Returns null only when no list is set; an out-of-range position throws from
            // List.get.
            return messCommentList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a freshly inflated row looks up its views and stores them in a Holder tag; a
        // recycled row reuses the Holder already tagged on it.
        if (convertView == null) {
            holder = new Holder();
            // Because the parent passed is null, the layout_ attributes on the row layout's root
            // are not applied.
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

        final messComment comment = messCommentList.get(position);
        // A new reply adapter is made for each row. The constructor gets whatever replies the
        // previous call left in messReplyList, and setData then swaps in this comment's replies
        // and notifies, so the nested list shows only this comment's replies.
        adapter = new ReplyListAdapter(messReplyList, context);
        messReplyList = messCommentList.get(position).getMessCommentList();
        adapter.setData(messReplyList);

        // The nested list is re-bound to the new adapter on every call, so a recycled row does not
        // keep another comment's replies.
        holder.mListReply.setAdapter(adapter);



        if (comment != null) {
            holder.mTvContent.setText(comment.getUnickname() + ": " + comment.getContent());
            // createdtime holds seconds. Multiplying by the long 1000L keeps the product in long
            // range: 1,500,000,000 s becomes 1,500,000,000,000 ms, which would overflow an int.
            Date date = new Date(comment.getCreatedtime() * 1000L);
            // Formats in the device's default time zone and locale, and leaves out the year.
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM-dd HH:mm");
            String time = sdf.format(date);
            holder.mTvTime.setText(time);
            // The avatar is a path appended to a fixed image host. A null or empty path shows the
            // default avatar drawable instead, which also clears a recycled row's old image.
            String imgUrl = comment.getAvatar();
            if (!TextUtils.isEmpty(imgUrl)) {
                OpenActionUtil.loadImage(context, "http://images.example" + imgUrl, holder.mIvComment, R.drawable.qiandaotouxiang);
            } else {
                holder.mIvComment.setImageResource(R.drawable.qiandaotouxiang);
            }

            // Set only for non-null comments. Returning false reports the long press as not
            // consumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCommentReportDialog();
                    return false;
                }
            });

        }

        // The click listener is bound again on every call, so the captured comment is always the
        // one this row currently shows.
        holder.mLltRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ShareFoodDetailActivity is checked first. FoodDetailActivity's box is used only
                // when the first field is null, and nothing is focused when both are null.
                if (ShareFoodDetailActivity.mEdtContent != null) {
                    ShareFoodDetailActivity.mEdtContent.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ShareFoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // showSoftInput keeps the keyboard open if it is already showing.
                    imm.showSoftInput(ShareFoodDetailActivity.mEdtContent, 0);
                } else {
                    if (FoodDetailActivity.mEdtContent != null) {
                        FoodDetailActivity.mEdtContent.requestFocus();
                        InputMethodManager imm = (InputMethodManager) FoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(FoodDetailActivity.mEdtContent, 0);
                    }
                }

                // When the share screen's box exists, the hint is set here; otherwise the listener
                // builds the default input from the nickname.
                if (ShareFoodDetailActivity.mEdtContent != null) {
                    ShareFoodDetailActivity.mEdtContent.setHint("回复 " + comment.getUnickname() + " : ");
                } else {
                    commentListener.setInputDefault(comment.getUnickname());
                }
                // Both activities get the same flag and id, whichever one is showing. isReply
                // marks a reply to a top-level comment, and that comment's id goes into commentid.
                ShareFoodDetailActivity.isReply = true;
                FoodDetailActivity.isReply = true;
                ShareFoodDetailActivity.commentid = comment.getId();
                FoodDetailActivity.commentid = comment.getId();
            }
        });
        return convertView;
    }

    public void setCommentListener (CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row.
     */
    class Holder {
        LinearLayout mLltRoot;
        ListViewForScrollView mListReply;
        ImageView mIvComment;
        TextView mTvNickName;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvReply;
    }

    /**
     * Draws one comment's replies as "nickname 回复 target: content" with a time. Tapping a reply
     * sets up an answer to that reply.
     */
    class ReplyListAdapter extends BaseAdapter {
        private Context context;
        private List<messReply> messReplyList;
        private LayoutInflater inflater;

        public ReplyListAdapter(List<messReply> messReplyList, Context context) {
            this.messReplyList = messReplyList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (messReplyList != null) {
                return messReplyList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (messReplyList != null) {
                return messReplyList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This resolves to ReplyListAdapter.Holder, which shadows the outer Holder inside this
            // class.
            Holder holder;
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
            final messReply comment = messReplyList.get(position);
            if (comment != null) {
                // The target name comes from byunickname2, and from byreplycidunickname when
                // byunickname2 is null.
                String replyNickName = comment.getByunickname2();
                if (replyNickName == null) {
                    replyNickName = comment.getByreplycidunickname();
                }
                holder.mTvContent.setText(comment.getUnickname() + " 回复 " + replyNickName + ": " + comment.getContent());
                Date date = new Date(comment.getCreatedtime() * 1000L);
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM-dd HH:mm");
                String time = sdf.format(date);
                holder.mTvTime.setText(time);
            }

            holder.mLltRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ShareFoodDetailActivity.mEdtContent != null) {
                        ShareFoodDetailActivity.mEdtContent.requestFocus();
                        InputMethodManager imm = (InputMethodManager) ShareFoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(ShareFoodDetailActivity.mEdtContent, 0);
                    }  else {
                        if (FoodDetailActivity.mEdtContent != null) {
                            FoodDetailActivity.mEdtContent.requestFocus();
                            InputMethodManager imm = (InputMethodManager) FoodDetailActivity.mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(FoodDetailActivity.mEdtContent, 0);
                        }
                    }

                    // Makes the same hint-or-listener choice as the comment rows, with the null
                    // test written the other way round.
                    if (ShareFoodDetailActivity.mEdtContent == null) {
                        commentListener.setInputDefault(comment.getUnickname());
                    } else {
                        ShareFoodDetailActivity.mEdtContent.setHint("回复 " + comment.getUnickname() + " : ");
                    }
                    // isReplyReply marks an answer to a reply. commentid takes the reply's
                    // byreplycid and commentid2 takes its own id, again on both activities.
                    ShareFoodDetailActivity.isReplyReply = true;
                    FoodDetailActivity.isReplyReply = true;
                    ShareFoodDetailActivity.commentid = comment.getByreplycid();
                    ShareFoodDetailActivity.commentid2 = comment.getId();
                    FoodDetailActivity.commentid = comment.getByreplycid();
                    FoodDetailActivity.commentid2 = comment.getId();
                }
            });
            return convertView;
        }

        /**
         * Swaps the replies and redraws; a null list shows no rows.
         */
        public void setData(List<messReply> messReplyList) {
            this.messReplyList = messReplyList;
            this.notifyDataSetChanged();
        }

        class Holder {
            LinearLayout mLltRoot;
            ListView mListReply;
            ImageView mIvComment;
            TextView mTvNickName;
            TextView mTvContent;
            TextView mTvTime;
            TextView mTvReply;
        }
    }

    /**
     * Swaps the comment list and redraws; a null list shows no rows.
     */
    public void setData(List<messComment> messCommentList) {
        this.messCommentList = messCommentList;
        this.notifyDataSetChanged();
    }

    /**
     * Shows the dialog before installing the custom layout. AlertDialog sets its own content when
     * it is first shown, and that would replace a layout set earlier.
     */
    private void showCommentReportDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        // The dialog is not cancelable, so the back key and outside taps do nothing; only tv_ok or
        // tv_cancel closes it.
        myDialog.setCancelable(false);
        myDialog.getWindow().setContentView(R.layout.dialog_comment_report);
        myDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only dismisses the dialog and shows a success toast; no request is
                // made here.
                myDialog.dismiss();
                Toast.makeText(context, "举报成功", Toast.LENGTH_LONG).show();
            }
        });
        myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Lets the host set up the default input for a reply when ShareFoodDetailActivity.mEdtContent
     * is null; it receives the nickname being answered.
     */
    public interface CommentListener {
        public void setInputDefault(String defaultHint);
    }
}
