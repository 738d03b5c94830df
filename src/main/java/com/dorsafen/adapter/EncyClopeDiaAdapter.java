/*
 * Binds a list of encyclopedia entries to rows that each show a title, a subtitle and an image.
 * The activity and the list are kept as passed to the constructor. getView reads the list by
 * position on every call, so changes to the list appear once the list view redraws. Images go
 * through OpenActionUtil, using a fixed host prefix joined to each entry's image path.
 */
package com.dorsafen.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.medical_service.R;
import com.dorsafen.result.EncyRecommentData;

import java.util.List;

public class EncyClopeDiaAdapter extends BaseAdapter {
    /**
     * The same activity is handed to the image loader and is used to build the inflater.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<EncyRecommentData.EntryListEntity> entryList;

    public EncyClopeDiaAdapter(Activity context, List<EncyRecommentData.EntryListEntity> listEntries){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        entryList = listEntries;
    }

    @Override
    public int getCount() {
        return entryList.size();
    }

    @Override
    public EncyRecommentData.EntryListEntity getItem(int position) {
        return entryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once. The holder stored as the view's
        // tag lets recycled rows skip findViewById.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_encyclopedia,parent,false);
            holder.encyclopedia_iv = (ImageView) convertView.findViewById(R.id.encyclopedia_iv);
            holder.encyclopedia_title = (TextView) convertView.findViewById(R.id.encyclopedia_title);
            holder.encyclopedia_subtitle = (TextView) convertView.findViewById(R.id.encyclopedia_subtitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        EncyRecommentData.EntryListEntity entryListEntity = entryList.get(position);
        holder.encyclopedia_title.setText(entryListEntity.getTitle());
        holder.encyclopedia_subtitle.setText(entryListEntity.getSubTitle());
        // A null or empty image path sets the default avatar directly, which also clears a
        // recycled row's old picture. Otherwise the path is appended to the host prefix unchanged,
        // so "/a.png" becomes prefix + "/a.png", and the same avatar drawable is passed to the
        // loader.
        if (!TextUtils.isEmpty(entryListEntity.getImgUrl())){
            OpenActionUtil.loadImage(mContext, "http://static.images.example"+entryListEntity.getImgUrl(),holder.encyclopedia_iv,R.drawable.social_new_avatar);}else{
            holder.encyclopedia_iv.setImageResource(R.drawable.social_new_avatar);
        }
        return  convertView;
    }

    class ViewHolder{
        ImageView encyclopedia_iv;
        TextView encyclopedia_title;
        TextView encyclopedia_subtitle;
    }
}
