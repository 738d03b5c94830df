/*
 * Shows the entries of one encyclopedia category as a paged list that loads more when pulled up
 * from the bottom. onCreate reads the title and class id from the intent, turns off
 * pull-to-refresh, turns on load-more and requests the first page with offset 0; each load-more
 * sends the current offset. MedicalListenerImpl uses lastid to tell the first page, which builds
 * the adapter and click handler, from later pages, which are appended. Read state is kept in
 * shared preferences keyed by each entry's address; it drives the red dots, and a tap marks the
 * entry read before opening its detail screen.
 */
package com.dorsafen.activity.trilogy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.area_task.TaskAPI;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.WikiListData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class WikiListActivity extends BaseSetMainContentViewActivity {
    /**
     * Stays -1 when the intent carries no class id, and is then sent to the request as is.
     */
    private long classId = -1;
    /**
     * Running count of entries received, sent as the paging offset; 0 means no page has been
     * handled yet. Pages of 20 and then 7 move it 0 to 20 to 27.
     */
    private long lastid = 0;
    XRefreshView xRefreshView;
    WikilistAdapter wikilistAdapter;
    ListView lv;
    /**
     * Intent extra keys, also used by WIKIActivity when it starts this screen.
     */
    public static final String TITLE = "title";
    public static final String CLASSID = "classid";


    /**
     * Wraps the list from the first page; later pages go in through addAll.
     */
    private class WikilistAdapter extends ArrayAdapter<WikiListData.EntryListBean> {
        public WikilistAdapter(Context context, int resource, List<WikiListData.EntryListBean> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final WikiListHolder holder;
            final WikiListData.EntryListBean data = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wikilist, parent, false);
                holder = new WikiListHolder();
                holder.ivRedpoint = (ImageView) convertView.findViewById(R.id.iv_redpoint);
                holder.ivRedpoint1 = (ImageView) convertView.findViewById(R.id.iv_redpoint1);
                holder.ivWiki = (ImageView) convertView.findViewById(R.id.iv_wikiicon);
                holder.tvWiki = (TextView) convertView.findViewById(R.id.tv_wikilisttitle);
                holder.iv_new = (TextView) convertView.findViewById(R.id.iv_new);
                convertView.setTag(holder);
            } else {
                holder = (WikiListHolder) convertView.getTag();
            }
            holder.tvWiki.setText(getItem(position).getTitle());

            // the unread dot sits differently depending on whether the title wraps
            holder.tvWiki.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Line count is only known after layout, which is why this runs in pre-draw.
                    // Two or more lines use ivRedpoint and one line uses ivRedpoint1, and the
                    // other dot is always hidden.
                    if (holder.tvWiki.getLineCount() > 1) {
                        // The default of false means an entry never opened counts as unread, so
                        // its dot shows.
                        if (SpUtil.getSP(context, data.getAddress(), false)) {
                            holder.ivRedpoint.setVisibility(View.GONE);
                        } else {
                            holder.ivRedpoint.setVisibility(View.VISIBLE);
                        }
                        holder.ivRedpoint1.setVisibility(View.GONE);
                    } else {
                        if (SpUtil.getSP(context, data.getAddress(), false)) {
                            holder.ivRedpoint1.setVisibility(View.GONE);
                        } else {
                            holder.ivRedpoint1.setVisibility(View.VISIBLE);
                        }

                        holder.ivRedpoint.setVisibility(View.GONE);
                    }
                    // Removes itself after one run so it does not fire on every frame; returning
                    // true lets the draw go ahead.
                    holder.tvWiki.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });


            // An empty image path sets the default drawable so a recycled row drops the old
            // picture.
            if (!TextUtils.isEmpty(data.getImgUrl())) {
                OpenActionUtil.loadImage(WikiListActivity.this, "http://static.health-app.example" + data.getImgUrl(),
                        holder.ivWiki, R.drawable.app_defalut_new);
            } else {
                holder.ivWiki.setImageResource(R.drawable.app_defalut_new);
            }

            // Only a check value of 1 shows the new badge.
            if (getItem(position).getCheck() == 1) {
                holder.iv_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Cached child views of one entry row, stored in the row's tag.
         */
        private class WikiListHolder {
            public ImageView ivWiki;
            public TextView tvWiki;
            public ImageView ivRedpoint;
            public ImageView ivRedpoint1;
            public TextView iv_new;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        // A missing or empty title becomes an empty string, and the server's class title can
        // replace it later.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }

        classId = getIntent().getLongExtra(CLASSID, -1);
        setMainContentView(R.layout.listview_forsportlist);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefresh);
        // Only pull-up loading is on; the list is never refreshed from the top.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Each load-more sends the current lastid, so it asks for the entries after those
                // already shown.
                MedicalApiManager.getInstance().getEncyclopaediaEntryList(new MedicalListenerImpl(WikiListActivity.this), classId, lastid);
            }
        });
        lv = (ListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The first request goes out with lastid 0, so its reply builds the adapter.
        MedicalApiManager.getInstance().getEncyclopaediaEntryList(new MedicalListenerImpl(WikiListActivity.this), classId,
                lastid);
        showLoadDialog();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes a page-view log entry on every resume.
        LogController.insertLog("page-encyclo-classify");
    }

    /**
     * Static, holding the activity only weakly, so a reply after the screen is gone is ignored.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<WikiListActivity> activityWR;

        public MedicalListenerImpl(WikiListActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable data, String apiPath, int tag, final int opFlag) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
                activityWR.get().xRefreshView.stopLoadMore();
            }
        }

        @Override
        public void successResult(final Serializable data, String apiPath, int tag, int opFlag) {
            if (activityWR != null && activityWR.get() != null) {
                final WikiListActivity WikiListActivity = activityWR.get();
                WikiListActivity.hideLoadDialog();
                try {
                    // First page and later pages are told apart by lastid alone; if the first page
                    // holds no entries lastid stays 0 and the next reply is handled as a first
                    // page again.
                    if (WikiListActivity.lastid == 0) {

                        if (data == null) {
                            return;
                        } else {
                            final WikiListData wikiListData = (WikiListData) data;
                            // The server's category title replaces the intent title only when it
                            // is not empty.
                            if (!TextUtils.isEmpty(wikiListData.getEntryClassTitle())) {
                                WikiListActivity.setTitle(wikiListData.getEntryClassTitle());
                            }

                            // An inner adapter instance tied to this activity, built over the
                            // application context and the first page's list.
                            WikiListActivity.wikilistAdapter = Objects.requireNonNull(WikiListActivity).new WikilistAdapter(WikiListActivity.getApplicationContext(),
                                    R.layout.item_learnknowledges, wikiListData.getEntryList());
                            WikiListActivity.lv.setAdapter(WikiListActivity.wikilistAdapter);
                            WikiListActivity.wikilistAdapter.notifyDataSetChanged();
                            // Set only once, on the first page; appended rows are covered because
                            // the item is looked up by position.
                            WikiListActivity.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // A tap triggers the knowledge task call and saves the entry's
                                    // address as read before opening it.
                                    TaskAPI.getInstance().knowledgeTask(WikiListActivity.getApplicationContext());
                                    SpUtil.inputSP(BaseCommonUtil.context, WikiListActivity.wikilistAdapter.getItem(i).getAddress(), true);
                                    // Both dots are hidden here, because the pre-draw check runs
                                    // only once a bind.
                                    view.findViewById(R.id.iv_redpoint).setVisibility(View.GONE);
                                    view.findViewById(R.id.iv_redpoint1).setVisibility(View.GONE);
                                    try {
                                        // The detail screen is found by class name at run time; if
                                        // it cannot be loaded the stack trace is printed, but the
                                        // read mark is already saved.
                                        Intent intent = new Intent(WikiListActivity, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                                        // The entry address goes in as the page url, together with
                                        // a log action name for the detail page.
                                        intent.putExtra(LanvavioActionHandler.PageToUrl, WikiListActivity.wikilistAdapter.getItem(i).getAddress());
                                        intent.putExtra("counaction", "page-encyclo-detail");
                                        WikiListActivity.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Moves the offset by the number of entries in this page.
                            WikiListActivity.lastid += wikiListData.getEntryList().size();
                            // a page shorter than 20 entries means there is nothing more to load
                            if (wikiListData.getEntryList().size() < 20) {
                                WikiListActivity.xRefreshView.setLoadComplete(true);
                                WikiListActivity.xRefreshView.setPullLoadEnable(false);
                            } else {
                                WikiListActivity.xRefreshView.stopLoadMore();
                            }
                        }

                    } else {
                        // Any exception here, for example from a null page, ends in the catch
                        // below, which only prints it.
                        final WikiListData wikiListData = (WikiListData) data;
                        WikiListActivity.wikilistAdapter.addAll(wikiListData.getEntryList());
                        WikiListActivity.wikilistAdapter.
                                notifyDataSetChanged();
                        WikiListActivity.lastid += wikiListData.getEntryList().size();
                        // The same rule of 20 as on the first page; a full page only stops the
                        // spinner so loading stays on.
                        if (wikiListData.getEntryList().size() < 20) {
                            WikiListActivity.xRefreshView.setLoadComplete(true);
                            WikiListActivity.xRefreshView.setPullLoadEnable(false);
                        } else {
                            WikiListActivity.xRefreshView.stopLoadMore();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
