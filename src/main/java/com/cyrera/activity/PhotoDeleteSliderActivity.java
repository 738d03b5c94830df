package com.cyrera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The pictures picked for a post or a feedback (extra "imageList", file paths), with a button that removes the
 * one shown; the screen always answers RESULT_OK with the remaining "imageList".
 */
public class PhotoDeleteSliderActivity extends ImageSliderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!imageList.isEmpty()) {
                    imageList.remove(viewPager.getCurrentItem());
                    viewPager.getAdapter().notifyDataSetChanged();
                }
                if (imageList.isEmpty()) {
                    finish();
                }
            }
        });
        addContentView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    @Override
    protected String imageUrl(String image) {
        return "file://" + image;
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("imageList", new ArrayList<String>(imageList)));
        super.finish();
    }
}
