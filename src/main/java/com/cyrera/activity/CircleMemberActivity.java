/*
 * Lists a circle's members page by page with a cursor. The first request (code 1) replaces the
 * list, later ones (code 2) append, and each answer stores the baseLine to continue from.
 * MyListView asks for more through onLoadMore, and a page that comes back empty tells it nothing
 * is left. MemberAdapter draws straight from members, which item clicks also index.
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
import com.cyrera.data.Circle;
import com.cyrera.data.ListBuddyResult;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.daltevik.wentang.R;

/**
 * The members of a circle (extra "circle"), page by page; a tap opens the member's space.
 */
public class CircleMemberActivity extends BaseTopActivity implements RequestManager.RequestListener<ListBuddyResult>,
        MyListView.OnLoadListener {
    private Circle circle;
    private MyListView listView;
    /**
     * Cursor returned with each page: null for the first request, then passed back to fetch the
     * next page.
     */
    private String baseLine;
    /**
     * Shared by the adapter and the click handler, so a position in the list view is an index
     * here.
     */
    private final List<Buddy> members = new ArrayList<Buddy>();
    private final MemberAdapter adapter = new MemberAdapter();
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_circle_member);
        unbinder = ButterKnife.bind(this);
        circle = (Circle) getIntent().getSerializableExtra("circle");
        listView = (MyListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CircleMemberActivity.this, NewPersonalSpaceActivity.class);
                intent.putExtra("otherBuddy", members.get(position));
                startActivity(intent);
            }
        });
        // Request code 1 marks the first page, with no cursor and 20 per page; a missing circle
        // sends a null id.
        ApiManager.listCircleMember(this, 1, this, circle == null ? null : circle.getId(), null, 20);
    }

    @Override
    public void processResult(int requestCode, int resultCode, ListBuddyResult data) {
        // A failed answer leaves the list as it was, but the loading state still ends below.
        if (resultCode == 0 && "0000".equals(data.getReturnCode())) {
            // Only the first-page answer clears the list, so a repeated first load doesn't
            // duplicate members.
            if (requestCode == 1) {
                members.clear();
            }
            // Stored before the members are added, so the next onLoadMore continues from the end
            // of this page.
            baseLine = data.getBaseLine();
            if (data.getBuddyList() != null) {
                members.addAll(data.getBuddyList());
            }
            // Only an empty or missing page marks the end. A short page, say 7 members, still lets
            // one more request run, which then comes back empty.
            if (data.getBuddyList() == null || data.getBuddyList().isEmpty()) {
                listView.showNoMore("已经全部加载完毕", true);
            }
            adapter.notifyDataSetChanged();
        }
        // Called on success and failure alike, so MyListView can ask again.
        listView.finishLoading();
    }

    @Override
    public void onLoadMore() {
        // Without a first page there is no baseLine to continue from, so no request is made.
        if (!members.isEmpty()) {
            ApiManager.listCircleMember(this, 2, this, circle == null ? null : circle.getId(), baseLine, 20);
        }
    }

    void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(CircleMemberActivity.this).inflate(R.layout.social_item_buddy, parent, false);
            }
            Buddy member = members.get(position);
            ((TextView) convertView.findViewById(R.id.nickname)).setText(member.getUserName());
            ((TextView) convertView.findViewById(R.id.signature)).setText(member.getSignature());
            return convertView;
        }
    }
}
