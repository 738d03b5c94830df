/*
 * Shows a paged list of encyclopedia entries and opens the chosen entry's address in a detail
 * screen. onCreate asks MedicalApiManager for the page held in lastPage, and each load-more at the
 * bottom of the list asks again with the current lastPage. MedicalListenerImpl receives each
 * result: it builds WikilistAdapter and the click handler on page 1 and appends to the adapter on
 * later pages. Opened entries are stored with SpUtil under their address, and the adapter reads
 * that flag to decide whether a row still shows a red dot.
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

/**
 *
 * 百科
 */

public class WikiListActivityForOtherDisease extends BaseSetMainContentViewActivity {

	/**
	 * Page number sent with each list request. It starts at 1 and goes up by one after every
	 * response that is handled. Every page arrives as a List of entries; page 1 also sets up the
	 * adapter.
	 */
	private long lastPage=1;
    /**
     * Intent extra key for the name put before 百科 in the title.
     */
    public static final String TITLE = "title";

    /**
     * Wraps the list and provides the load-more footer. The listener either stops the footer, or
     * marks it complete and disables it when a page holds fewer than 20 entries.
     */
    XRefreshView xRefreshView;
    public static final String CLASSID = "classid";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra of X gives the title X百科. A missing or empty extra falls back to plain 百科.
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title+"百科");
        }else {
            setTitle("百科");
        }
        setMainContentView(R.layout.listview_forsportlist);

        xRefreshView = (XRefreshView) findViewById(R.id.xrefresh);
        // Only bottom loading is enabled and there is no pull-to-refresh, so page 1 is requested
        // from onCreate alone.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // After a first page of 20 entries has been handled, lastPage is 2, so this call
                // asks for page 2.
                MedicalApiManager.getInstance().getEncyclopaediaEntryListForOther(new MedicalListenerImpl(WikiListActivityForOtherDisease.this),
                		lastPage);// 调用接口

            }
        });

        lv = (ListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Sent only after lv and xRefreshView are looked up, because the success handler uses
        // both. Either callback hides the dialog shown below.
        MedicalApiManager.getInstance().getEncyclopaediaEntryListForOther(new MedicalListenerImpl(this),lastPage);// 调用接口
        showLoadDialog();
    }

    /**
     * Static nested class that holds the activity only weakly, so a pending request does not keep
     * a closed screen alive. Once the activity has been collected, both callbacks do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<WikiListActivityForOtherDisease> activityWR;
        public MedicalListenerImpl(WikiListActivityForOtherDisease activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable result, String todo, int httpCode, int errorCode) {
            // An error hides the dialog and stops the load-more footer. lastPage is unchanged, so
            // the next load-more asks for the same page again.
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
                activityWR.get().xRefreshView.stopLoadMore();
            }
        }

        @Override
        public void successResult(Serializable result, String todo, int httpCode, int errorCode) {
            if (activityWR != null && activityWR.get() != null) {
                final WikiListActivityForOtherDisease activity = activityWR.get();
                activity.hideLoadDialog();
                try {
                	// Page 1 creates the adapter and the click handler. A null first page does
                	// none of this and leaves lastPage at 1, so the next load-more asks for page 1
                	// again.
                	if(activity.lastPage==1) {
                		if (result != null) {
                			List<WikiListData.EntryListBean> wikiListDatas = (List<WikiListData.EntryListBean>) result;
                			// Built on the application context with item_learnknowledges as the
                			// resource, but getView inflates item_wikilist itself.
                			activity.wikilistAdapter = activity.new WikilistAdapter(activity.getApplicationContext(), R.layout.item_learnknowledges, wikiListDatas);
                			activity.lv.setAdapter(activity.wikilistAdapter);
                			activity.wikilistAdapter.notifyDataSetChanged();
                			activity.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                				@Override
                				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                					// Reports a knowledge task, then stores true under the entry's
                					// address. getView reads this same key when it chooses whether
                					// to show a red dot.
                					TaskAPI.getInstance().knowledgeTask(activity.getApplicationContext());
                					SpUtil.inputSP(BaseCommonUtil.context, activity.wikilistAdapter.getItem(position).getAddress(), true);
                					// Hides both dots on the clicked row at once, without waiting
                					// for the adapter to rebind it.
                					view.findViewById(R.id.iv_redpoint).setVisibility(View.GONE);
                					view.findViewById(R.id.iv_redpoint1).setVisibility(View.GONE);
                					try {
                						// The detail screen is looked up by class name at run
                						// time. If that class is absent, the click only prints the
                						// stack trace. The address goes in the PageToUrl extra and
                						// counaction names the detail page.
                						Intent intent = new Intent(activity, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                						intent.putExtra(LanvavioActionHandler.PageToUrl, activity.wikilistAdapter.getItem(position).getAddress());
                						intent.putExtra("counaction", "page-encyclo-detail");
                						activity.startActivity(intent);
                					} catch (ClassNotFoundException e) {
                						e.printStackTrace();
                					}
                				}
                			});

        					// A page of 20 entries is taken as full. A shorter page is the last
        					// one, so the footer is marked complete and load-more is turned off. A
        					// full page only stops the footer, and the next scroll requests
        					// lastPage. For example, 20 entries keep paging and 7 entries end it.
        					activity.lastPage = activity.lastPage+1;
        					if(wikiListDatas.size()<20){
			                    activity.xRefreshView.setLoadComplete(true);
			                    activity.xRefreshView.setPullLoadEnable(false);
			                }else{
        						activity.xRefreshView.stopLoadMore();
			                }
                		}
                	}else {
						// Later pages arrive as a List too, as the request asks for a list of entries.
						List<WikiListData.EntryListBean> entryList = (List<WikiListData.EntryListBean>) result;
						activity.wikilistAdapter.addAll(entryList);
		                activity.wikilistAdapter.notifyDataSetChanged();
						activity.lastPage = activity.lastPage+1;
						if(entryList.size()<20){
							activity.xRefreshView.setLoadComplete(true);
							activity.xRefreshView.setPullLoadEnable(false);
						}else{
							activity.xRefreshView.stopLoadMore();
						}
                	}
                } catch (Exception e) {
                	// Any failure while handling a page, such as a result that is not a List,
                	// turns load-more off for good.
                	e.printStackTrace();
                    activity.xRefreshView.setLoadComplete(true);
                    activity.xRefreshView.setPullLoadEnable(false);
                }
            }
        }
    }


    /**
     * Set in onCreate; it gets an adapter only when page 1 arrives.
     */
    ListView lv;
    WikilistAdapter wikilistAdapter;
    /**
     * Inner class so that getView can load images with the activity. Each row keeps a holder in
     * its tag so that recycled rows skip findViewById.
     */
    private class WikilistAdapter extends ArrayAdapter<WikiListData.EntryListBean> {

        public WikilistAdapter(Context context, int resource, List<WikiListData.EntryListBean> doctorChoicePaterntData) {
            super(context, resource, doctorChoicePaterntData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WikiListHolder holder;
            if (convertView == null) {
                // New rows are inflated from item_wikilist and their five child views are looked
                // up once. Recycled rows take the holder back from the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wikilist, parent,false);
                holder = new WikiListHolder();
                holder.ivRedpoint= (ImageView)convertView.findViewById(R.id.iv_redpoint);
                holder.ivRedpoint1 =(ImageView)convertView.findViewById(R.id.iv_redpoint1);
                holder.ivWiki = (ImageView)convertView.findViewById(R.id.iv_wikiicon);
                holder.tvWiki= (TextView)convertView.findViewById(R.id.tv_wikilisttitle);
                holder.iv_new= (TextView)convertView.findViewById(R.id.iv_new);
                convertView.setTag(holder);
            } else {
                holder = (WikiListHolder) convertView.getTag();
            }
           final WikiListData.EntryListBean data = getItem(position);

            holder.tvWiki.setText(getItem(position).getTitle());
            // Which dot to use depends on the title's line count, and that is only known after
            // layout, so the choice waits for the next pre-draw pass.
            ViewTreeObserver viewTreeObserver =   holder.tvWiki.getViewTreeObserver();
            final TextView textView = holder.tvWiki;
            final WikilistAdapter.WikiListHolder finalHolder1 = holder;
            viewTreeObserver.addOnPreDrawListener
                    (new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // A one-line title uses ivRedpoint1 and hides ivRedpoint. A title of
                            // two or more lines does the reverse. Either dot shows only while no
                            // true flag is stored for the entry's address, that is, until the
                            // entry is clicked.
                            int p = textView.getLineCount();
                            if (p <=1) {
                                boolean flag = (Boolean) SpUtil.getSP(context,data.getAddress(),false);
                                if(flag){
                                    finalHolder1.ivRedpoint1.setVisibility(View.GONE);
                                }else{
                                    finalHolder1.ivRedpoint1.setVisibility(View.VISIBLE);
                                }
                                finalHolder1.ivRedpoint.setVisibility(View.GONE);
                            }else {
                                boolean flag = (Boolean) SpUtil.getSP(context,data.getAddress(),false);
                                if(flag){
                                    finalHolder1.ivRedpoint.setVisibility(View.GONE);
                                }else{
                                    finalHolder1.ivRedpoint.setVisibility(View.VISIBLE);
                                }

                                finalHolder1.ivRedpoint1.setVisibility(View.GONE);
                            }
                            // Removed after its first run, so each bind leaves at most one pending
                            // listener. Returning true lets the frame draw.
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });


            // The image URL is the relative imgUrl appended to a fixed host. An empty imgUrl sets
            // the default drawable, which also replaces any image left over from a recycled row.
            if (!TextUtils.isEmpty(data.getImgUrl())) {
            	OpenActionUtil.loadImage(WikiListActivityForOtherDisease.this, "http://static.health-assets.example" + data.getImgUrl(), holder.ivWiki, R.drawable.app_defalut_new);
            } else {
                holder.ivWiki.setImageResource(R.drawable.app_defalut_new);

            }
            // A check value of 1 shows the new label. Any other value hides it.
            if(getItem(position).getCheck()==1){
                holder.iv_new.setVisibility(View.VISIBLE);
            }else{
                holder.iv_new.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class WikiListHolder {
            public ImageView ivWiki,ivRedpoint,ivRedpoint1;
            public TextView tvWiki,iv_new;
        }
       }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page event every time the screen comes to the foreground, not only when it
        // first opens.
        LogController.insertLog("page-encyclo-classify");
    }

}
