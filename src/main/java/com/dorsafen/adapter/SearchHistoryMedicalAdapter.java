/*
 * Shows search history strings as a list of titles. At most five rows are shown however long the
 * list is, and the divider under the last shown row is hidden.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welletix.medical_service.R;

import java.util.List;

public class SearchHistoryMedicalAdapter extends ArrayAdapter<String> {
    private List<String> objects;

    /**
     * The list is kept in a field as well as given to ArrayAdapter, so getCount can read its size
     * directly.
     */
    public SearchHistoryMedicalAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.objects=objects;
    }
    @Override
    public int getCount() {
        // Caps the row count at five. A list of 8 entries shows only its first five, and a list of
        // 3 shows all three.
        int count=objects.size();
        if(count>5){
            return 5;
        }else {
            return count;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SearchViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new SearchViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_medicaltion, parent, false);
            mViewHolder.tvtitle = (TextView) convertView.findViewById(R.id.medical_tv_title);
            mViewHolder.medical_bottomline = convertView.findViewById(R.id.medical_bottomline);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SearchViewHolder) convertView.getTag();
        }
            mViewHolder.tvtitle.setText(getItem(position));
        // The last shown row is getCount() - 1, which is 4 when the list holds more than five
        // entries. Only that row hides its divider, and recycled rows get it shown again.
        if(position==getCount()-1){
            mViewHolder.medical_bottomline.setVisibility(View.GONE);
        }else {
            mViewHolder.medical_bottomline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    private class SearchViewHolder {



        public TextView tvtitle;
        private View medical_bottomline;
    }




}
