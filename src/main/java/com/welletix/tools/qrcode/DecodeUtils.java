package com.welletix.tools.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.libzxing.event.ContentData;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR (or bar) code from a picture with ZXing.
 */
public class DecodeUtils {

    /** The text of the code in the picture, or null. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes off the main thread; a found code goes out as {@link ContentData} (with the scan's
     * "from") and the scanner closes, else the user is told that no code was found.
     */
    public static class DecodeAsyncTask extends AsyncTask<Bitmap, Integer, String> {
        private final WeakReference<Activity> activityRef;
        private final String from;

        public DecodeAsyncTask(Activity activity, String from) {
            this.activityRef = new WeakReference<>(activity);
            this.from = from;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            return bitmaps.length == 0 ? null : decode(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Activity activity = activityRef.get();
            if (TextUtils.isEmpty(result)) {
                if (activity != null) {
                    Toast.makeText(activity, "未发现二维码", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            ContentData data = new ContentData();
            data.setContent(result.replaceAll("\\r", "").replaceAll("\\n", ""));
            data.setFrom(from);
            EventBus.getDefault().post(data);
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
