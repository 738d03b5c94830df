/*
 * Holds a ListView's posts with pull-to-refresh and load-more. The constructor fills dynamicList
 * from the cache and then calls onRefresh, so cached posts show while the first page loads.
 * onRefresh and onLoadMore call the subclass's loadData and set loading, which processResult
 * clears before merging the page and updating the footer, empty view and refresh listener. Local
 * posts with a non-zero statusAndroid survive a refresh and are swapped for the server's answer by
 * updateDynamic(Dynamic, Dynamic). The add, update and remove methods end in changed(), which
 * notifies the ListView and toggles the empty view; the cache is written only when saveCache is
 * called.
 */
package com.cyrera.adapter;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Dynamic;
import com.cyrera.data.ListDynamicResult;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.ixrelor.util.ImageManager;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.daltevik.wentang.R;

/**
 * A list of posts with pull-to-refresh and load-more. A subclass loads a page (loadData: baseTime null for the
 * first page) and the answer comes back to processResult: requestType 1 replaces the list, 2 appends. Posts
 * being sent are shown first until the server's post replaces them. The first page is kept as a cache.
 */
public abstract class SocialDynamicAdapter extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener,
        MyListView.OnLoadListener, RequestManager.RequestListener<ListDynamicResult> {

    /**
     * Told after every answer, success or failure, so the screen can end its refresh.
     */
    public interface RefreshListener {
        void onRefreshComplete();
    }

    public static final int PAGE_SIZE = 20;
    protected Activity context;
    protected MyListView listView;
    protected RefreshListener refreshListener;
    protected View emptyView;
    protected List<Dynamic> dynamicList = new ArrayList<Dynamic>();
    /**
     * True from a loadData call until processResult; only onLoadMore checks it, while onRefresh
     * starts a load regardless.
     */
    private boolean loading;

    public SocialDynamicAdapter(Activity context, MyListView listView, RefreshListener refreshListener, View emptyView) {
        this.context = context;
        this.listView = listView;
        this.refreshListener = refreshListener;
        this.emptyView = emptyView;
        // Read before any network answer; a missing or unreadable cache gives null and the list
        // starts empty.
        List<Dynamic> cached = readCache();
        if (cached != null) {
            dynamicList.addAll(cached);
        }
        // loadData runs from this constructor, before the subclass's own field initialisers and
        // constructor body, so there it can rely only on what was passed up through super or on
        // static state.
        onRefresh();
    }

    /** Asks for a page: baseTime null is the first page. */
    protected abstract void loadData(Long baseTime);

    @Override
    public void onRefresh() {
        loading = true;
        loadData(null);
    }

    @Override
    public void onLoadMore() {
        // With a load already running or nothing shown, the footer is ended at once and no request
        // is made.
        if (loading || dynamicList.isEmpty()) {
            listView.finishLoading();
            return;
        }
        loading = true;
        // The next page is asked by time: if the last shown post was created at T, loadData gets
        // T.
        loadData(dynamicList.get(dynamicList.size() - 1).getCreatedTime());
    }

    @Override
    public void processResult(int requestType, int resultCode, ListDynamicResult data) {
        // Cleared before the result check so a failed load doesn't block later calls to
        // onLoadMore.
        loading = false;
        if (resultCode == 0 && data != null) {
            List<Dynamic> page = data.getDynamicList() == null ? new ArrayList<Dynamic>() : data.getDynamicList();
            // On a refresh (type 1) only posts still sending (statusAndroid not 0) are kept, ahead
            // of the new page; earlier server posts, cached ones included, are dropped.
            if (requestType == 1) {
                List<Dynamic> sending = new ArrayList<Dynamic>();
                for (Dynamic dynamic : dynamicList) {
                    if (dynamic.getStatusAndroid() != 0) {
                        sending.add(dynamic);
                    }
                }
                dynamicList = sending;
                // A refresh starts the list over, so the earlier no-more state is cleared.
                listView.resetNoMore();
            }
            dynamicList.addAll(page);
            if (page.size() < PAGE_SIZE) {
                // A first page that comes back empty with nothing sending gets an empty footer
                // text; any other short page gets the end message.
                listView.showNoMore(requestType == 1 && dynamicList.isEmpty() ? "" : "已经全部加载完毕", true);
            }
            notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(dynamicList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Called after success or failure alike, so the footer doesn't stay in its loading state.
        listView.finishLoading();
        if (refreshListener != null) {
            refreshListener.onRefreshComplete();
        }
    }

    public void addDynamic(Dynamic dynamic) {
        // New posts always go to the top, at position 0.
        dynamicList.add(0, dynamic);
        changed();
    }

    public void addSendingDynamic(Dynamic sendingDynamic) {
        addDynamic(sendingDynamic);
    }

    /** The server's post replaces the one shown while sending; a failed send (dynamic null) drops it. */
    public void updateDynamic(Dynamic dynamic, Dynamic sendingDynamic) {
        // With the sending post at index 2, a server post replaces index 2 and null removes it; if
        // it is no longer in the list, a server post is put on top and null is ignored.
        int index = dynamicList.indexOf(sendingDynamic);
        if (index < 0) {
            if (dynamic != null) {
                dynamicList.add(0, dynamic);
            }
        } else if (dynamic != null) {
            dynamicList.set(index, dynamic);
        } else {
            dynamicList.remove(index);
        }
        changed();
    }

    /** A post that came back changed from its detail screen replaces the shown copy. */
    public void updateDynamic(Dynamic dynamic) {
        for (int i = 0; i < dynamicList.size(); i++) {
            // Every entry with the same id is replaced, not just the first; entries without an id
            // are skipped.
            if (dynamicList.get(i).getDynamicId() != null && dynamicList.get(i).getDynamicId().equals(dynamic.getDynamicId())) {
                dynamicList.set(i, dynamic);
            }
        }
        changed();
    }

    public void removeDynamic(String dynamicId) {
        // Walks backwards so a removal doesn't shift the entries still to be checked; all entries
        // with the id are removed.
        for (int i = dynamicList.size() - 1; i >= 0; i--) {
            if (dynamicId.equals(dynamicList.get(i).getDynamicId())) {
                dynamicList.remove(i);
            }
        }
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(dynamicList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Likes (or takes back the like of) a post: the server is told at once. */
    public void sendLike(Dynamic dynamic) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("dynamicId", dynamic.getDynamicId());
        // Sends the opposite of the current flag: 1 becomes 0, any other value 1. No listener is
        // given, and the post's own flag and count are not changed here.
        body.put("like", dynamic.getLikeFlag() == 1 ? 0 : 1);
        RequestManager.post(context, "likeDynamic", body, NetWorkResult.class, 0, null);
    }

    private String cacheKey() {
        // The key depends on the concrete subclass, so each kind of list keeps its own cache.
        return "social_cache_" + getClass().getName();
    }

    /** Keeps the first page of sent posts for the next start. */
    public void saveCache() {
        List<Dynamic> sent = new ArrayList<Dynamic>();
        for (Dynamic dynamic : dynamicList) {
            // Only sent posts (statusAndroid 0) are stored, at most PAGE_SIZE of them in list
            // order; the loop still walks the whole list.
            if (dynamic.getStatusAndroid() == 0 && sent.size() < PAGE_SIZE) {
                sent.add(dynamic);
            }
        }
        SpUtil.inputSP(context, cacheKey(), new Gson().toJson(sent));
    }

    private List<Dynamic> readCache() {
        try {
            String json = SpUtil.getSP(context, cacheKey(), "");
            // An empty stored string means no cache; a parse error also ends as null through the
            // catch below.
            return json.length() == 0 ? null : new Gson().<List<Dynamic>>fromJson(json, new TypeToken<List<Dynamic>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever posts are added or removed above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.social_item_dynamic, parent, false);
            holder = new DynamicViewHolder(convertView);
            // The holder is stored under the R.id.content key, so a recycled view gives back the
            // same holder below.
            convertView.setTag(R.id.content, holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag(R.id.content);
        }
        // Set on every bind, since a recycled row moves between positions.
        holder.position = position;
        bindDynamic(position, holder, dynamicList.get(position));
        return convertView;
    }

    /** Shows a post in its row; subclasses add their clicks. */
    protected void bindDynamic(int position, DynamicViewHolder holder, Dynamic dynamic) {
        if (dynamic.getOwner() != null) {
            holder.nicknameView.setText(dynamic.getOwner().getUserName());
            ImageManager.loadImageByDefaultImage("http://static-image.example" + dynamic.getOwner().getImgUrl(), null,
                    holder.avatarView, R.drawable.social_new_avatar);
        } else {
            holder.nicknameView.setText("");
            holder.avatarView.setImageResource(R.drawable.social_new_avatar);
        }
        holder.titleView.setText(dynamic.getTitle());
        holder.textView.setText(dynamic.getContent());
        // A sent post shows its age from createdTime; a post still sending shows the fixed status
        // string instead.
        holder.statusView.setText(dynamic.getStatusAndroid() == 0
                ? (dynamic.getCreatedTime() == null ? "" : TimeUtil.getInterval(dynamic.getCreatedTime())) : "发送中");
        holder.likeView.setText(String.valueOf(dynamic.getLikeCount()));
        holder.commentView.setText(String.valueOf(dynamic.getCommentCount()));
    }

    public class DynamicViewHolder {
        public View contentView;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView titleView;
        public TextView textView;
        public TextView statusView;
        public TextView likeView;
        public TextView commentView;
        public int position;

        DynamicViewHolder(View view) {
            contentView = view.findViewById(R.id.content);
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            nicknameView = (TextView) view.findViewById(R.id.nickname);
            titleView = (TextView) view.findViewById(R.id.title);
            textView = (TextView) view.findViewById(R.id.text);
            statusView = (TextView) view.findViewById(R.id.status);
            likeView = (TextView) view.findViewById(R.id.like);
            commentView = (TextView) view.findViewById(R.id.comment);
        }
    }
}
