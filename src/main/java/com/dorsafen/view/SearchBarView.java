/*
 * A search header whose action button switches between a search label and a cancel label as the
 * field fills or empties. Typing updates the label through the TextWatcher callbacks, and a click
 * reads that label to choose between submitting the trimmed query and cancelling. Label changes
 * and listener calls happen only once setListener has been given a non-null listener.
 */
package com.dorsafen.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.medical_service.R;

public class SearchBarView extends LinearLayout implements TextWatcher,
		View.OnClickListener {

	private EditText etSearch;
	private TextView clickSearch;
	private SearchbarListener listener;

	public SearchBarView(Context context) {
		super(context);
		iniView();
	}

	private void iniView() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_searchhead,
				this);
		etSearch = (EditText) this.findViewById(R.id.et_search);
		clickSearch = (TextView) this.findViewById(R.id.tv_click);
		etSearch.addTextChangedListener(this);
		clickSearch.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps the cursor at the end after every change, including the rewrite done in onClick.
		int len = s.length();
		if (len > 0) {
			etSearch.setSelection(len);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Trimmed, so whitespace-only input reads as empty.
	 */
	public String getEditText() {
		return etSearch.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The button text is the mode: 搜索 ("search") submits, and any other text cancels.
			if ("搜索".equals(clickSearch.getText())) {
				String resultWord = etSearch.getText().toString().trim();
				// A query of only spaces trims to empty and shows a centered toast asking for a
				// keyword, 100 px above center, without calling the listener.
				if (resultWord.length() == 0) {
					Toast toast = Toast.makeText(getContext(), "请输入您想搜索的关键词", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, -100);
					toast.show();
					return;
				} else {
					listener.onSearch(resultWord);
					// Writes the trimmed text back after the callback, removing outer spaces; this
					// reruns the watcher, which keeps the search label.
					etSearch.setText(resultWord);
				}
			} else {
				listener.onCancelSearch();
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
				listener.onClearSearchText();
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

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniView();
	}

	public interface SearchbarListener {
		void onClearSearchText();

		void onSearch(String resultWord);

		void onCancelSearch();
	}

}
