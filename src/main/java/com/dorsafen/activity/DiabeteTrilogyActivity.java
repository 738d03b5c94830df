/*
 * Shows the index page of an education course of a given type: a header with title, synopsis,
 * stats and cover, above two tabs paged by a ViewPager. onCreate lays out the views and then
 * requests the index data for the type. The response fills the header and builds a tutorials
 * fragment and a comments fragment from the knowledge and evaluation lists. Tab labels, page
 * selection and the pager stay in step through updateTabStyle, where 0 is tutorials and any other
 * index is comments. The sticky layout's scroll progress drives the top bar's opacity, and the
 * course id is saved in preferences, where the exam screen reads it and later removes it.
 */
package com.dorsafen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.adapter.TabPagerAdapter;
import com.welletix.tools.PreferenceUtils;
import com.dorsafen.fragment.CommentsFragment;
import com.dorsafen.fragment.TutorialsFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.TrilogyIndexData;
import com.dorsafen.view.ScrollAlphaListener;
import com.dorsafen.view.StickyNavlayoutForToolbar;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DiabeteTrilogyActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MedicalVolleyListener, ScrollAlphaListener
{
	private TextView toolbarTitle;
	private TextView titleText;
	private TextView synopsisText;
	private TextView statsText;
	private TextView durationText;
	private TextView unitCountText;
	private TextView chapterCountText;
	private TextView tabTutorials,tabComments;
	private TextView teachTitleText;
	private TextView teachSynopsisText;
	private ImageView coverImage;
	private ViewPager viewPager;
	
	private TabPagerAdapter pagerAdapter;
	
	private TrilogyIndexData indexData;
	private List<Fragment> fragments;
	private StickyNavlayoutForToolbar stickyNavLayout;

	private View headerView;
	
	/**
	 * Course type sent with the index request and appended to the log event; it defaults to
	 * BASE_TEACH when the extra is missing or empty.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		// Views are set up before the request is sent, so the response handler has them ready to
		// fill.
		initViews();
        type = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(type)){
            type = "BASE_TEACH";
        }
		showLoadDialog();
		MedicalApiManager.trilogyIndexRequest(this,type);
		// Stores true under the page key in preferences each time this screen is created.
		PreferenceUtils.put(this,"page-diabetes-education", true);
	}

	private void initViews()
	{
		findViewById(R.id.toplayout_layout_item_optionImg).setVisibility(View.GONE);
		setMainContentView(R.layout.diabetes_trilogy_index_activity);
        headerView = findViewById(R.id.toplayout_layout);
        // Starts fully transparent; onScrollProgress raises the alpha as the sticky layout
        // scrolls.
        headerView.setAlpha(0);
		tabTutorials=(TextView) findViewById(R.id.trilogy_index_tabTutorials);
		tabComments=(TextView) findViewById(R.id.trilogy_index_tabComments);
		tabTutorials.setOnClickListener(this);
		tabComments.setOnClickListener(this);

		
		titleText = (TextView) findViewById(R.id.trilogy_index_title);
		toolbarTitle = (TextView) findViewById(R.id.toplayout_layout_item_titleText);
		synopsisText = (TextView) findViewById(R.id.trilogy_index_synopsis);
		statsText = (TextView) findViewById(R.id.trilogy_index_stats);
		durationText = (TextView) findViewById(R.id.trilogy_index_duration);
		unitCountText = (TextView) findViewById(R.id.trilogy_index_unitCount);
		chapterCountText = (TextView) findViewById(R.id.trilogy_index_chapterCount);
		
		teachTitleText = (TextView) findViewById(R.id.trilogy_index_teachTitle);
		teachSynopsisText = (TextView) findViewById(R.id.trilogy_index_teachSynopsis);
		coverImage = (ImageView) findViewById(R.id.trilogy_index_cover);


		stickyNavLayout = (StickyNavlayoutForToolbar) findViewById(R.id.stickNavLayout);
		stickyNavLayout.setToolBarHeight(50);
		stickyNavLayout.setStickTopListener(this);
		findViewById(R.id.toplayout_layout_item_backBtn).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.pagerView);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Counts below 10000 are shown as they are; larger counts are divided by 10000 and shown to
	 * one decimal with the suffix. For example, 9999 gives "9999" and 12345 gives "1.2" plus the
	 * suffix. String.format uses the default locale, so the decimal separator can vary.
	 */
	private String formatCount(int count)
	{
		return count < 10000 ? String.valueOf(count) : String.format("%.1f", (double) count / 10000) + "万";
	}

	@Override
	public void successResult(String result, String url)
	{
		// A new fragment list is built on every response; when the parse gives null, the list
		// stays empty and the pager keeps whatever adapter it had.
		fragments = new ArrayList<>();
		indexData = GSON.fromJson(result, new TypeToken<TrilogyIndexData>()
		{
		}.getType());
		if(indexData != null)
		{
			LogUtil.addLog(context, "page-diabetes-education-"+type);
			// Saves the course id for the exam screen's result dialog, which reads this key and
			// then removes it.
			PreferenceUtils.put(context, "trilogyIndexData", indexData.getId());
            titleText.setText(indexData.getTrilogTitle());
            toolbarTitle.setText(indexData.getTrilogTitle());
            synopsisText.setText(indexData.getTitleSynopsis());
            statsText.setText("人气 " + formatCount(indexData.getPopularityCount()) + "  完成课程 " + formatCount(indexData.getLearnedCount()) + "人");
            // Integer division by 1000 and then by 60 truncates, so 150000 shows "2".
            durationText.setText("" + indexData.getLength() / 1000 / 60);
            unitCountText.setText("" + indexData.getUnitCount());
            chapterCountText.setText("" + indexData.getChapterCount());
            teachTitleText.setText(indexData.getTeachTitle());
            teachSynopsisText.setText(indexData.getTeachSynopsis());
            ImageManager.loadImageByDefaultImage("http://static.health.example" + indexData.getImageUrl(), this, coverImage, R.drawable.icon_999);

            TutorialsFragment tutorialsFragment = new TutorialsFragment();
            Bundle bundle1 = new Bundle();
            // Each fragment gets its list as a Serializable argument. The order of the adds puts
            // tutorials at page 0 and comments at page 1, matching the tab click cases.
            bundle1.putSerializable("teaches", indexData.getKnowledges());
            tutorialsFragment.setArguments(bundle1);
            fragments.add(tutorialsFragment);

            CommentsFragment commentsFragment = new CommentsFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("comments", indexData.getEvaluates());
            commentsFragment.setArguments(bundle2);
            fragments.add(commentsFragment);

            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // Applies the tutorials styling because the new adapter starts on page 0.
            updateTabStyle(0);
		}
		// Runs after both the parsed case and the null case, so the dialog never stays up after a
		// response.
		hideLoadDialog();
	}

	@Override
	public void errorResult(String result, String url)
	{
		hideLoadDialog();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.toplayout_layout_item_backBtn:
				onBackPressed();
				break;
			case R.id.trilogy_index_tabTutorials:
				updateTabStyle(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.trilogy_index_tabComments:
				updateTabStyle(1);
				viewPager.setCurrentItem(1);
				break;
		}
	}

	/**
	 * The highlighted tab gets red text at 16dp and the other gets grey text at 14dp; any idx
	 * other than 0 highlights comments.
	 */
	public void updateTabStyle(int idx){
		if(idx == 0){
			tabTutorials.setTextColor(getResources().getColor(R.color.text_red));
			tabTutorials.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			tabComments.setTextColor(getResources().getColor(R.color.text_999));
			tabComments.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		}else{
			tabTutorials.setTextColor(getResources().getColor(R.color.text_999));
			tabTutorials.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			tabComments.setTextColor(getResources().getColor(R.color.text_red));
			tabComments.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab styling in step when the user swipes between pages instead of tapping a
		// tab.
		updateTabStyle(position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onScrollProgress(double progress) {
		// Progress is used directly as alpha, so a progress of 0.5 leaves the header half
		// transparent.
		headerView.setAlpha((float) progress);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Hidden again on every resume, not just once at creation.
		findViewById(R.id.toplayout_layoutRightBtn).setVisibility(View.GONE);
	}
    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog before teardown, since the index request may still be
        // pending.
        hideLoadDialog();
        super.onDestroy();
    }
}
