/*
 * Lists the templates of one type, whose id is passed as the "id" argument by getInstance. Present
 * fetches the list through GuideService, copies the first group's templates into a new ArrayList,
 * and hands it to the adapter, which it creates on first delivery and updates after that. A tap
 * either posts a ChooseTemplateEvent, when the host activity's intent carries fromOtherSend, or
 * opens SendTemplateActivity. A long press on a template whose type does not contain "系统" offers
 * edit or delete; a successful delete refetches the list. The fragment is registered with EventBus
 * from onViewCreated until onDestroyView, so a TemplateRequestEvent with a matching id also
 * triggers a refetch.
 */
package com.welletix.imappend.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.imappend.R;
import com.welletix.imappend.activity.SendTemplateActivity;
import com.welletix.im.model.event.ChooseTemplateEvent;
import com.welletix.imappend.event.TemplateRequestEvent;
import com.welletix.imappend.present.BaseFragmentPresent;
import com.welletix.jkysapi.GuideService;
import com.welletix.im.model.TemplateListRespBody;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkyswidget.BaseTopFragment;
import com.welletix.jkysbase.widget.CommonDialog;
import com.ixrelor.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送模版列表
 */
public class TemplateFragment extends BaseTopFragment {
    /**
     * Type id from the arguments. It is narrowed to int when it is sent to the server and when it
     * is passed as "typeID" for editing.
     */
    private long templateid;

    RecyclerView recyclerView;
    TemAdapter adapter;
    CommonDialog commonDialog;
    Present mPresent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view has a new RecyclerView, so the adapter is reset and setTemplataDatas
        // builds and attaches a new one.
        adapter = null;
        // getArguments is only filled when the fragment is created through getInstance.
        templateid = getArguments().getLong("id");
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_templates);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPresent = new Present(this);
        mPresent.queryDatas();
        // Registration is paired with unregister in onDestroyView, so events are received only
        // while a view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread. The int id is
     * widened to long for the comparison, so events for other types are ignored.
     */
    public void onEventMainThread(TemplateRequestEvent event) {
        if (templateid == event.getTypeId())
            mPresent.queryDatas();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setTemplataDatas(ArrayList<TemplateListRespBody.Template> templataDatas) {
        // The first result creates and attaches the adapter; later results replace its list and
        // refresh it.
        if (adapter == null) {
            adapter = new TemAdapter(templataDatas);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else
            adapter.setTemplateListBeans(templataDatas);
    }

    public static TemplateFragment getInstance(long id) {
        TemplateFragment templateFragment = new TemplateFragment();
        Bundle b = new Bundle();
        b.putLong("id", id);
        templateFragment.setArguments(b);
        return templateFragment;
    }

    private class TemAdapter extends RecyclerView.Adapter<TemViewHolder> {

        ArrayList<TemplateListRespBody.Template> templateListBeans;

        public TemAdapter(ArrayList<TemplateListRespBody.Template> templateBeans) {
            this.templateListBeans = templateBeans;
            notifyDataSetChanged();
        }

        public void setTemplateListBeans(ArrayList<TemplateListRespBody.Template> templateListBeans) {
            this.templateListBeans = templateListBeans;
            notifyDataSetChanged();
        }

        @Override
        public TemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_select_template_new, parent, false));
        }

        @Override
        public void onBindViewHolder(TemViewHolder holder, int position) {
            holder.bindData(templateListBeans.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return templateListBeans == null ? 0 : templateListBeans.size();
        }
    }

    private class TemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView title;

        TemplateListRespBody.Template mTemplate;

        public TemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        /**
         * Holders are recycled, so mTemplate and the listeners are set again on every bind; the
         * handlers always act on the template currently shown.
         */
        public void bindData(TemplateListRespBody.Template template) {
            mTemplate =  template;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // For example, type "X" and title "Y" display as "【X】Y".
            title.setText("【" + template.getType() + "】" + template.getTitle());
        }

        @Override
        public void onClick(View v) {
            // The flag is read from the host activity's intent and defaults to false when it is
            // absent.
            boolean fromOtherSend = getActivity().getIntent().getBooleanExtra("fromOtherSend", false);
            if (fromOtherSend) {
                //跳转去其他地方了
                ChooseTemplateEvent chooseTemplateEvent = new ChooseTemplateEvent();
                chooseTemplateEvent.setContent(mTemplate.getContent());
                chooseTemplateEvent.setType(mTemplate.getType());
                EventBus.getDefault().post(chooseTemplateEvent);
            } else {
                Intent i = new Intent(getActivity(), SendTemplateActivity.class);
                // This putExtra call compiles only because Template is Serializable or Parcelable;
                // the same object is sent unchanged, with no issend flag.
                i.putExtra("templateBean", mTemplate);
                startActivity(i);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            boolean res = false;
            // Templates whose type contains "系统" get no menu. Returning false leaves the long
            // press unconsumed, so the touch can still end in a normal click.
            if (getActivity()!=null && !mTemplate.getType().contains("系统"))  {
                // The dialog is shown before its content is set, so the lookups below run on the
                // view that is showing.
                final Dialog myDialog = new Dialog(getActivity(), R.style.progress_dialog_loading);
                myDialog.show();
                myDialog.setCancelable(true);
                myDialog.getWindow().setContentView(R.layout.dialog_select_template_long_click);
                TextView mTvDelete = (TextView) myDialog.getWindow().findViewById(R.id.tv_delete);
                TextView mTvEdit = (TextView) myDialog.getWindow().findViewById(R.id.tv_edit);

                mTvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),SendTemplateActivity.class);
                        intent.putExtra("templateBean",mTemplate);
                        // issend=false and typeID mark this launch as editing instead of sending.
                        intent.putExtra("issend",false);
                        intent.putExtra("typeID",(int)templateid);
                        startActivity(intent);
                        myDialog.dismiss();
                    }
                });

                mTvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is asynchronous; the list is only refreshed once the server
                        // answers successfully.
                        mPresent.deleteTemplate((int)mTemplate.getId());
                        myDialog.dismiss();
                    }
                });

                // Tapping the outer area of the menu closes it without any action.
                myDialog.findViewById(R.id.rel_main)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });

                res = true;
            }
            return res;
        }
    }


    /**
     * Static, so it holds the fragment only through BaseFragmentPresent. Every entry point and
     * success callback returns early when isAviable() is false.
     */
    private static class Present extends BaseFragmentPresent<TemplateFragment> {

        public Present(TemplateFragment fragment) {
            super(fragment);
        }

        public void queryDatas() {
            if (!isAviable()) return;
            // The application context is passed so the service does not keep the activity.
            new GuideService(getFragment().getActivity().getApplicationContext())
                .getTemplateList(new GWApiSubscriber<TemplateListRespBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JkysLog.e("template_api","getTemplateList onError"+e.getMessage());
                    }

                    @Override
                    public void onNext(TemplateListRespBody templateListRespBodyMedicalResp) {
                        JkysLog.e("template_api","getTemplateList templateListRespBodyMedicalResp");
                        if (!isAviable() || templateListRespBodyMedicalResp == null) return;
                        // Only the first element of getList() is used, and its templates become
                        // the whole list.
                        final List<TemplateListRespBody.Template> datas = templateListRespBodyMedicalResp
                                .getList().get(0).getTemplateList();
                        setTemplates(datas);
                    }
                }, (int) getFragment().templateid);
        }

        public void deleteTemplate(int templateId){
            if (!isAviable())return;
            new GuideService( getFragment().getActivity().getApplicationContext()).deleteTemplate(new GWApiSubscriber<ActionBase>() {
                @Override
                public void onCompleted() {}
                @Override
                public void onError(Throwable e) {
                    JkysLog.e("template_api","deleteTemplate onError"+e.getMessage());
                }
                @Override
                public void onNext(ActionBase objectMedicalResp) {
                    if (!isAviable())return;
                    ((BaseActivity) getFragment().getActivity()).hideLoadDialog();
                    // Refetches so the deleted template disappears from the list.
                    queryDatas();
                }
            },templateId);

        }

        public void setTemplates(List<TemplateListRespBody.Template> templates) {
            TemplateFragment fragment = getFragment();
            if (fragment != null)
                fragment.setTemplataDatas(new ArrayList<TemplateListRespBody.Template>(templates));
        }
    }
}
