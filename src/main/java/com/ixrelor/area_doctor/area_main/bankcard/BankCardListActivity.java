/*
 * Shows the user's bank cards in a ListView. onCreate shows a loading dialog and registers this
 * activity as a listener on BankCardRequester, but it does not send a request itself. The list is
 * built only when a BankCardInfoPOJO arrives through onResponse, which dismisses the dialog and,
 * on success, wraps the returned list in BankCardAdapter. The add button opens
 * AddBankCardActivity. Both the title-bar back view and the system back key start MainActivity_dr
 * with a from_bankcard flag.
 */
package com.ixrelor.area_doctor.area_main.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.MainActivity_dr;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.widget.LoadingDialog;

import java.util.List;

/**
 * 银行卡列表Activity
 */
public class BankCardListActivity extends BaseActivity {

    private Button addButton;
    private ListView bankCardListView;
    private LoadingDialog loadingDialog;

    private View backView;

    /**
     * Null until a successful BankCardInfoPOJO arrives; BankCardAdapter reads this field directly,
     * so the adapter is created only after it is set.
     */
    private List<BankCardInfoPOJO.BankCard> bankCards;

    private BankCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_list_bankcard);
        setTitle("我的银行卡");

        // Stays on screen until a BankCardInfoPOJO response arrives, whether or not that response
        // succeeds.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        bankCardListView = (ListView)findViewById(R.id.lv_bankcard);

        addButton = (Button)findViewById(R.id.btn_add_bankcard);
        addButton.setOnClickListener(this);

        backView = getBackView();
        backView.setOnClickListener(this);

        // Registers as a listener instead of sending a request, so the card list arrives through
        // onResponse whenever the requester delivers one.
        BankCardRequester.getInstance(this).addListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == addButton) {
            Intent intent = new Intent(this, AddBankCardActivity.class);
            startActivity(intent);
        } else if(v == backView) {
            navigateToMain();
        }
    }

    /**
     * Replaces the default back behaviour without calling super, so leaving the list goes to the
     * main screen, the same as the back view in the title bar.
     */
    @Override
    public void onBackPressed() {
        navigateToMain();
    }

    /**
     * Sets from_bankcard to true on the intent for MainActivity_dr to read; this activity is not
     * finished here.
     */
    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity_dr.class);
        intent.putExtra("from_bankcard", true);
        startActivity(intent);
    }

    @Override
    public void onResponse(Object response, String rid, boolean isCache) {
        super.onResponse(response, rid, isCache);
        if(response instanceof BankCardInfoPOJO) {
            loadingDialog.dismiss();
            BankCardInfoPOJO pojo = (BankCardInfoPOJO) response;
            if(pojo.isResultSuccess()) {
                bankCards = pojo.getBankcards();
                // A new adapter is set on each successful response, so a repeated response
                // replaces the whole list.
                adapter = new BankCardAdapter();
                bankCardListView.setAdapter(adapter);
            }
        }
    }

    class BankCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankCardViewHolder boxViewHolder;
            // View-holder reuse: a new row is inflated and its child views are looked up once, and
            // recycled rows take the holder back from their tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(BankCardListActivity.this).inflate(R.layout.item_bankcard, null);
                boxViewHolder = new BankCardViewHolder();

                boxViewHolder.icon = (ImageView)convertView.findViewById(R.id.iv_icon_bankcard);
                boxViewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_bankcard_name);
                boxViewHolder.numberText = (TextView)convertView.findViewById(R.id.tv_bankcard_number);

                convertView.setTag(boxViewHolder);
            } else {
                boxViewHolder = (BankCardViewHolder)convertView.getTag();
            }

            BankCardInfoPOJO.BankCard bankCard = bankCards.get(position);

            boxViewHolder.nameText.setText(bankCard.getIssuer());
            String number = bankCard.getNumber();
            // Only the last four digits follow the tail-number label; a number ending in 6789
            // shows the label followed by 6789. A null number clears the text so that a recycled
            // row does not keep the previous card's digits.
            if(number != null) {
                number = number.substring(number.length() - 4, number.length());
                boxViewHolder.numberText.setText(getString(R.string.tail_number)+number);
            }else{

                boxViewHolder.numberText.setText("");
            }

            return convertView;
        }

        /**
         * Holds a row's child views so that findViewById runs only when the row is first inflated.
         */
        class BankCardViewHolder {
            ImageView icon;
            TextView nameText;
            TextView numberText;
        }
    }

}
