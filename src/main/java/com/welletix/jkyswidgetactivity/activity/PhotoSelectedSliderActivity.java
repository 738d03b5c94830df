/*
 * Pages through pictures in a ViewPager, building one ImageView per page that loads its picture
 * through OpenActionUtil. In onCreate, images is filled with a copy of either the list extra or
 * the static imageList. Subclasses may change it, then call notifyDataSetChanged and updateTitle.
 * The title shows the current position as "current/total".
 */
package com.welletix.jkyswidgetactivity.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkyswidgetactivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures one by one (swipe between them), starting at "index". The pictures are those
 * in {@link #imageList} (addresses or file paths), or the "imageList" extra.
 */
public class PhotoSelectedSliderActivity extends PhotoBaseScaleActivity {
    /**
     * Read only when the intent carries no list extra. It is copied in onCreate, so later changes
     * do not reach a screen that is already open.
     */
    public static ArrayList<String> imageList = new ArrayList<>();

    protected List<String> images;
    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slider);
        Object extra = getIntent().getSerializableExtra("imageList");
        // Both sources are copied into a fresh ArrayList, so removing items here leaves the
        // caller's list untouched.
        images = extra instanceof List ? new ArrayList<>((List<String>) extra) : new ArrayList<>(imageList);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_slider);
        viewPager.setAdapter(new SliderAdapter());
        int index = getIntent().getIntExtra("index", 0);
        // The start page is clamped: index 7 with 5 pictures opens the fifth page, and a negative
        // index opens the first. An empty list gives max(0, -1) = 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        updateTitle();
    }

    protected void updateTitle() {
        // The pager's item is zero-based, so item 2 of 5 shows "3/5". An empty list clears the
        // title.
        setTitle(images.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    protected String address(String image) {
        return image != null && image.startsWith("/") ? "file://" + image : image;
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PhotoSelectedSliderActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            OpenActionUtil.loadImage(PhotoSelectedSliderActivity.this, address(images.get(position)), iv, R.drawable.default_bg);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
            // removed picture's page does not linger with a stale view.
            return POSITION_NONE;
        }
    }
}
