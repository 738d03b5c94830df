/*
 * Supplies image views for a list of image paths as an endless, wrapping sequence. getCount
 * reports Integer.MAX_VALUE, and each position maps to position mod list size, so position 7 over
 * three paths shows the path at index 1. Each non-empty path is appended to a fixed image host and
 * loaded with a placeholder; an empty path shows the placeholder directly.
 */
package com.ixrelor.area_patient.area_recipe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysopenframework.ImageLoadManager;

import java.util.List;

public class RecipeMethodAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;


    public RecipeMethodAdapter(Context context,List<String> list){
        super();
        this.mContext=context;
        // A null or empty list leaves mList null; getView then leaves the view unfilled, but
        // getItem and getItemId divide by its size, so they need setData with a non-empty list
        // first.
        if(list != null && list.size()>0){
            mList=list;
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i%mList.size());
    }

    @Override
    public long getItemId(int i) {
        return i%mList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if(view==null){
            holderView = new HolderView();
            view=LayoutInflater.from(mContext).inflate(R.layout.match_league_round_item,viewGroup,false);
            holderView.imageView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holderView);
        }
        else{

            holderView= (HolderView) view.getTag();
        }

        if(mList != null && mList.size()>0){
            int index = i%mList.size();

            String url = mList.get(index);
            if(!TextUtils.isEmpty(url)) {
                ImageLoadManager.loadImageByDefaultImage("http://static-image.91jkys.com" +url,holderView.imageView,R.drawable.beijingtu);

            }else{
                holderView.imageView.setImageResource(R.drawable.beijingtu);
            }
        }

        return view;
    }

    public void setData(List<String> mList) {
        this.mList=mList;
        this.notifyDataSetChanged();
    }

    class HolderView{
        TextView textView;
        ImageView imageView;
    }

}
