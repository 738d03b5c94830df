/*
 * Binds search results to rows with a title, a content line and an image. Each result carries
 * index pairs for its title and its content. Each pair in range colours that stretch of text blue,
 * so matched parts stand out. An image path, when present, is joined to a fixed host and loaded
 * through OpenActionUtil. Otherwise the default drawable is shown.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.SearchResultData;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends ArrayAdapter<SearchResultData.EntryListBean> {
    private ArrayList<SearchResultData.EntryListBean> objects;
    private Context context;

    public SearchResultsAdapter(Context context, int resource, ArrayList<SearchResultData.EntryListBean> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SearchViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new SearchViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_wiki_result, parent, false);
            mViewHolder.tvtitle = ((TextView) convertView.findViewById(R.id.tv_title));
            mViewHolder.subtitle = ((TextView) convertView.findViewById(R.id.tv_sub_title));
            mViewHolder.item_search_iv = ((ImageView) convertView.findViewById(R.id.item_search_iv));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SearchViewHolder) convertView.getTag();
        }

        // Each inner list is a pair [start, end] whose end is inclusive. It must hold at least two
        // values, or get(1) throws.
        List<List<Integer>> titleIndex = objects.get(position).getTitleIndex();
        List<List<Integer>> contentIndex = objects.get(position).getContentIndex();
        SpannableString titleSpannable = new SpannableString(getItem(position).getTitle());
        int length = getItem(position).getTitle().length();
        for (List<Integer> list : titleIndex) {
            int start = list.get(0);
            int end = list.get(1);
            // A pair is applied only when both ends lie inside the title, and others are skipped
            // silently. end is raised by one because setSpan takes an exclusive end. For the pair
            // [2, 4] on "abcdef", the span covers 2 to 5 and colours "cde".
            if (start < length && end < length) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4991fd"));
                end++;
                titleSpannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        mViewHolder.tvtitle.setText(titleSpannable);


        // The same colouring is applied to the content, using contentIndex and checking against
        // the content's own length.
        SpannableString contentSpannable = new SpannableString(getItem(position).getContent());
        int contentlength = getItem(position).getContent().length();
        for (List<Integer> list : contentIndex) {
            int start = list.get(0);
            int end = list.get(1);
            if (start < contentlength && end < contentlength) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4991fd"));
                end++;
                contentSpannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        mViewHolder.tvtitle.setText(titleSpannable);
        mViewHolder.subtitle.setText(contentSpannable);

        // The image value is a path joined to the fixed host. Both branches set the image, so a
        // recycled row never keeps the previous result's picture.
        String imgUrl = getItem(position).getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.health-app.example" + imgUrl, mViewHolder.item_search_iv, R.drawable.app_defalut_new);
        } else {
            mViewHolder.item_search_iv.setImageResource(R.drawable.app_defalut_new);
        }
        return convertView;
    }




    private class SearchViewHolder {



        public TextView tvtitle;
        public TextView subtitle;

        public ImageView item_search_iv;
    }




}
