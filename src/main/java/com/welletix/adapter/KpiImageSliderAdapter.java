/*
 * Pager adapter that shows each ImageSliderBaseData as a zoomable, scrollable image fitted to the
 * screen, with a progress bar while the image loads. Views are recycled through a ViewHolder
 * stored under the tag_first key. Relative URLs get the static host prefix, then load through
 * ImageLoadManager into a Glide ViewTarget whose callbacks toggle the progress bar. A single tap
 * or a click on the image finishes the owning activity, which is reached through a weak reference.
 */
package com.welletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.common_ptdt.R;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidgetactivity.adapter.RecyclingPagerAdapter;
import com.welletix.model.ImageSliderBaseData;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.lang.ref.WeakReference;
import java.util.List;

/*
 * 分页控件
 */
public class KpiImageSliderAdapter extends RecyclingPagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    
    /**
     * Weak so the adapter does not keep the activity alive; once it is collected, finish calls
     * fail into the catch blocks.
     */
    private WeakReference<Activity> mActivity;
    private Context context;

    /**
     * Used by reference; KpiImageSliderActivity passes its static list, so changes there show
     * here.
     */
    private List<ImageSliderBaseData> imageList ;

    public KpiImageSliderAdapter(Activity activity, List<ImageSliderBaseData> imageList) {
        super();
        mActivity = new WeakReference<>(activity);
        // The activity must still be reachable at construction, since get() is dereferenced at
        // once.
        context = mActivity.get().getApplicationContext();
        this.imageList = imageList;
    }
    
    /**
     * Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
     * drawable reports PixelFormat.OPAQUE, in which case the smaller RGB_565 is enough. Drawables
     * without an intrinsic size report -1, which Bitmap.createBitmap rejects.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    public List<ImageSliderBaseData> getImageList() {
        return imageList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        ImageSliderBaseData data = imageList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_kpi_image_slider_layout, container, false);
            holder = new ViewHolder();

            holder.bigImage = (ImageViewTouch) convertView.findViewById(R.id.bigImage);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

            // A keyed tag leaves the plain view tag free for other uses.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        // image
        holder.bigImage.setScrollEnabled(true);
        holder.bigImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        holder.bigImage.setTag(holder);
         // A confirmed single tap closes the screen; the catch covers an activity that has already
         // been collected.
         holder.bigImage.setSingleTapListener(
                 new ImageViewTouch.OnImageViewTouchSingleTapListener(){
                     @Override
                     public void onSingleTapConfirmed() {
                         try {
                             mActivity.get().finish();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                 }
         );
         holder.bigImage.setOnClickListener(this);

         /*
          * URL不为空时加载图片
          */
        if (!TextUtils.isEmpty(data.getUrl())) {
            // The host is prefixed only when the URL lacks an http start, so both http and https
            // URLs pass through unchanged.
            String url = data.getUrl().startsWith("http") ? data.getUrl() : "http://static.example" + data.getUrl();

            // The load runs against the current top activity rather than the held one.
            ImageLoadManager.loadImage(BaseTopActivity.getTopActivity(), url, new ViewTarget<ImageViewTouch, Drawable>(holder.bigImage) {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    holder.progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    holder.progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The bar shows only while a load is in progress; ready, failed and cleared
                    // all hide it.
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.bigImage.setImageDrawable(resource);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, -1);
        }
        // When the URL is empty no load starts, so a recycled view keeps its earlier image.
        return convertView;
    }
    
    private class ViewHolder {
        ImageViewTouch bigImage;
        ProgressBar progressBar;
    }

    @Override
    public void onClick(View v) {
        try {
            mActivity.get().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning true marks any long press as consumed.
        return true;
    }

    /**
     * Swaps the reference only; no change notification is sent here.
     */
    public void setImageList(List<ImageSliderBaseData> imageList) {
        this.imageList = imageList;

    }
}
