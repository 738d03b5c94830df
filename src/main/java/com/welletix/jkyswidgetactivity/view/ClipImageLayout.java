/*
 * Stacks a centre-cropped ImageView under a FrameView overlay, both filling the layout. The
 * overlay shades everything outside the rectangle from frameRect and outlines it. clip undoes the
 * centre-crop scale and offset to map that same rectangle onto the stored bitmap, copies the
 * region, shrinks it to a maximum side and writes a JPEG into a cache directory. Drawing and
 * clipping read the same ratio fields, so the framed area is what gets cut, provided
 * setImageBitmap was called first.
 */
package com.welletix.jkyswidgetactivity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a picture under a crop frame (square unless set otherwise) and cuts out the framed part.
 */
public class ClipImageLayout extends RelativeLayout {
    private final ImageView imageView;
    private final FrameView frameView;
    /**
     * Parts of the frame's width-to-height ratio; frameRect divides by both, so neither may be
     * zero.
     */
    private int scaleW = 1;
    private int scaleH = 1;
    /**
     * Kept for clip, which cuts from the full bitmap rather than from what the ImageView shows.
     */
    private Bitmap bitmap;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // clip's mapping assumes exactly this scale type; another one would cut the wrong region.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView = new FrameView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Ratio of width to height of the crop frame, e.g. 5:3. */
    public void setWHScale(int w, int h) {
        scaleW = w;
        scaleH = h;
        // Only the overlay needs redrawing; clip reads the new ratio whenever it runs.
        frameView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** The frame inside a view of the given size: 90% of the width, centred. */
    Rect frameRect(int width, int height) {
        // In a 1000×800 view at 5:3 the frame is 900×540 at (50,130); at 1:1 in 1000×600 a 900
        // height doesn't fit, so it becomes 540×540 at (230,30).
        int fw = width * 9 / 10;
        int fh = fw * scaleH / scaleW;
        if (fh > height) {
            fh = height * 9 / 10;
            fw = fh * scaleW / scaleH;
        }
        int left = (width - fw) / 2;
        int top = (height - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    /**
     * Cuts out the framed part and saves it as a JPEG; type 1 saves a smaller, more compressed
     * file. Returns the file's path, or null.
     */
    public String clip(int compressType) {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        // Before layout the sizes are zero, so the bitmap's own size is used, giving scale 1 and
        // no offset.
        int w = getWidth() > 0 ? getWidth() : source.getWidth();
        int h = getHeight() > 0 ? getHeight() : source.getHeight();
        // Where the picture lies in the view (centre crop), to map the frame onto the picture.
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        float dx = (w - source.getWidth() * scale) / 2f;
        float dy = (h - source.getHeight() * scale) / 2f;
        // For a 2000×1500 bitmap in a 1000×1000 view, scale is about 0.667 and dx about -167; the
        // square frame at (50,50) maps to a 1350×1350 region starting at (325,75).
        Rect f = frameRect(w, h);
        // Clamping keeps the origin inside the bitmap, the min below keeps the size from running
        // past its edge, and the floor of 1 avoids a zero size that createBitmap rejects.
        int left = clamp((int) ((f.left - dx) / scale), source.getWidth());
        int top = clamp((int) ((f.top - dy) / scale), source.getHeight());
        int cw = Math.max(1, Math.min((int) (f.width() / scale), source.getWidth() - left));
        int ch = Math.max(1, Math.min((int) (f.height() / scale), source.getHeight() - top));
        Bitmap out = Bitmap.createBitmap(source, left, top, cw, ch);
        // Type 1 caps the longer side at 800, any other type at 1280, so the 1350×1350 cut above
        // becomes 800×800 or 1280×1280.
        int maxSide = compressType == 1 ? 800 : 1280;
        if (Math.max(cw, ch) > maxSide) {
            float s = (float) maxSide / Math.max(cw, ch);
            out = Bitmap.createScaledBitmap(out, Math.max(1, (int) (cw * s)), Math.max(1, (int) (ch * s)), true);
        }
        // Uses the external cache when there is one and the app-internal cache otherwise; the
        // timestamp name keeps each clip in its own file.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, compressType == 1 ? 70 : 90, os);
            } finally {
                os.close();
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(v, max - 1));
    }

    private class FrameView extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint();

        FrameView(Context context) {
            super(context);
            shade.setColor(0x88000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect f = frameRect(getWidth(), getHeight());
            // Four shade bands surround the frame: top and bottom span the full width and the side
            // bands only the frame's height, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), f.top, shade);
            canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, f.top, f.left, f.bottom, shade);
            canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
            canvas.drawRect(f, border);
        }
    }
}
