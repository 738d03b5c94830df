/*
 * Binds InformMsg notices to rows with an icon, a title, the text, a time label and an unread
 * marker. The time label shows HH:mm when the notice falls on the same yy-MM-dd day as nowDay, and
 * otherwise shows that date. Rows are recycled through a Holder in the view tag, and setData swaps
 * the list and redraws.
 */
package com.welletix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.model.InformMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MsgCenterListAdapter extends BaseAdapter {

    private SimpleDateFormat simpleMinute = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat simpleDay = new SimpleDateFormat("yy-MM-dd");
    private Context context;
    private List<InformMsg> informMsgs;
    private String nowDay;

    public MsgCenterListAdapter(Context context, List<InformMsg> informMsgs) {
        super();
        this.context = context;
        this.informMsgs = informMsgs;
        // Fixed at construction, so the same-day test compares against the day the adapter was
        // created.
        nowDay = simpleDay.format(new Date());
    }

    @Override
    public int getCount() {
        return informMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder;
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.item_list_msg, null);
            holder = new Holder();
            holder.imgHeadIcon = (ImageView) converView.findViewById(R.id.img_headicon);
            // The unread marker id comes from the jkysim module's resources, not this app's R.
            holder.imgUnread = (ImageView) converView.findViewById(com.welletix.jkysim.R.id.img_unread);
            holder.tvNoticeTitle = (TextView) converView.findViewById(R.id.tv_notice_title);
            holder.tvNoticeTime = (TextView) converView.findViewById(R.id.tv_notice_time);
            holder.tvNoticeDesc = (TextView) converView.findViewById(R.id.tv_desc);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        InformMsg informMsg = informMsgs.get(position);
        // A non-empty icon path gets the static host prefix; otherwise the default image is set
        // directly.
        if (!TextUtils.isEmpty(informMsg.getIconUrl())) {
            String url = "http://static-image.example" + informMsg.getIconUrl();
            OpenActionUtil.loadImage(context, url, holder.imgHeadIcon, com.welletix.jkysim.R.drawable.default_bg_border);
        } else {
            holder.imgHeadIcon.setImageResource(com.welletix.jkysim.R.drawable.default_bg_border);
            // The informId string is stored under glide_iv_tag only on this default-image path.
            holder.imgHeadIcon.setTag(com.welletix.jkysim.R.id.glide_iv_tag, "" + informMsg.getInformId());
        }

        try {
            String addTimeText = "" + informMsg.getAddTime();
            long addTime;
            // More than 10 digits is read as milliseconds and fewer as seconds times 1000, so
            // 1500000000 becomes 1500000000000.
            if (addTimeText != null && addTimeText.length() > 10) {
                addTime = informMsg.getAddTime();
            } else {
                addTime = informMsg.getAddTime() * 1000L;
            }
            String newDate = simpleDay.format(new Date(addTime));
            // Both values are formatted with simpleDay, so the comparison is by calendar day in
            // the default time zone.
            if (nowDay.equals(newDate)) {
                holder.tvNoticeTime.setText(simpleMinute.format(new Date(addTime)));
            } else {
                holder.tvNoticeTime.setText(newDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvNoticeTitle.setText(informMsg.getTitle());
        holder.tvNoticeDesc.setText(informMsg.getInformText());
        String status = null;
        try {
            // A null status throws here and falls back to "0", so the notice shows as unread.
            status = informMsg.getStatus().toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = "0";
        }
        if ("0".equals(status)) {
            holder.imgUnread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the row layout does not shift between read
            // and unread.
            holder.imgUnread.setVisibility(View.INVISIBLE);
        }
        return converView;
    }

    /**
     * Replaces the list reference, then asks the list view to redraw.
     */
    public void setData(List<InformMsg> informMsgs) {
        this.informMsgs = informMsgs;
        notifyDataSetChanged();
    }

    class Holder {
        ImageView imgHeadIcon;
        ImageView imgUnread;
        TextView tvNoticeTitle;
        TextView tvNoticeTime;
        TextView tvNoticeDesc;
    }
}
