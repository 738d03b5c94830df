/*
 * Lists the buddies linked to one buddy, page by page. getType picks the relation sent to the
 * server and getScreenTitle the title; both can be overridden, so the followers screen reuses
 * everything else. load turns the cursor into the request: null starts over as request 1, a
 * baseLine continues as request 2, and processResult clears the list only for request 1. Rows and
 * clicks both read the buddies list.
 */
package com.cyrera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Buddy;
import com.cyrera.data.ListBuddyResult;
import com.example.yangxiaolong.commonlib.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import cn.daltevik.wentang.R;

/**
 * The buddies that a buddy (extra "buddy") follows, page by page; a tap opens the buddy's space.
 */
public class ListAttentionActivity extends SocialBaseActivity implements RequestManager.RequestListener<ListBuddyResult>,
        MyListView.OnLoadListener {
    private MyListView listView;
    private View emptyView;
    private Buddy buddy;
    /**
     * Cursor from the last successful page; load passes it back to fetch the next one.
     */
    private String baseLine;
    private final List<Buddy> buddies = new ArrayList<Buddy>();
    private final BuddyAdapter adapter = new BuddyAdapter();

    /** 1: the buddies followed; 2: the followers. */
    protected int getType() {
        return 1;
    }

    protected String getScreenTitle() {
        return "关注";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_buddy_list);
        setActionBarTitle(getScreenTitle());
        buddy = (Buddy) getIntent().getSerializableExtra("buddy");
        listView = (MyListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListAttentionActivity.this, NewPersonalSpaceActivity.class);
                intent.putExtra("otherBuddy", buddies.get(position));
                startActivity(intent);
            }
        });
        // The first page is requested with no cursor.
        load(null);
    }

    private void load(String baseLine) {
        // Example: load(null) sends request 1 with no cursor, and load with a stored baseLine
        // sends request 2 continuing after it. A missing buddy sends a null id, and each page asks
        // for 20.
        ApiManager.listAttention(this, baseLine == null ? 1 : 2, this, buddy == null ? null : buddy.getBuddyId(), getType(), baseLine, 20);
    }

    @Override
    public void processResult(int requestCode, int resultCode, ListBuddyResult data) {
        // A failed answer changes nothing in the list.
        if (resultCode == 0 && "0000".equals(data.getReturnCode())) {
            if (requestCode == 1) {
                buddies.clear();
            }
            baseLine = data.getBaseLine();
            if (data.getBuddyList() != null) {
                buddies.addAll(data.getBuddyList());
            }
            // The end is reached only with an empty or missing page, not with a short one.
            if (data.getBuddyList() == null || data.getBuddyList().isEmpty()) {
                listView.showNoMore("已经全部加载完毕", true);
            }
            adapter.notifyDataSetChanged();
        }
        // Checked after every answer, success or not, so a failed first page shows the empty view.
        emptyView.setVisibility(buddies.isEmpty() ? View.VISIBLE : View.GONE);
        listView.finishLoading();
    }

    @Override
    public void onLoadMore() {
        // A cursor exists only after a first page has arrived.
        if (!buddies.isEmpty()) {
            load(baseLine);
        }
    }

    private class BuddyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return buddies.size();
        }

        @Override
        public Object getItem(int position) {
            return buddies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ListAttentionActivity.this).inflate(R.layout.social_item_buddy, parent, false);
            }
            Buddy item = buddies.get(position);
            ((TextView) convertView.findViewById(R.id.nickname)).setText(item.getUserName());
            ((TextView) convertView.findViewById(R.id.signature)).setText(item.getSignature());
            return convertView;
        }
    }
}
