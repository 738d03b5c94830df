/*
 * Shows one food category in a plain ListView backed by the foods field. load copies the
 * category's foods from the arguments into that field once; FoodsAdapter draws it; onItemClick
 * hands the tapped bean to a single FoodDetailDialog reused across taps; and notifyFoodChange lets
 * the host copy a food's chosen state and portion count onto the matching foods held in this page.
 */
package com.dorsafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsafen.result.DietDetailBean;
import com.dorsafen.result.FoodBankResult;
import com.dorsafen.tool.CommUtils;
import com.dorsafen.tool.FoodDetailDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One category page of the food bank: its foods, a chosen food marked. A tap opens the food
 * dialog of the hosting screen (its FoodDetailDialog.DialogClickListener): a food not chosen yet
 * can be chosen with a portion count, a chosen one removed or its count changed. A page made with
 * lazy fills its list when it is first shown.
 */
public class FoodBankFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String FOOD_BANK = "foodBank";
    private static final String LAZY = "lazy";
    private final List<DietDetailBean> foods = new ArrayList<>();
    private FoodsAdapter adapter;
    private FoodDetailDialog foodDetailDialog;
    /**
     * Set on the first load so that a later visibility change or a recreated view never adds the
     * foods a second time.
     */
    private boolean loaded;

    public static FoodBankFragment getNewInstance(FoodBankResult.FoodBankBean foodBank, boolean lazy) {
        FoodBankFragment fragment = new FoodBankFragment();
        Bundle args = new Bundle();
        args.putSerializable(FOOD_BANK, foodBank);
        args.putBoolean(LAZY, lazy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new FoodsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A page not made lazy loads at once. A lazy page loads here only if it is already
        // visible; otherwise setUserVisibleHint loads it when it is swiped into view.
        if (!getArguments().getBoolean(LAZY) || getUserVisibleHint()) {
            load();
        }
        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while adapter is still null; that case is left
        // to the visibility check in onCreateView.
        if (isVisibleToUser && adapter != null) {
            load();
        }
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        FoodBankResult.FoodBankBean bank = (FoodBankResult.FoodBankBean) getArguments().getSerializable(FOOD_BANK);
        if (bank != null && bank.getFoods() != null) {
            foods.addAll(bank.getFoods());
        }
        adapter.notifyDataSetChanged();
    }

    /** A food was chosen, removed or its count changed on another page or in the dialog: shows its new state here. */
    public void notifyFoodChange(DietDetailBean food) {
        for (DietDetailBean bean : foods) {
            // Matching is by id, so each bean of that food on this page is updated; the bean
            // passed in is skipped, as it already holds the new state. Before the first load the
            // list is empty and nothing changes.
            if (bean != food && bean.getId() == food.getId()) {
                bean.setSelected(food.getSelected());
                bean.setFoodCount(food.getFoodCount());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DietDetailBean food = foods.get(position);
        if (foodDetailDialog == null) {
            // The host activity must implement FoodDetailDialog.DialogClickListener, or this cast
            // throws ClassCastException on the first tap.
            foodDetailDialog = new FoodDetailDialog(getActivity(), (FoodDetailDialog.DialogClickListener) getActivity());
        }
        foodDetailDialog.setFoodDetail(food);
        // A count of 0.09 or less counts as none and the dialog starts at 1 portion: e.g. 0 gives
        // 1, while 0.5 stays 0.5. The second argument is true only for a food not yet chosen.
        foodDetailDialog.setCount(food.getFoodCount() > 0.09f ? food.getFoodCount() : 1, !food.getSelected());
        foodDetailDialog.show();
    }

    private class FoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return foods.size();
        }

        @Override
        public DietDetailBean getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            DietDetailBean food = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(food.getName() + (food.getSelected() ? "  ✓" : ""));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText("1份 " + CommUtils.Float2String(food.getCount())
                    + food.getCountUnit() + "  " + CommUtils.Float2String(food.getHeatCount()) + food.getHeatCountUnit());
            return convertView;
        }
    }
}
