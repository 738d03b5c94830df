/*
 * Splash screen that shows a decoded image, then after one second opens LoginActivity or
 * GlideActivity, based on a first-load flag. The flag is stored in the "first" preferences under a
 * key tied to the app version. The splash bitmap is detached and recycled both in finish and in
 * onDestroy. finish also cancels the pending task so it can't start another screen afterwards.
 */
package com.ixrelor.area_patient.area_login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welletix.activity.GlideActivity;
import com.ixrelor.R;
import com.ixrelor.util.Const;

public class HelloActivity extends Activity {
    private ImageView splashView;
    /**
     * Static, set in each onCreate; the app version is part of the key, so every new version reads
     * as a first load until a false value is stored.
     */
    static String firstLoadKey;
    SharedPreferences prefs;
    private AnimationDrawable splashAnimation = null;
    private Handler handler;
    private Runnable splashTask;

    private void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            Log.e("HelloActivity", "rceycleBitmap");
            bm.recycle();
        }
    }

    private void recycleDrawable(BitmapDrawable bd) {
        if (bd != null) {
            Bitmap bm = bd.getBitmap();
            recycleBitmap(bm);
        }
    }

    private void recycleImageView(ImageView iv) {
        if (iv != null) {
            try {
                // The cast throws if the background isn't a BitmapDrawable; that exception is
                // swallowed, leaving the background in place.
                BitmapDrawable bd = (BitmapDrawable) iv.getBackground();
                // Detached before recycling so the view never draws a recycled bitmap.
                iv.setBackgroundDrawable(null);
                recycleDrawable(bd);
            } catch (Exception e) {
            }
        }
    }

    final boolean isFirstLoad() {
        // Returns true when nothing has been stored under the key; this class never writes it.
        return prefs.getBoolean(firstLoadKey, true);
    }

    private void recycleSplashView() {
        if (splashView != null) {
            try {
                recycleImageView(splashView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finish() {
        super.finish();
        if (splashView != null) {
            // Drops the delayed splash task so that finishing early doesn't still launch the next
            // screen.
            splashView.removeCallbacks(splashTask);
        }
        // Runs again from onDestroy; the second call finds a null background and does nothing.
        recycleSplashView();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoadKey = "is_first_load" + Const.getAppVer(this);
        prefs = getSharedPreferences("first", MODE_PRIVATE);
        setContentView(R.layout.activity_hello);
        handler = new Handler();
        splashView = (ImageView) findViewById(R.id.image_splash);
        splashView.setVisibility(View.VISIBLE);
        splashView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_splash)));
        splashTask = new Runnable() {
            public void run() {
                // The two literal strings always differ, so only the first-load flag picks
                // LoginActivity over GlideActivity.
                if (!isFirstLoad() || "108".equals("107")) {
                    startActivity(new Intent(HelloActivity.this, LoginActivity.class));
                    finish();
                    return;
                }
                startActivity(new Intent(HelloActivity.this, GlideActivity.class));
                finish();
            }
        };
        // Posted on the view's own queue with a 1000 ms delay; the handler field is created but
        // not used for this.
        splashView.postDelayed(splashTask, 1000);
    }

    protected void onDestroy() {
        recycleSplashView();
        super.onDestroy();
    }
}
