/*
 * Backs a photo-picking grid. picList holds image file paths followed by one null, which stands
 * for the add-picture cell, and the last position is always drawn as that cell. Tapping the add
 * cell checks write-storage permission and then opens PhotoSelectedThumbnailActivity for the
 * remaining quota. Tapping a thumbnail opens PhotoDeleteSliderActivity with the paths and the
 * tapped index. Both are started for result on the host activity, and the list changes through
 * addPic, addPicList, setPicList and removePic.
 */
package com.welletix.jkyswidgetactivity.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.CommonTopActivity;
import com.welletix.jkysbase.PermissionUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyswidgetactivity.R;
import com.welletix.jkyswidgetactivity.activity.PhotoDeleteSliderActivity;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GridAddPicAdapter extends BaseAdapter {
    /**
     * Request codes passed to startActivityForResult, so the host's result handler can tell the
     * picker (1000) from the delete viewer (1001).
     */
    public static final int THUMBNAIL_ACTIVITY = 1000;
    public static final int DELETE_ACTIVITY = 1001;


    /**
     * Upper limit on photos. The add cell hides once the photo count (size minus the trailing
     * slot) reaches it, and the picker is asked for the limit minus the current count.
     */
    public int maxImageSelectCount = 9;
    /**
     * Held weakly. Click handlers return early, and the image load is skipped, when the activity
     * is no longer reachable.
     */
    private WeakReference<Activity> activityWR;
    private PicClickListener picClickListener;
    private TakePhotoClickListener takePhotoClickListener;
    PhotoClickListener photoClickListener;
    /**
     * Paths in display order followed by the trailing null slot. setPicList replaces this object,
     * and getPicList hands it out as is.
     */
    private ArrayList<String> picList;

    public GridAddPicAdapter(Activity activity) {
        activityWR = new WeakReference<>(activity);
        picClickListener = new PicClickListener();
        takePhotoClickListener = new TakePhotoClickListener();
        photoClickListener = new PhotoClickListener();
        picList = new ArrayList<>();
        // Starting as a single null means an empty grid shows only the add cell.
        picList.add(null);//末尾的null对应添加图片的按钮
    }

    /**
     * Restores the trailing slot before an insertion. An empty list gets one null. A list whose
     * last element is a real path gets a null appended only while its size is below
     * maxImageSelectCount. A list already ending in null is left alone, so repeated calls never
     * stack nulls.
     */
    public void addNullIfNeed() {
        int size = picList.size();//刚开始为1（即有空的情况），
        if (size == 0) {
            picList.add(null);
        } else if (picList.get(size - 1) != null && size < maxImageSelectCount) {
            //如果选择的最后一个不为空，并且数量没达到上限就添加null
            picList.add(null);
        }
    }

    public void addPic(String path) {
        addNullIfNeed();
        // Inserts before the last element, which after addNullIfNeed is normally the null slot.
        // For example, [a, b, null] becomes [a, b, path, null].
        picList.add(picList.size() - 1, path);
        notifyDataSetChanged();
    }

    public void addPicList(ArrayList<String> list) {
        addNullIfNeed();
        // Inserts the whole batch, in order, ahead of the last element in one call, so the slot
        // stays at the end.
        picList.addAll(picList.size() - 1, list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picList.size();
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
    public int getViewTypeCount() {
        // Two row kinds, type 0 for the add cell and type 1 for a photo, so recycled views are
        // only reused for rows of their own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is chosen by position alone; the element stored there is not inspected.
        if (position == picList.size() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    public List<String> getPicList() {
        // Returns the live backing list including the trailing null. A caller wanting only paths
        // must drop the last element when it is null, as PhotoClickListener does.
        return picList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = ((LayoutInflater) activityWR.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_add_pic_grid_take_photo, parent, false);
                // The listener is attached only when the cell is inflated; recycled add cells keep
                // it.
                convertView.setOnClickListener(takePhotoClickListener);
            }
            // Hides the add cell rather than removing it, so the grid keeps its last position.
            // With max 9, nine paths plus the slot give size 10, and 10 - 1 = 9 >= 9, so the cell
            // becomes INVISIBLE.
            if (picList.size() - 1 >= maxImageSelectCount) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;

        } else if (type == 1) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) activityWR.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_add_pic_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Activity activity = activityWR.get();
            // Loads the file at this path into the thumbnail only while the activity is still
            // reachable.
            if (activity != null)
                OpenActionUtil.loadImage(activity, new File(picList.get(position)), holder.image, R.drawable.social_bg_select_image);
            // Stores the position on the image for PhotoClickListener. It is set on every bind
            // because recycled views move between positions.
            holder.image.setTag(position);
            holder.image.setOnClickListener(photoClickListener);

            convertView.setOnClickListener(picClickListener);
            return convertView;
        }
        return convertView;
    }

    public void removePic(int position) {
        // Removes by index without notifyDataSetChanged, so the caller must refresh the grid.
        // Removing the last index drops the slot, and addNullIfNeed restores it on the next add.
        picList.remove(position);
    }

    class ViewHolder {
        ImageView image;
    }

    /**
     * Adopts the caller's list as the backing list and appends the null slot to that same list
     * object.
     */
    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
        this.picList.add(null);//末尾的null对应添加图片的按钮
        notifyDataSetChanged();
    }

    class PicClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
        }

    }

    class TakePhotoClickListener implements OnClickListener {
        private void startPhotoSelectedThumbnailActivity() {
            Activity activity = activityWR.get();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, PhotoSelectedThumbnailActivity.class);
            // Remaining quota is the limit minus the photo count, and the photo count is size
            // minus the slot. With max 9 and [a, b, c, null], 9 - 4 + 1 = 6.
            intent.putExtra("maxImageSelectCount", maxImageSelectCount - picList.size() + 1);//相册
            activity.startActivityForResult(intent, THUMBNAIL_ACTIVITY);
        }

        @Override
        public void onClick(View v) {
            // Proceeds only while at least one more photo fits; otherwise a toast names the limit.
            // The picker opens only when the host is a CommonTopActivity.
            if (maxImageSelectCount - picList.size() + 1 > 0) {
                Activity activity = activityWR.get();
                if (activity == null) {
                    return;
                }
                if (activity instanceof CommonTopActivity) {
                    final CommonTopActivity commonTopActivity = (CommonTopActivity) activity;
                    // With permission already granted, the picker opens at once. Otherwise a proxy
                    // is installed on the activity. It opens the picker when a permission result
                    // lists WRITE_EXTERNAL_STORAGE first and reports it granted.
                    boolean isCheck = PermissionUtil.checkWriteStoragePermission(activity);
                    if (isCheck) {
                        startPhotoSelectedThumbnailActivity();
                    } else {
                        commonTopActivity.setRequestPermissionsResultProxy(new CommonTopActivity.RequestPermissionsResultProxy() {
                            @Override
                            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        startPhotoSelectedThumbnailActivity();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            } else {
                Activity activity = activityWR.get();
                if (activity != null) {
                    ZernToast.showToast(activity.getApplicationContext(), "最多只能选择" + maxImageSelectCount + "张图片",
                            Gravity.CENTER, 0, 0);
                }
            }

        }
    }


    class PhotoClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Activity activity = activityWR.get();
            if (activity == null) {
                return;
            }
            // Position written onto the tapped image by getView.
            int index = (Integer) v.getTag();
            Intent intent = new Intent(BaseTopActivity.getTopActivity(), PhotoDeleteSliderActivity.class);
            // Copies the paths without the trailing null, or the whole list when the last element
            // is a real path. The viewer then gets only file paths, and index still matches
            // because the slot is last.
            ArrayList<String> temp = picList.get(picList.size() - 1) == null ? new ArrayList<>(picList.subList(0, picList.size() - 1)) : new ArrayList<>(picList.subList(0, picList.size()));
            intent.putExtra("imageList", temp);//带删除按钮
            intent.putExtra("index", index);

            activity.startActivityForResult(intent, DELETE_ACTIVITY);
        }
    }


}
