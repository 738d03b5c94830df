/*
 * Shows a full-screen pager of images from the static imageUrls list, which a caller fills before
 * this screen starts and which onDestroy empties. onCreate reads the start index and log action
 * from the intent, finds the ViewPager, builds the adapter over that same list and jumps to the
 * start page. Each page that is shown updates the title and, if a log action was supplied, records
 * a log entry for that image.
 */
package com.welletix.activity.widget;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.welletix.adapter.KpiImageSliderAdapter;
import com.welletix.common_ptdt.R;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.ImageSliderBaseData;

import java.util.ArrayList;
import java.util.List;

public class KpiImageSliderActivity extends BaseSetMainContentViewActivity {

    public static final String LOG_KEY = "LOG_KEY";
	/**
	 * Passed to KpiImageSliderAdapter by reference, so clearing it in onDestroy also empties the
	 * adapter's data.
	 */
	public static List<ImageSliderBaseData> imageUrls = new ArrayList<ImageSliderBaseData>();
	private ViewPager mViewPager;
	private KpiImageSliderAdapter imagePagerAdapter;
	private int index = 0;
    private String logAction;

    private void initData() {
		if (imageUrls != null) {
			imagePagerAdapter = new KpiImageSliderAdapter(KpiImageSliderActivity.this, imageUrls);
		}
		mViewPager.setAdapter(imagePagerAdapter);
		mViewPager.setCurrentItem(index);
        // The listener is attached after setCurrentItem, so the first page is logged here rather
        // than through onPageSelected.
        if (index >= 0 && index < imageUrls.size()) {
            insertLog(imageUrls.get(index));
        }
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				ImageSliderBaseData data = imageUrls.get(position);
				// An empty title falls back to a counter: position 2 in a list of 5 gives "3/5".
				setTitle(TextUtils.isEmpty(data.getTitle()) ? (position + 1) + "/" + imageUrls.size() : data.getTitle());
                insertLog(data);
            }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initIntent() {
		index = getIntent().getIntExtra("index", 0);
        logAction = getIntent().getStringExtra(LOG_KEY);
		// If index is outside the list, get throws and the catch sets a fixed placeholder title
		// instead.
		try {
			setTitle(TextUtils.isEmpty(imageUrls.get(index).getTitle()) ? (index + 1) + "/" + imageUrls.size() : imageUrls.get(index).getTitle());
		} catch (Exception e) {
            setTitle("暂无标题");
			e.printStackTrace();
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.scale_enter, R.anim.scale_exit);
		setMainContentView(R.layout.activity_kpi_image_slider);
		// The order matters: initData needs index from initIntent and mViewPager from initView.
		initIntent();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageUrls != null) {
			imageUrls.clear();
		}
	}


    /**
     * 浏览图片时新增日志
     * @param imageSliderBaseData item
     */
    public void insertLog(ImageSliderBaseData imageSliderBaseData) {
        // Entries take the form logAction-idx, so action "view" with id 42 gives "view-42".
        // Nothing is logged without an action or an id.
        if (!TextUtils.isEmpty(logAction) && imageSliderBaseData.getIdX() != null) {
            long idx = imageSliderBaseData.getIdX();
            LogController.insertLog(logAction + "-" + idx);
        }
    }
}
