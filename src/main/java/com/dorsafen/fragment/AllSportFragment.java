/*
 * Builds a one-list page from the sports passed in its arguments and opens an EditSportDialog for
 * the tapped sport. getInstance stores the list and a date in the Bundle, so both survive the
 * fragment being recreated; the list is read back on each onCreateView and the date only when a
 * row is tapped.
 */
package com.dorsafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsafen.activity.sport.EditSportDialog;
import com.dorsafen.adapter.SportChoiceAdapter;
import com.dorsafen.result.ChoiceSportData;

import java.util.ArrayList;

/**
 * One tab of the sport chooser: the sports of one type. A tap opens the sport editor to add that
 * sport on the chosen date; saving there closes the chooser (EditEvent).
 */
public class AllSportFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String SUB_SPORT_LIST = "subSportList";
    private static final String DATE = "date";
    /**
     * Passed to EditSportDialog as its style argument for every tap on this page.
     */
    private static final int STYLE_ADD = 1;
    private ArrayList<ChoiceSportData.SportTypeListEntity.SubSportListEntity> subSportList;

    public static AllSportFragment getInstance(ArrayList<ChoiceSportData.SportTypeListEntity.SubSportListEntity> subSportList, long date) {
        AllSportFragment fragment = new AllSportFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SUB_SPORT_LIST, subSportList);
        args.putLong(DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subSportList = getArguments().getParcelableArrayList(SUB_SPORT_LIST);
        // A missing list becomes an empty one, so the adapter and onItemClick always have a list
        // to index.
        if (subSportList == null) {
            subSportList = new ArrayList<>();
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new SportChoiceAdapter(getActivity(), subSportList));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the click position indexes subSportList directly.
        ChoiceSportData.SportTypeListEntity.SubSportListEntity sport = subSportList.get(position);
        new EditSportDialog(getActivity(), sport.getId(), STYLE_ADD, getArguments().getLong(DATE)).show();
    }
}
