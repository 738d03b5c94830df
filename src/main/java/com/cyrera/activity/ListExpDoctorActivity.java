/*
 * Lists expert doctors in a pull-to-refresh list that also loads more rows as the user scrolls.
 * DoctorAdapter does all the work: it supplies the rows, listens for refresh and load-more, starts
 * each request through ListLoader.loadPage and receives the answer in onUserInfoResult or
 * onErrorResponse. baseLine holds the paging point from the last good answer and is sent back on
 * load-more. Tapping a row opens that doctor's personal space, or prompts login when the stored
 * uid is "-1000".
 */
package com.cyrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.cyrera.common.manager.BuddyListRequest;
import com.cyrera.common.manager.ListLoader;
import com.cyrera.data.Buddy;
import com.cyrera.data.ListBuddyResult;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ListExpDoctorActivity extends SocialBaseActivity {
    MyListView listView;
    DoctorAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_list_exp_doctor);
        setActionBarTitle("专家医生");

        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptyView = findViewById(R.id.empty);
        // Constructing the adapter starts the first load, so listView, refreshLayout and emptyView
        // must be assigned before this line.
        adapter = new DoctorAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnLoadListener(adapter);
        refreshLayout.setOnRefreshListener(adapter);
        // Posted so the spinner shows once the view is attached; the first load is already
        // running, and onUserInfoResult or onErrorResponse turns the spinner off.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        });
        LogUtil.addLog(this, "page-forum-doctor-list");
    }

    /**
     * One object serves as adapter, row click listener, refresh listener, load-more listener,
     * error listener and result callback, so all paging state lives here.
     */
    class DoctorAdapter extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, Response.ErrorListener, MyListView.OnLoadListener, BuddyListRequest.Callback<ListBuddyResult> {
        /**
         * The paging point from the last successful answer; it is null until one arrives and is
         * stored exactly as sent, even when null.
         */
        private String baseLine;
        private boolean loading = false;
        /**
         * Sent with each load and handed back as requestCode in onUserInfoResult: 1 for refresh, 2
         * for load-more.
         */
        private int refreshCode = 1;
        private int loadMoreCode = 2;

        List<Buddy> buddies = new ArrayList<Buddy>();

        public DoctorAdapter() {
            loadBuddies(null);
        }

        /**
         * A null baseLine means refresh, which clears the footer text first; any other value is a
         * load-more from that point, with a count of 20.
         */
        private void loadBuddies(String baseLine) {
            int requestType = (baseLine == null) ? refreshCode : loadMoreCode;
            if (requestType == refreshCode) {
                listView.showNoMore("", true);
            }
            ListLoader.loadPage(this, requestType, ListExpDoctorActivity.this, baseLine, 20);
        }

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Buddy buddy = buddies.get(position);
            DoctorViewHolder viewHolder;
            // A freshly inflated row gets its holder and the click listener once; recycled rows
            // reuse both through the tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_item_list_doctor_buddy, parent, false);
                viewHolder = new DoctorViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.vFlagView = (ImageView) convertView.findViewById(R.id.vFlag);
                viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
                viewHolder.hospitalView = (TextView) convertView.findViewById(R.id.hospital);
                viewHolder.titleView = (TextView) convertView.findViewById(org.xwalk.core.R.id.title);
                viewHolder.signatureView = (TextView) convertView.findViewById(R.id.signature);

                convertView.setTag(viewHolder);
                convertView.setOnClickListener(this);
            } else {
                viewHolder = (DoctorViewHolder) convertView.getTag();
            }

            // Reset on every bind, because a recycled row may now show a different buddy and
            // onClick reads this index.
            viewHolder.position = position;

            // The avatar path is appended to a fixed host, with social_new_avatar given as the
            // default image.
            ImageManager.loadImageByDefaultImage("http://static-image.example" + buddy.getImgUrl(), null, viewHolder.avatarView, R.drawable.social_new_avatar);
            ImageManager.setVFlag(viewHolder.vFlagView, buddy);
            viewHolder.nicknameView.setText(buddy.getUserName());
            String hospitalInfo = buddy.getHospital();
            String appendStr = "";
            // Any certStatus other than 2 appends " (未认证)" to the hospital, but a null hospital
            // shows empty text without the suffix. For example, "City Hospital" with certStatus 1
            // shows "City Hospital (未认证)", and with 2 shows just "City Hospital".
            if (buddy.getCertStatus() != 2) {
                appendStr = " (未认证)";
            }
            if(hospitalInfo == null){
                hospitalInfo = "";
            }else{
                hospitalInfo += appendStr;
            }
            viewHolder.hospitalView.setText(hospitalInfo);

            viewHolder.titleView.setText(buddy.getTitle());
            viewHolder.signatureView.setText(buddy.getSignature());
            return convertView;
        }

        @Override
        public void onUserInfoResult(int requestCode, int resultCode, ListBuddyResult data) {
            // Success needs resultCode 0 and return code "0000"; on any other answer the rows and
            // baseLine stay as they were, and only the ending steps below run.
            if (resultCode == 0 && data.getReturnCode().equals("0000")) {
                baseLine = data.getBaseLine();
                // An empty page on refresh clears the list and shows the empty view; on load-more
                // it only shows the all-loaded footer and keeps the rows.
                if (data.getBuddyList() == null || data.getBuddyList().isEmpty()) {
                    if (requestCode == refreshCode) {
                        buddies = new ArrayList<Buddy>();
                        emptyView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } else {
                        listView.showNoMore("已经全部加载完毕", true);
                    }
                } else {
                    // Refresh replaces the list and resets the footer before appending; load-more
                    // appends to the current rows.
                    if (requestCode == refreshCode) {
                        buddies = new ArrayList<Buddy>();
                        listView.resetNoMore();
                    }
                    buddies.addAll(data.getBuddyList());
                    emptyView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
            // Reached for every answer, good or bad, so the spinner and the list's loading state
            // are ended either way.
            loading = false;
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

            listView.finishLoading();
        }

        @Override
        public void onClick(View v) {
            // A stored uid of "-1000" gets a login prompt, and no space is opened.
            if ("-1000".equals(KeyValueDBService.getInstance(ListExpDoctorActivity.this).findValue("uid"))) {
                promptLogin();
                return;
            }
            DoctorViewHolder viewHolder = (DoctorViewHolder) v.getTag();


            Intent intent = new Intent(ListExpDoctorActivity.this, NewPersonalSpaceActivity.class);
            // The holder's position, refreshed in getView, picks the buddy for the tapped row.
            intent.putExtra("otherBuddy", buddies.get(viewHolder.position));
            startActivity(intent);
        }

        @Override
        public void onRefresh() {
            loadBuddies(null);
        }

        @Override
        public void onLoadMore() {
            // Load-more is skipped while the list is empty; if rows exist but baseLine is null,
            // loadBuddies treats the call as a refresh.
            if (buddies.size() > 0) {
                loadBuddies(baseLine);
            }
        }

        /**
         * Left empty because rows take taps through onClick, which getView sets on each row view.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        }

        /**
         * A network error leaves the rows and baseLine unchanged and only ends the spinner and the
         * list's loading state.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            loading = false;
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            listView.finishLoading();
        }

        class DoctorViewHolder {
            ImageView avatarView;
            ImageView vFlagView;
            TextView nicknameView;
            TextView hospitalView;
            TextView titleView;
            TextView signatureView;
            int position;
        }
    }
}
