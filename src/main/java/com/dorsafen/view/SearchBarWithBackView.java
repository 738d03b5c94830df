/*
 * A search header with a back area whose query field is a plain TextView. Tapping the field or the
 * action button asks the listener to start a search, tapping the left area asks it to go back, and
 * setText and setHint fill the shown query.
 */
package com.dorsafen.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.medical_service.R;

public class SearchBarWithBackView extends LinearLayout implements TextWatcher,
		View.OnClickListener {

	private TextView etSearch;
	private TextView clickSearch;
	private SearchbarListener listener;
	private View backIcon;

	public SearchBarWithBackView(Context context) {
		super(context);
		iniView();
	}

	private void iniView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.common_searchhead_with_back, this);
		etSearch = (TextView) this.findViewById(R.id.et_search);
		clickSearch = (TextView) this.findViewById(R.id.tv_click);
		clickSearch.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		// All three clickable parts share this class's onClick, which routes by view id.
		findViewById(R.id.left_rl).setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Returns the shown text trimmed, so blank text reads as empty.
	 */
	public String getEditText() {
		return etSearch.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until setListener has been given a listener.
		if (listener != null) {
			int id = v.getId();
			if (id == R.id.et_search || id == R.id.tv_click) {
				listener.onSearch();
			} else if (id == R.id.left_rl) {
				listener.onBackClick();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listener != null) {
			if (s.length() > 0 && s.toString().length() > 0) {
				clickSearch.setText("搜索");
				return;
			} else if (before > 0 && s.length() == 0) {
				clickSearch.setText("取消");
				return;
			}
		}
	}

	public void setHint(String hintString) {
		etSearch.setHint(hintString);
	}

	public void setListener(SearchbarListener searchbarListener) {
		this.listener = searchbarListener;

	}

	public void setText(String editText) {
		etSearch.setText(editText);
	}

	public SearchBarWithBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public SearchBarWithBackView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		iniView();
	}

	public interface SearchbarListener {
		void onSearch();

		void onBackClick();
	}

}
