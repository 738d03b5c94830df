/*
 * Backs a photo-picking grid whose list holds image file paths followed by a null entry that
 * stands for the add tile. getItemViewType treats only the last position as the add tile, so the
 * null has to stay at the end; setPicList, addPic and addPicList append it as needed. Tapping the
 * add tile starts a picker for the remaining slots, and tapping a photo starts a slider with the
 * real paths and the tapped index. Both use startActivityForResult, with the two public constants
 * as request codes.
 */
package com.welletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welletix.jkyswidgetactivity.activity.PhotoDeleteSliderActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.jkysactivitybase.R;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GridAddPicAdapter extends BaseAdapter {
    /**
     * Each value serves both as a view type returned by getItemViewType and as a request code for
     * startActivityForResult.
     */
    public static final int THUMBNAIL_ACTIVITY = 0;
    public static final int DELETE_ACTIVITY = 1;

    private Activity activity;
    private ArrayList<String> picList;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private PicClickListener picClickListener;
    private TakePhotoClickListener takePhotoClickListener;
    PhotoClickListener photoClickListener;
    /**
     * Maximum number of real images, not counting the trailing null: with 9, the add tile hides
     * once picList holds 9 paths plus the null.
     */
    public int maxImageSelectCount = 9;

    public GridAddPicAdapter(Activity activity) {
        this.activity = activity;
        picClickListener = new PicClickListener();
        takePhotoClickListener = new TakePhotoClickListener();
        photoClickListener = new PhotoClickListener();
        picList = new ArrayList<String>();
        // A new adapter starts with only the add tile.
        picList.add(null);
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
        // The null is appended to the caller's own list, which the adapter then shares.
        this.picList.add(null);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0 :
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) activity
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                            R.layout.social_publish_dynamic_grid_take_photo, parent, false);

                    // The listener is attached only on inflation; recycled views of this type
                    // already carry it.
                    convertView.setOnClickListener(takePhotoClickListener);
                }

                if (picList.size() - 1 >= maxImageSelectCount) {
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }

                break;
            case 1 :
                ViewHolder holder;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) activity
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                            R.layout.social_publish_dynamic_grid, parent, false);
                    holder = new ViewHolder();

                    holder.image = (ImageView) convertView
                            .findViewById(R.id.image);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //对图片进行缩放处理
                imageLoader.displayImage("file://" + picList.get(position), holder.image, options);

                // The tag carries the adapter position, so PhotoClickListener knows which image
                // was tapped.
                holder.image.setTag(position);
                holder.image.setOnClickListener(photoClickListener);

                convertView.setOnClickListener(picClickListener);
                break;
            default :
                break;
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two paths and the null (size 3), position 2 is the add tile and positions
        // 0 and 1 are photos.
        return position == picList.size() - 1 ? THUMBNAIL_ACTIVITY
                : DELETE_ACTIVITY;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        ImageView image;
    }

    class PicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    class TakePhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Example: max 9 and picList of 3 paths plus null (size 4) allow 9-4+1 = 6 more
            // images; with 9 paths plus null the result is 0 and a toast is shown instead.
            int maxCount = maxImageSelectCount - picList.size() + 1;
            if (maxCount > 0) {
                Intent intent = new Intent(activity,
                        PhotoSelectedThumbnailActivity.class);
                intent.putExtra("maxImageSelectCount", maxImageSelectCount
                        - picList.size() + 1);
                activity.startActivityForResult(intent,
                        THUMBNAIL_ACTIVITY);
            } else {
                ZernToast.showToast(activity.getApplicationContext(), "最多只能选择" + maxImageSelectCount + "张图片",
                        Gravity.CENTER, 0, 0);
            }
        }

    }

    /**
     * 图片点击监听
     */
    class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            Intent intent = new Intent(BaseTopActivity.getTopActivity(),
                    PhotoDeleteSliderActivity.class);
            List<String> imageList = null;
            // Copies the list without the trailing null when one is present, so the slider
            // receives only real paths and never touches picList itself.
            if (picList.get(picList.size() - 1) == null) {
                imageList = new ArrayList<>(picList.subList(0, picList.size() - 1));
            } else {
                imageList = new ArrayList<>(picList.subList(0, picList.size()));
            }
            intent.putExtra("imageList", (ArrayList<String>) imageList);
            intent.putExtra("index", index);
            activity.startActivityForResult(intent, DELETE_ACTIVITY);
        }
    }

    /**
     * RGB_565 and EXACTLY scaling keep decoded thumbnails small, and EXIF orientation is applied.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.social_bg_select_image)
            .cacheInMemory(false).cacheOnDisk(false)
            .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public List<String> getPicList() {
        return picList;
    }

    /**
     * 如果列表为空或者不包含加号那么就添加一个null进去代表加号
     */
    public void addNullIfNeed() {
        int size = picList.size();

        // When the last entry is a path and the list already has maxImageSelectCount or more
        // entries, no null is added.
        if (size == 0) {
            picList.add(null);
        } else if ((picList.get(size - 1) != null)
                && (size < maxImageSelectCount)) {
            picList.add(null);
        }
    }

    public void addPic(String picPath) {
        addNullIfNeed();

        // Inserts before the last element, which is the add-tile null whenever one was present or
        // appended.
        picList.add(picList.size() - 1, picPath);
        notifyDataSetChanged();
    }

    public void addPicList(ArrayList<String> paths) {
        addNullIfNeed();

        picList.addAll(picList.size() - 1, paths);
        notifyDataSetChanged();
    }

    public void removePic(int index) {
        // The grid is not redrawn here; the caller needs notifyDataSetChanged afterwards.
        picList.remove(index);
    }

}
