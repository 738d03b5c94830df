/*
 * Shows a pageable list of evaluation comments for the diabetes type read in onResume. The first
 * rows come from the "comments" argument when the view is built. The index request fired on every
 * onResume replaces them when it returns a non-empty list. Pulling up at the bottom asks for the
 * page after minId, the id of the last loaded comment. Both requests report to a static listener
 * that reaches the fragment through a weak reference, then swaps or extends the list, moves minId
 * and sets the XRefreshView footer state. CommentsAdpter renders each row.
 */
package com.dorsafen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.TrilogyEvaluateData;
import com.dorsafen.result.TrilogyEvaluateDataGW;
import com.dorsafen.result.TrilogyIndexData;
import com.dorsafen.view.CustomLinearStar;
import com.ixrelor.base.BaseFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommentsFragment extends BaseFragment {
    private CommentsAdpter adpter;
    private String type;
    ListView lvComments;

    XRefreshView xRefreshView;
    /**
     * Backing list of the current adapter; the index response replaces it with a new list object.
     */
    ArrayList<TrilogyEvaluateData> commentses;
    /**
     * Paging cursor sent by loadMoreInfo, holding the id of the last comment shown; 0 when none is
     * known.
     */
    private long minId = 0;
    private long timenow;


    private void initView(View view) {
        timenow = System.currentTimeMillis();
        lvComments = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        xRefreshView= view.findViewById(R.id.xrefresh);
        // Paging is pull-up only: auto load and pull-down refresh are off, and the list is
        // refreshed by the request in onResume instead.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadMoreInfo();
            }
        });
        commentses = new ArrayList<>();
        List<TrilogyEvaluateData> comments=new ArrayList<TrilogyEvaluateData>();
        // When the argument holds no list, comments stays the empty list made above and commentses
        // stays empty.
        if(getArguments().getSerializable("comments")!=null) {
            comments = (List<TrilogyEvaluateData>) getArguments().getSerializable("comments");
            commentses.addAll(comments);
        }
       // minId takes the id of the last argument comment; a last id of 70 gives 70. On an empty
       // list get(-1) throws and minId falls back to 0.
       try {
           minId=comments.get(comments.size()-1).getId().longValue();
       }catch (Exception e){
           minId=0;
       }

        adpter = new CommentsAdpter(getActivity(), R.layout.item_comments_diabete_list, commentses);
        lvComments.setAdapter(adpter);
        adpter.notifyDataSetChanged();
    }

    private void loadMoreInfo() {
        // Asks for the page after minId, using the type from the latest onResume; the result
        // arrives in MedicalListenerImpl under the evaluates tag.
        MedicalApiManager.getInstance().evaluateLoadMore(minId,type,new MedicalListenerImpl(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_common_fortoolbar, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type is read again on every resume and reused by later load-more requests.
        type= OpenActionUtil.find("testDiabeteType");
        MedicalApiManager.getInstance().trilogyIndexRequest(new MedicalListenerImpl(this),type);
    }

    /**
     * Static, with a weak reference, so a pending request does not keep a destroyed fragment
     * alive.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<CommentsFragment> fragmentWR;

        public MedicalListenerImpl(CommentsFragment fragment) {
            fragmentWR = new WeakReference<>(fragment);
        }

        @Override
        public void errorResult(Serializable res, String apitag, int statusCode, int errorCode) {
            // On failure only the load-more spinner stops; minId is unchanged, so the next pull
            // retries the same page.
            if(fragmentWR!=null&&fragmentWR.get()!=null) {
                fragmentWR.get().xRefreshView.stopLoadMore();
            }
        }

        @Override
        public void successResult(Serializable res, String apitag, int statusCode, int errorCode) {
            // Results that arrive after the fragment is collected or detached are dropped, because
            // building an adapter needs the activity.
            if (fragmentWR == null || fragmentWR.get() == null || fragmentWR.get().getActivity() == null)
                return;
            CommentsFragment fragment = fragmentWR.get();
            // Results are dispatched by API tag, and any other tag is ignored.
            if (apitag.equals("api/trilog/1.0/md_trilog_index")) {
                TrilogyIndexData data = (TrilogyIndexData) res;
                // An empty index result leaves the list already shown in place.
                if (data.getEvaluates() != null && data.getEvaluates().size() > 0) {
                    fragment.commentses=data.getEvaluates();
                    fragment.minId=fragment.commentses.get(fragment.commentses.size() - 1).getId();

                    // The listener is static, so the inner adapter class needs the fragment named
                    // before new. A new adapter is built because the old one still points at the
                    // replaced list.
                    fragment. adpter = Objects.requireNonNull(fragment).new CommentsAdpter(fragment.getActivity(), R.layout.item_comments_diabete_list,fragment. commentses);
                    fragment.lvComments.setAdapter(fragment.adpter);
                    fragment.adpter.notifyDataSetChanged();
                    // Clears any earlier no-more-data state so pull-up loading works again on the
                    // fresh list.
                    fragment.xRefreshView.setLoadComplete(false);
                }
            }else if(apitag.equals("api/trilog/1.0/md_trilog_evaluates")){
                // Responses of any other class are ignored.
                if(!(res instanceof TrilogyEvaluateDataGW)){
                    return;
                }
                List<TrilogyEvaluateData> goodslist = ((TrilogyEvaluateDataGW)res).getList();
                if (goodslist!=null&&goodslist.size()>0){
                    // ArrayAdapter.addAll appends to the list given to its constructor and
                    // notifies the view. items holds that same list, so getView sees the new rows.
                    fragment.adpter.addAll(goodslist);
                    fragment.minId=goodslist.get(goodslist.size() - 1).getId();
                    fragment.xRefreshView.stopLoadMore();
                }else {
                    // An empty page means nothing further is left, so the footer is marked
                    // complete.
                    fragment.xRefreshView.setLoadComplete(true);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
          initView(view);
    }


    /**
     * Renders one comment per row. items is the same list the ArrayAdapter base holds, so changes
     * made through the base are visible here.
     */
    class CommentsAdpter extends ArrayAdapter<TrilogyEvaluateData> {

        List<TrilogyEvaluateData> items;

        public CommentsAdpter(Context context, int resource, List<TrilogyEvaluateData> objects) {
            super(context, resource, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row's views are found once and kept in a ViewHolder stored in the tag, so
            // recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_comments_diabete_list, null);
                holder = new ViewHolder();
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.star = convertView.findViewById(R.id.stars);
                holder.tvName = convertView.findViewById(R.id.tv_comment);
                holder.iv = convertView.findViewById(R.id.iv_comment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //展示内容
            TrilogyEvaluateData data = items.get(position);
            // The update time is shown as a relative interval computed by TimeUtil.
            holder.tv_time.setText(TimeUtil.getInterval(data.getUpdTime()));
            holder.tvName.setText(data.getNickName());
            holder.star.setStartNumber(data.getStars());
            // A relative image path is appended to a fixed static-host prefix.
            if(!TextUtils.isEmpty(data.getImgUrl())) {
                OpenActionUtil.loadImage(CommentsFragment.this, "http://static.health-app.example"+data.getImgUrl(), holder.iv, R.drawable.default_medicalservice);
            }
            else {
                // The placeholder is set explicitly so a recycled row does not keep the previous
                // row's picture.
                holder.iv.setImageResource(R.drawable.default_medicalservice);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_time;
            public TextView tvName;
            public CustomLinearStar star;
            public ImageView iv;
        }

    }

}
