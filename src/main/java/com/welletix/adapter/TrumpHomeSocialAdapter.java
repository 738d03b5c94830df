/*
 * Binds a list of Dynamic posts to ListView rows, reusing recycled row views and a holder of child
 * views cached in each view's tag. For each post it fills the author avatar, the first picture,
 * the name, the relative time, the title, the topic tag, the counts, and one inflated child row
 * per comment. A null list entry shows a default layout instead of the content layout. One shared
 * click listener reads the row position stored on the clickable layout, logs the click with a
 * 1-based position, and opens the post's detail page from the current top activity.
 */
package com.welletix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.tools.IntentUtil;
import com.cyrera.data.Comment;
import com.cyrera.data.Dynamic;
import com.welletix.jkysbase.bassclass.BaseTopActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TrumpHomeSocialAdapter extends BaseAdapter {



    private Context                 context;//上下文对象

    /**
     * Stored by reference and not copied, so changes the caller makes to this list show up on the
     * next getView; it must not be null because size() and get() are called on it directly.
     */
    private List<Dynamic>           dynamicList;//专家社交动态列表数据


    public TrumpHomeSocialAdapter(Context context,List<Dynamic> datas) {
        // Only the application context is kept, so every inflation in this adapter uses it rather
        // than the context passed in.
        this.context = context.getApplicationContext();
        this.dynamicList = datas;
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
        // The position is the id, so ids are not stable when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JkysLog.d("TrumpZernLis", "---" + position);

        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.trump_home_lv_item, parent, false);
        }
        // A freshly inflated view has no tag, so the holder is built once per view and then reused
        // for every later position the view is recycled to.
        THLAdapterHolder holder = (THLAdapterHolder) view.getTag();

        if (holder == null) {

            holder = new THLAdapterHolder();
            holder.title = (TextView) view
                            .findViewById(R.id.trump_home_lv_item_title);
            holder.name = (TextView) view
                            .findViewById(R.id.trump_home_lv_item_name);
            holder.time = (TextView) view
                            .findViewById(R.id.trump_home_lv_item_publish_time);
            holder.avatar = (CircleImageView) view
                            .findViewById(R.id.trump_home_lv_item_avatar);
            holder.picture = (ImageView) view
                            .findViewById(R.id.trump_home_lv_item_publish_picture);
            holder.tag = (TextView) view.findViewById(R.id.trump_home_lv_item_tag);
            holder.commendNum = (TextView) view
                            .findViewById(R.id.trump_home_lv_item_commend_num);
            holder.dianzanNum = (TextView) view
                            .findViewById(R.id.trump_home_lv_item_dianzan_num);
            holder.largeLine = view
                            .findViewById(R.id.trump_home_lv_item_last_large_line);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.trump_home_lv_item_commend_ll);
            holder.haveNetll = (LinearLayout) view.findViewById(R.id.trump_home_social_list_item_have_net);
            holder.defalutll = (LinearLayout) view.findViewById(R.id.trump_home_social_list_item_default);
            holder.haveNetOnclickll = (LinearLayout) view.findViewById(R.id.trump_home_social_list_item_have_net_onclick_ll);

            view.setTag(holder);
        }

        Dynamic dynamic = dynamicList.get(position);
        // A null entry hides the content layout and shows the default one, so a recycled view
        // never keeps the previous post's content visible.
        if(dynamic!=null){
            holder.haveNetll.setVisibility(View.VISIBLE);
            holder.defalutll.setVisibility(View.GONE);
            // The listener is shared by all rows, so the position travels on the view's tag; it
            // must be reset on each bind because recycled views carry the old position.
            holder.haveNetOnclickll.setTag(position);
            holder.haveNetOnclickll.setOnClickListener(itemLis);

            // getOwner() is dereferenced without a null check here. Image paths are relative and
            // are appended to the fixed image host.
            if(!TextUtils.isEmpty(dynamic.getOwner().getImgUrl())){
                ImageLoadManager.loadImageByDefaultImage("http://static-image.healthapp.example"+dynamic.getOwner().getImgUrl(),holder.avatar,com.welletix.jkysim.R.drawable.social_new_avatar);
            }else{
                holder.avatar.setImageResource(com.welletix.jkysim.R.drawable.social_new_avatar);
            }
            // Only the first image of the post is shown; with no images the picture view is
            // hidden.
            if(dynamic.getImages()!=null&&dynamic.getImages().size()>0){
                holder.picture.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(dynamic.getImages().get(0))){
                    ImageLoadManager.loadImageByDefaultImage("http://static-image.healthapp.example"+dynamic.getImages().get(0),holder.picture,R.drawable.gray_bg_selected2);
                }else{
                    // An empty first image path falls back to the avatar drawable.
                    holder.picture.setImageResource(com.welletix.jkysim.R.drawable.social_new_avatar);
                }
            }else{
                holder.picture.setVisibility(View.GONE);
            }
            holder.name.setText(dynamic.getOwner().getUserName());
            holder.time.setText(TimeUtil.getInterval(dynamic.getCreatedTime()));
            holder.title.setText(dynamic.getTitle());
            // For example, a topic named "Diet" gives "# Diet"; no topic clears the tag text.
            holder.tag.setText((dynamic.getTopic()!=null)?"# "+dynamic.getTopic().getName():"");
            holder.commendNum.setText(""+dynamic.getCommentCount());
            holder.dianzanNum.setText(""+dynamic.getLikeCount());

            // Recycled views still hold the previous row's comment views, so without this step
            // comments from earlier rows would pile up.
            holder.linearLayout.removeAllViews();
            if(dynamic.getCommentList()!=null&&dynamic.getCommentList().size()>0){
                for (int i = 0; i < dynamic.getCommentList().size(); i++) {
                    final Comment comment = dynamic.getCommentList().get(i);
                    // Inflated with no parent, so the layout params are set by hand below before
                    // adding.
                    LinearLayout commendLinear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_layout, null);
                    CircleImageView cavar = (CircleImageView) commendLinear.findViewById(R.id.trump_home_lv_item_comment_avatar);
                    TextView commentContent = (TextView) commendLinear.findViewById(R.id.trump_home_lv_item_comment_content);
                    // With no owner or an empty avatar path, the default avatar is shown.
                    if(comment.getOwner()!=null&&!TextUtils.isEmpty(comment.getOwner().getImgUrl())){
                        ImageLoadManager.loadImageByDefaultImage("http://static-image.healthapp.example"+comment.getOwner().getImgUrl(),cavar,com.welletix.jkysim.R.drawable.social_new_avatar);
                    }else{
                        cavar.setImageResource(com.welletix.jkysim.R.drawable.social_new_avatar);
                    }

                    if(comment!=null){
                        String commendStr;
                        // Without an owner the text starts with " : ", for example " : Nice post".
                        if(comment.getOwner()!=null){
                            commendStr= comment.getOwner().getUserName()+": "+comment.getContent();
                        }else{
                            commendStr= " : "+comment.getContent();
                        }
                        commentContent.setText(commendStr);
                    }

                    LinearLayout.LayoutParams lp=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 20 is a pixel top margin, not a density-independent value.
                    lp.setMargins(0,20,0,0);
                    commendLinear.setLayoutParams(lp);

                    holder.linearLayout.addView(commendLinear);
                }
            }
        }else{
            holder.haveNetll.setVisibility(View.GONE);
            holder.defalutll.setVisibility(View.VISIBLE);

        }

        // The large divider shows only under the last row; for a list of 5 items that is position
        // 4.
        if (dynamicList.size() - 1 == position) {
            holder.largeLine.setVisibility(View.VISIBLE);
        } else {
            holder.largeLine.setVisibility(View.GONE);
        }
        return view;
    }

    private View.OnClickListener itemLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() instanceof  Integer){
                Integer pos=(Integer)v.getTag();//位置从0开始

                // A stale tag is ignored; for example, after the list shrinks to 3 items, a click
                // carrying position 3 does nothing, and neither does one on a null entry.
                if(dynamicList.size()-1>=pos&&dynamicList.get(pos)!=null){

                    // Without a current top activity the click is dropped with no log entry.
                    if(BaseTopActivity.getTopActivity()!=null){
                        JkysLog.d("TrumpZernLisOnClick", "---" + pos);
                        // The log uses a 1-based position, so the first row (pos 0) is logged as
                        // 1.
                        int pp=pos+1;
                        LogController.insertLog("event-short-topic-list-trump-"+dynamicList.get(pos).getDynamicId()+"-"+pp);//点击事件log
                        IntentUtil.startIntent("page-forum-topic-detail-"+dynamicList.get(pos).getDynamicId(), (BaseTopActivity)BaseTopActivity.getTopActivity(), null);
                    }

                }

            }

        }
    };

    class THLAdapterHolder {
        private TextView  title, time, commendNum, name, dianzanNum;
        private CircleImageView avatar;
        private ImageView picture;
        private TextView  tag;
        private View largeLine;
        private LinearLayout linearLayout;
        private LinearLayout haveNetll;
        private LinearLayout defalutll;
        private LinearLayout haveNetOnclickll;
    }
}
