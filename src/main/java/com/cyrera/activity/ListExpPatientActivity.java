/*
 * Shows a pull-to-refresh, load-more list of buddies with their diabetes type and duration,
 * fetched through ListLoader.loadPatients. PatientAdapter holds the rows and the baseLine paging
 * point, starts each load, and applies the answer in onUserInfoResult, which also ends the spinner
 * and the list's loading state. Tapping a row opens that buddy's personal space unless the stored
 * uid is "-1000", in which case login is prompted.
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

import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.cyrera.common.manager.BuddyListRequest;
import com.cyrera.common.manager.BuddyManager;
import com.cyrera.common.manager.ListLoader;
import com.cyrera.common.util.DateUtil;
import com.cyrera.data.Buddy;
import com.cyrera.data.ListBuddyResult;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ListExpPatientActivity extends SocialBaseActivity {
    MyListView listView;
    PatientAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_list_exp_patient);
        setActionBarTitle("资深糖友");

        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptyView = findViewById(R.id.empty);
        // Constructing the adapter starts the first load, so listView, refreshLayout and emptyView
        // must already be assigned.
        adapter = new PatientAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnLoadListener(adapter);
        refreshLayout.setOnRefreshListener(adapter);
        // Posted so the spinner shows once the view is attached; onUserInfoResult turns it off
        // when the first answer arrives.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        });
        LogUtil.addLog(this, "page-forum-expert-list");
    }

    /**
     * One object serves as adapter, row click listener, refresh listener, load-more listener and
     * result callback; onUserInfoResult is its only way back from a load.
     */
    class PatientAdapter extends BaseAdapter implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnLoadListener, BuddyListRequest.Callback<ListBuddyResult> {
        /**
         * The paging point from the last successful answer; it is null until one arrives and is
         * stored exactly as sent.
         */
        private String baseLine;
        /**
         * Sent with each load and returned as requestCode in onUserInfoResult: 1 for refresh, 2
         * for load-more.
         */
        private int refreshCode = 1;
        private int loadMoreCode = 2;

        List<Buddy> buddies = new ArrayList<Buddy>();

        public PatientAdapter() {
            loadBuddies(null);
        }

        /**
         * A null baseLine means refresh, which clears the footer text first; any other value loads
         * more from that point, with a count of 20.
         */
        private void loadBuddies(String baseLine) {
            int requestType = (baseLine == null) ? refreshCode : loadMoreCode;
            if (requestType == refreshCode) {
                listView.showNoMore("", true);
            }
            ListLoader.loadPatients(this, requestType, ListExpPatientActivity.this, baseLine, 20);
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
            PatientViewHolder viewHolder;
            // Only a freshly inflated row gets a new holder and the click listener; recycled rows
            // reuse both through the tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_item_list_patient_buddy, parent, false);
                viewHolder = new PatientViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                viewHolder.vFlagView = (ImageView) convertView.findViewById(R.id.vFlag);
                viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
                viewHolder.diabetesTypeView = (TextView) convertView.findViewById(R.id.diabetesType);
                viewHolder.diabetesTimeView = (TextView) convertView.findViewById(R.id.diabetesTime);
                viewHolder.signatureView = (TextView) convertView.findViewById(R.id.signature);

                convertView.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PatientViewHolder) convertView.getTag();
            }

            // Reset on every bind, because a recycled row may now show a different buddy and
            // onClick reads this index.
            viewHolder.position = position;

            ImageManager.loadImageByDefaultImage("http://static-image.example" + buddy.getImgUrl(), null, viewHolder.avatarView, R.drawable.social_new_avatar);
            ImageManager.setVFlag(viewHolder.vFlagView, buddy);
            viewHolder.nicknameView.setText(buddy.getUserName());
            // BuddyManager builds the type text from both the type code and the type name.
            viewHolder.diabetesTypeView.setText(BuddyManager.getDiabetesTypeText(buddy.getDiabetesType(), buddy.getDiabetesTypeName()));
            // Type 3 or a null diabetesTime clears the time text; setting null matters because a
            // recycled row may still show the previous buddy's time.
            if (buddy.getDiabetesType() == 3 || buddy.getDiabetesTime() == null) {
                viewHolder.diabetesTimeView.setText(null);
            } else {
                viewHolder.diabetesTimeView.setText(DateUtil.getDiabetesTimeText(buddy.getDiabetesType(), buddy.getDiabetesTime()));
            }
            viewHolder.signatureView.setText(buddy.getSignature());
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // A stored uid of "-1000" gets a login prompt, and no space is opened.
            if ("-1000".equals(KeyValueDBService.getInstance(ListExpPatientActivity.this).findValue("uid"))) {
                promptLogin();
                return;
            }
            PatientViewHolder viewHolder = (PatientViewHolder) v.getTag();
            Intent intent = new Intent(ListExpPatientActivity.this, NewPersonalSpaceActivity.class);
            intent.putExtra("otherBuddy", buddies.get(viewHolder.position));
            startActivity(intent);
        }

        @Override
        public void onUserInfoResult(int requestCode, int resultCode, ListBuddyResult data) {
            // Success needs resultCode 0 and return code "0000"; on any other answer the rows and
            // baseLine stay as they were.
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
            // Reached for every answer, successful or not, so the spinner from onCreate or a pull
            // is always turned off.
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            listView.finishLoading();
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        class PatientViewHolder {
            ImageView avatarView;
            ImageView vFlagView;
            TextView nicknameView;
            TextView diabetesTypeView;
            TextView diabetesTimeView;
            TextView signatureView;
            int position;
        }
    }
}
