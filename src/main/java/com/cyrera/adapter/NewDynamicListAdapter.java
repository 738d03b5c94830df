/*
 * Holds the posts of a RecyclerView list and binds one row per post. processResult merges each
 * answer into dynamicList, stores the next baseLine and notifies the RecyclerView. The screen then
 * learns through onLoadFinish whether the load worked, whether the whole list is empty and whether
 * no further page exists. Binding inflates one row layout per holder and fills it from the Dynamic
 * at the position, with a fallback for a post that has no owner.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrera.activity.NewPersonalSpaceActivity;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Dynamic;
import com.cyrera.data.ListDynamicResult;
import com.cyrera.listener.ListUIListener;
import com.ixrelor.util.ImageManager;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyslog.LogController;

import java.util.ArrayList;
import java.util.List;

import cn.daltevik.wentang.R;

/**
 * A list of posts in a RecyclerView. A subclass asks for its pages (create, refresh, loadmore, with baseLine the
 * cursor from the last page); the answer comes back to processResult (requestType 1 create and 2 refresh replace
 * the list, 3 appends) and the screen is told through its ListUIListener. A tap on the avatar opens the owner's
 * space (logged as logPrefix + "avatar").
 */
public abstract class NewDynamicListAdapter extends RecyclerView.Adapter<NewDynamicListAdapter.DynamicTextViewHolder>
        implements RequestManager.RequestListener<ListDynamicResult> {
    /**
     * A page shorter than this is taken as the last one.
     */
    public static final int PAGE_SIZE = 20;
    protected Activity context;
    protected ListUIListener listUIListener;
    /**
     * Inserted into the avatar tap's log event name; the two-argument constructor makes it empty.
     */
    protected String logPrefix;
    protected List<Dynamic> dynamicList = new ArrayList<Dynamic>();
    /**
     * Cursor from the last successful answer, for the next loadmore; only processResult sets it.
     */
    protected String baseLine;

    public NewDynamicListAdapter(Activity context, ListUIListener listUIListener) {
        this(context, listUIListener, "");
    }

    public NewDynamicListAdapter(Activity context, ListUIListener listUIListener, String logPrefix) {
        this.context = context;
        this.listUIListener = listUIListener;
        this.logPrefix = logPrefix;
    }

    /** Asks for the first page. */
    public abstract void create();

    public abstract void loadmore();

    public abstract void refresh();

    @Override
    public void processResult(int requestType, int resultCode, ListDynamicResult data) {
        // A non-zero code or null data counts as failure: list and baseLine stay as they were,
        // noMore stays false, and the listener is still told.
        boolean success = resultCode == 0 && data != null;
        boolean noMore = false;
        if (success) {
            List<Dynamic> page = data.getDynamicList() == null ? new ArrayList<Dynamic>() : data.getDynamicList();
            // Any type other than 3 replaces the list, so both create and refresh start it over.
            if (requestType != 3) {
                dynamicList.clear();
            }
            dynamicList.addAll(page);
            baseLine = data.getBaseLine();
            // E.g. a page of 12 posts against PAGE_SIZE 20 gives noMore true; exactly 20 gives
            // false, so a following loadmore may come back empty.
            noMore = page.size() < PAGE_SIZE;
            notifyDataSetChanged();
        }
        if (listUIListener != null) {
            // The empty flag is about the whole list after the merge, not just this page.
            listUIListener.onLoadFinish(requestType, success, dynamicList.isEmpty(), noMore);
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it need a notifyDataSetChanged.
     */
    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }

    @Override
    public int getItemCount() {
        return dynamicList.size();
    }

    @Override
    public DynamicTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicTextViewHolder(LayoutInflater.from(context).inflate(R.layout.social_item_new_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(DynamicTextViewHolder holder, int position) {
        final Dynamic dynamic = dynamicList.get(position);
        // Rows are recycled, so the else branch must also reset name, picture and click, or an
        // owner-less post would keep the previous row's owner.
        if (dynamic.getOwner() != null) {
            holder.nicknameView.setText(dynamic.getOwner().getUserName());
            ImageManager.loadImageByDefaultImage("http://static-image.example" + dynamic.getOwner().getImgUrl(), null,
                    holder.avatarView, R.drawable.social_new_avatar);
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogController.insertLog("event-forum-" + logPrefix + "avatar");
                    Intent intent = new Intent(context, NewPersonalSpaceActivity.class);
                    intent.putExtra("otherBuddy", dynamic.getOwner());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.nicknameView.setText("");
            holder.avatarView.setImageResource(R.drawable.social_new_avatar);
            holder.avatarView.setOnClickListener(null);
        }
        // A null createdTime gives empty text rather than being passed to TimeUtil.
        holder.timeView.setText(dynamic.getCreatedTime() == null ? "" : TimeUtil.getInterval(dynamic.getCreatedTime()));
        holder.titleView.setText(dynamic.getTitle());
        holder.textView.setText(dynamic.getContent());
        holder.topicTV.setText(dynamic.getTopic() == null ? "" : "# " + dynamic.getTopic().getName());
        // The shown number is likes plus comments: 5 likes and 3 comments show 8.
        holder.renqiTV.setText(String.valueOf(dynamic.getLikeCount() + dynamic.getCommentCount()));
        // The topic block takes room only when the post has a topic; otherwise it is GONE.
        holder.comeVG.setVisibility(dynamic.getTopic() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Finds each view of the row once, when the holder is created, so binding doesn't search the
     * layout again.
     */
    public static class DynamicTextViewHolder extends RecyclerView.ViewHolder {
        public View headerLine;
        public View headerPad;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView timeView;
        public TextView titleView;
        public TextView textView;
        public View comeVG;
        public TextView topicTV;
        public TextView renqiTV;
        public View circleRecommendTag;
        public View circleOwnerTag;

        public DynamicTextViewHolder(View view) {
            super(view);
            headerLine = view.findViewById(R.id.headerLine);
            headerPad = view.findViewById(R.id.headerPad);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            nicknameView = (TextView) view.findViewById(R.id.nickname);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
            textView = (TextView) view.findViewById(R.id.text);
            comeVG = view.findViewById(R.id.comeVG);
            topicTV = (TextView) view.findViewById(R.id.topicTV);
            renqiTV = (TextView) view.findViewById(R.id.renqiTV);
            circleRecommendTag = view.findViewById(R.id.circleRecommendTag);
            circleOwnerTag = view.findViewById(R.id.circleOwnerTag);
        }
    }
}
