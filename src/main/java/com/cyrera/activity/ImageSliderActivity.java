/*
 * Builds a ViewPager in code, without a layout file. Its adapter creates an ImageView for each
 * page on demand and loads it from imageList through imageUrl. Subclasses can override imageUrl to
 * turn the stored values into loadable addresses.
 */
package com.cyrera.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one a page: extras "imageList" (their addresses) and "index" (the first shown).
 * A tap closes the screen.
 */
public class ImageSliderActivity extends Activity {
    protected ViewPager viewPager;
    protected List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageList = (List<String>) getIntent().getSerializableExtra("imageList");
        // A missing list becomes an empty one, so the adapter's count is 0.
        if (imageList == null) {
            imageList = new ArrayList<String>();
        }
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter so the pager has pages to move to; the ViewPager clamps an index
        // past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(viewPager);
    }

    /** The address to load for a picture. */
    protected String imageUrl(String image) {
        return image;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageSliderActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A page loads its image when the pager creates it, which happens for the page on
            // screen and its neighbours.
            ImageManager.loadImage(imageUrl(imageList.get(position)), ImageSliderActivity.this, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead
            // of keeping the old views.
            return POSITION_NONE;
        }
    }
}
