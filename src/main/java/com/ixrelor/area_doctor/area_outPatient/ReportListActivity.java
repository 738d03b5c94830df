/*
 * Hosts the two report tabs, to-do and finished, as two fragments in one container and switches
 * between them with hide and show rather than replace. After recreation it looks the fragments up
 * by tag and reuses them; otherwise it adds both, with the finished one hidden. The tab highlight
 * follows whichever fragment is visible, and each fragment reloads its list when it is shown
 * again.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;

/**
 * 健康指导
 */
public class ReportListActivity extends BaseActivity {

	private TextView todoTab; // 待办
	private TextView finishTab; // 已完成
	private ReportTodoFragment todoFragment; // 待办fragment
	private ReportFinishFragemt finishFragment; // 已完成fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_report_list);
		setTitle("健康指导");
		todoTab = (TextView) findViewById(R.id.tv_todo);
		finishTab = (TextView) findViewById(R.id.tv_finish);

		todoTab.setOnClickListener(this);
		finishTab.setOnClickListener(this);
		// The tag lookups recover fragments the FragmentManager restored after recreation, so no
		// second copies are added on top of them.
		todoFragment = (ReportTodoFragment) getSupportFragmentManager().findFragmentByTag("todo");
		finishFragment = (ReportFinishFragemt) getSupportFragmentManager().findFragmentByTag("finish");
		// If either tag is missing, both fragments are created fresh and added together.
		if (todoFragment == null || finishFragment == null) {
			todoFragment = new ReportTodoFragment();
			finishFragment = new ReportFinishFragemt();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, todoFragment, "todo")
					.add(R.id.fragment_content, finishFragment, "finish").hide(finishFragment)
					.show(todoFragment).commit();
		}
		// Derives the highlight from the hidden state instead of assuming the to-do tab, so a
		// restored state with the finished tab visible keeps the right tab selected.
		todoTab.setSelected(!todoFragment.isHidden());
		finishTab.setSelected(todoFragment.isHidden());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_todo: // 待办
			todoTab.setSelected(true);
			finishTab.setSelected(false);
			// Hiding keeps both fragments and their lists alive; the fragment being shown gets
			// onHiddenChanged(false) and refetches its data.
			getSupportFragmentManager().beginTransaction().hide(finishFragment)
					.show(todoFragment).commit();
			break;
		case R.id.tv_finish: // 已完成
			todoTab.setSelected(false);
			finishTab.setSelected(true);
			getSupportFragmentManager().beginTransaction().hide(todoFragment)
					.show(finishFragment).commit();
			break;
		default:
			break;
		}
	}

}
