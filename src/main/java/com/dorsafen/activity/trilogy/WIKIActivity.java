/*
 * Shows an encyclopedia home screen with a list of courses and a grid of categories, filled by two
 * chained network requests. onCreate inflates the layout, wires the toolbar search button, shows a
 * loading dialog and asks for the course info. MedicalListenerImpl then stores the courses on the
 * activity, builds both adapters through iniDatas and asks for the category list with the same
 * listener. The second reply appends categories to the list the grid adapter already wraps.
 * Tapping a category opens WikiListActivity with that category's title and class id; tapping a
 * course row hands its redirect type and url to JumpUtil.
 */
package com.dorsafen.activity.trilogy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.CourseListData;
import com.dorsafen.result.WiKICategoryListData;
import com.dorsafen.result.WikicategoryData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WIKIActivity extends BaseSetMainContentViewActivity {
    private ListView lvLearnlists;
    private LearnListAdapter adapter;

    /**
     * Null until the course reply arrives; LearnListAdapter reads rows straight from this field,
     * not from its own ArrayAdapter storage.
     */
    private ArrayList<CourseListData.CourseData> learnLists;
    private String bannerUrl = null;
    private GridView headgrid;
    /**
     * The same list instance is handed to GridAdapter, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private ArrayList<WikicategoryData> wikicategoryDatas;

    private GridAdapter gridAdpter;


    /**
     * Creates the category list on first use and never returns null, so callers should go through
     * this method and not the field.
     */
    private ArrayList<WikicategoryData> getheaddates() {
        if (wikicategoryDatas == null) {
            wikicategoryDatas = new ArrayList<>();
        }
        return wikicategoryDatas;
    }


    /**
     * Runs from the course reply, after onCreate has found both views, and builds fresh adapters
     * each call; the grid adapter wraps whatever categories the shared list already holds.
     */
    private void iniDatas() {

        adapter = new LearnListAdapter(context, R.layout.item_learnknowledges);
        gridAdpter = new GridAdapter(context, R.layout.item_learnknowledges, getheaddates());
        lvLearnlists.setAdapter(adapter);
        headgrid.setAdapter(gridAdpter);
        adapter.notifyDataSetChanged();
        gridAdpter.notifyDataSetChanged();
        // The item is looked up by position in the grid adapter, and its title and entry class id
        // travel under the keys WikiListActivity reads back.
        headgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(WIKIActivity.this, WikiListActivity.class);
                intent.putExtra(WikiListActivity.TITLE, gridAdpter.getItem(i).getTitle());
                intent.putExtra(WikiListActivity.CLASSID, gridAdpter.getItem(i).getEntryClassId());
                startActivity(intent);
            }
        });
    }

    /**
     * Caches the image and text views of one grid cell so recycled cells skip findViewById.
     */
    private class WikiHeadHolder {
        public ImageView iv;
        public TextView tvdes;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores a true flag under the key page-knowledges each time the screen is created.
        SpUtil.inputSP(BaseCommonUtil.context, "page-knowledges", true);
        setMainContentView(R.layout.activity_wiki);
        getRightImageView(R.drawable.search_alphabet);
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WIKIActivity.this, SearchWikiActivity.class));
            }
        });
        lvLearnlists = (ListView) findViewById(R.id.lv_learnlists);
        headgrid = (GridView) findViewById(R.id.gv_header);
        setTitle("糖尿病百科");
        // The error callback hides this dialog, but on success only the category reply hides it,
        // so it stays up through both requests.
        showLoadDialog();
        // The listener holds this activity only through a weak reference, so a reply after the
        // screen is gone does nothing.
        MedicalApiManager.getInstance().getKnowlegesInfo(new MedicalListenerImpl(WIKIActivity.this));
    }

    /**
     * Built without a backing list; getCount and getView both read learnLists by position, so the
     * rows always come from the activity field.
     */
    private class LearnListAdapter extends ArrayAdapter<CourseListData.CourseData> {

        public LearnListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return learnLists == null ? 0 : learnLists.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LearnHolder holder;
            // Inflates and tags a holder only for a new row; recycled rows reuse the holder stored
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_learnknowledges, parent, false);
                holder = new LearnHolder();
                holder.setbind(convertView);
                convertView.setTag(holder);
            } else {
                holder = (LearnHolder) convertView.getTag();
            }
            // The total from the course data is placed between two fixed characters to form the
            // subtitle.
            holder.tvSubtitle.setText("共" + learnLists.get(position).getTotal() + "课");
            holder.tvtitle.setText(learnLists.get(position).getTitle());
            String iconurl = learnLists.get(position).getIconPath();
            // Icon paths are relative and get the fixed static host in front; an empty path sets
            // the default drawable so a recycled row does not keep the previous image.
            if (!TextUtils.isEmpty(iconurl)) {
                OpenActionUtil.loadImage(WIKIActivity.this, "http://static.health-app.example" + iconurl, holder.ivIcon, R.drawable.app_defalut_new);
            } else {
                holder.ivIcon.setImageResource(R.drawable.app_defalut_new);
            }

            // Reattached on every bind so a recycled row jumps using its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(WIKIActivity.this, learnLists.get(position).getRedirect().getType(),
                            learnLists.get(position).getRedirect().getUrl());
                }
            });
            // Only a check value of 1 shows the new badge; both branches are needed because
            // recycled rows carry the old visibility.
            if (learnLists.get(position).getCheck() == 1) {
                holder.iv_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class LearnHolder {

            public TextView tvtitle;
            public TextView tvSubtitle;
            public ImageView ivIcon;

            public View buttom;
            public TextView iv_new;

            public void setbind(View binder) {
                iv_new = (TextView) binder.findViewById(R.id.iv_new);
                this.tvtitle = (TextView) binder.findViewById(R.id.tv_title);
                this.tvSubtitle = (TextView) binder.findViewById(R.id.tv_subtitle);
                this.ivIcon = (ImageView) binder.findViewById(R.id.iv_avatar);
                this.buttom = binder.findViewById(R.id.buttom);
            }
        }


    }


    /**
     * Backed by the shared category list from getheaddates.
     */
    private class GridAdapter extends ArrayAdapter<WikicategoryData> {
        public GridAdapter(Context context, int resource, List<WikicategoryData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WikiHeadHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wikihead_grid, parent, false);
                holder = new WikiHeadHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid);
                holder.tvdes = (TextView) convertView.findViewById(R.id.tv_grid_item);
                convertView.setTag(holder);
            } else {
                holder = (WikiHeadHolder) convertView.getTag();
            }
            String imgUrl = getItem(position).getImgUrl();
            // The full url is stored as the image tag, even when the path is empty.
            holder.iv.setTag("http://static.health-app.example" + imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                OpenActionUtil.loadImage(WIKIActivity.this, "http://static.health-app.example" + imgUrl, holder.iv, R.drawable.app_defalut_new);
            } else {
                holder.iv.setImageResource(R.drawable.app_defalut_new);
            }
            holder.tvdes.setText(getItem(position).getTitle());
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes a page-view log entry on every resume.
        LogController.insertLog("page-encyclo");
    }


    /**
     * Static, so it has no hidden reference to the activity, and each callback first checks that
     * the weak reference still holds one.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<WIKIActivity> activityWR;

        public MedicalListenerImpl(WIKIActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable data, String apiPath, int tag, final int opFlag) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        @Override
        public void successResult(final Serializable data, String apiPath, int tag, int opFlag) {
            if (activityWR != null && activityWR.get() != null) {
                final WIKIActivity courseListActivity = activityWR.get();
                // The two requests share this listener and are told apart by api path; any path
                // other than the course one is handled as the category reply.
                if (apiPath.equals("api/trilog/1.0/md_trilog_knowleges_info")) {
                    // A null course reply still builds the adapters, leaving the list empty, and
                    // still requests the categories.
                    if (data == null) {
                        courseListActivity.iniDatas();
                        MedicalApiManager.getInstance().getEncyclopaediaClassList(MedicalListenerImpl.this);
                    } else {
                        CourseListData courseData = (CourseListData) data;
                        courseListActivity.learnLists = courseData.getStat();
                        courseListActivity.bannerUrl = courseData.getBanner_url();
                        courseListActivity.iniDatas();
                        // the category grid is loaded once the course list has arrived
                        MedicalApiManager.getInstance().getEncyclopaediaClassList(MedicalListenerImpl.this);
                    }
                } else {
                    // Null category data leaves the grid empty after the dialog is hidden.
                    courseListActivity.hideLoadDialog();
                    if (data == null) {
                        return;
                    } else {

                        WiKICategoryListData WiKICateData = (WiKICategoryListData) data;
                        // Appends rather than replaces, so a second category reply would add its
                        // entries again.
                        courseListActivity.getheaddates().addAll(WiKICateData.getEntryClassList());
                        if (courseListActivity.gridAdpter != null) {
                            courseListActivity.gridAdpter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }


}
