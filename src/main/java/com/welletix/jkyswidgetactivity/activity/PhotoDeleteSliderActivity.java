package com.welletix.jkyswidgetactivity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welletix.jkyswidgetactivity.R;

import java.util.ArrayList;

/**
 * The picked pictures (extra "imageList", file paths) one by one, with "删除" removing the one
 * shown; the screen answers RESULT_OK with the remaining "imageList".
 */
public class PhotoDeleteSliderActivity extends PhotoSelectedSliderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRightView("删除").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!images.isEmpty()) {
                    images.remove(viewPager.getCurrentItem());
                    viewPager.getAdapter().notifyDataSetChanged();
                    updateTitle();
                }
                if (images.isEmpty()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("imageList", new ArrayList<>(images)));
        super.finish();
    }
}
