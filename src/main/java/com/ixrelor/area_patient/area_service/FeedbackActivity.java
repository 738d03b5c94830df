/*
 * Collects feedback text, an optional contact number and up to three local images, then hands them
 * to PublishFeedbackManager to send in the background. The images are shown in a grid whose
 * adapter always keeps a null placeholder as its last item, and that placeholder draws the "add
 * photo" cell. The picker and the delete slider are started from the adapter's click listeners,
 * and their results come back through onActivityResult under the two request codes. Publishing
 * strips the placeholder, starts the manager thread and finishes right away without waiting for
 * the send.
 */
package com.ixrelor.area_patient.area_service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.daltevik.wentang.R;

import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.jkysinterface.model.resp.pt.MyInfo;
import com.welletix.jkysinterface.model.resp.pt.MyInfoPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.ConfirmTipsDialog;
import com.cyrera.activity.PhotoDeleteSliderActivity;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.MIUIUtil;
import com.ixrelor.util.Utils;
import com.ixrelor.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.text.TextUtils;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.mainArea)
    LinearLayout mainArea;
    @BindView(R.id.gridView)
    MyGridView gridView;
    @BindView(R.id.publishBtn)
    TextView publishBtn;
    @BindView(R.id.phoneET)
    EditText phoneET;


    private PublishNewsPicAdapter adapter;
    /**
     * Request codes that tell onActivityResult whether a result came from the image picker or from
     * the delete slider.
     */
    private static final int THUMBNAIL_ACTIVITY = 0;
    private static final int DELETE_ACTIVITY = 1;

    private MyInfoPOJO infoPOJO;
    private MyInfo myInfo;


    @OnClick(R.id.back)
    void onBackClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button and the system back key both lead here, and only the dialog's
        // confirm button finishes the screen.
        ConfirmTipsDialog dialog = new ConfirmTipsDialog(this, "退出本次编辑？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.publishBtn)
    void onPublishClick(View v){
        List<String> picList = adapter.getPicList();
        // Empty content shows a centred toast and sends nothing.
        if(TextUtils.isEmpty(content.getText().toString())) {
            Toast toast = Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else{
            PublishFeedbackManager.Feedback feedback = new PublishFeedbackManager.Feedback();
            feedback.setContent(content.getText().toString());
            feedback.setUserContact(phoneET.getText().toString());
            // Drops the trailing null placeholder. getPicList returns the adapter's own list, so
            // the grid's list is changed too, just before the activity finishes.
            picList.remove(picList.size()-1);
            feedback.setImages(picList);
            PublishFeedbackManager publishDynamicManager = new PublishFeedbackManager(feedback, this);
            // Uploads and the API call run on the manager's own thread, and its result toasts use
            // the application context, so finishing here does not cancel them.
            publishDynamicManager.start();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        if(MIUIUtil.isMIUIV6()){
        }

        MyInfoUtil infoUtil = new MyInfoUtil();
        infoPOJO = infoUtil.getMyInfo();
        if (infoPOJO != null) {
            myInfo = infoPOJO.getMyinfo();
        }
        if (myInfo != null) {
            String phone = myInfo.getMobile();
            // The stored mobile number is pre-filled only if it is non-empty, does not start with
            // "4" and passes Utils.isCellphone.
            if (!TextUtils.isEmpty(phone) && !phone.startsWith("4")
                    && Utils.isCellphone(phone)) {
                phoneET.setText(phone);
            }
        }

        adapter = new PublishNewsPicAdapter();
        gridView.setAdapter(adapter);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == THUMBNAIL_ACTIVITY) {
            // Result code 10001 carries a list of paths under "tu_ji", while 10000 carries a
            // single Uri whose path is added.
            if (resultCode == 10001) {
                if (data != null) {
                    ArrayList<String> res = (ArrayList<String>) data.getSerializableExtra("tu_ji");
                    Iterator<String> iter = res.iterator();
                    while (iter.hasNext()) {
                        adapter.addPic(iter.next());
                    }
                }
            }
            else if (resultCode == 10000){
                if (data != null) {
                    adapter.addPic(data.getData().getPath());
                }
            }
        }
        else if(requestCode == DELETE_ACTIVITY){

            if (data != null) {
                ArrayList<String> li = (ArrayList<String>) data.getSerializableExtra("imageList");
                // Replaces the list only when the slider returns fewer images than are shown. For
                // example, with 3 images picList has size 4, so a returned list of 2 gives 2 < 3
                // and the list is replaced. setPicList then adds the placeholder back.
                if(li.size() < adapter.getPicList().size()-1){
                    adapter.setPicList(li);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-feedback");
    }

    /**
     * Grid adapter whose list holds the image paths followed by one null placeholder; the
     * placeholder maps to view type 0, the "add" cell.
     */
    public class PublishNewsPicAdapter extends BaseAdapter {

        class TakePhotoClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Slots left = max minus real images (size − 1). For example, 2 images give size
                // 3, and 3 − 3 + 1 = 1 more can be picked; that number is passed to the picker as
                // its limit.
                int remain_count = maxImageSelectCount - picList.size() + 1;
                if (remain_count <= 0) {
                    Toast.makeText(FeedbackActivity.this,
                            "最多只能选择" + maxImageSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, PhotoSelectedThumbnailActivity.class);
                    intent.putExtra("maxImageSelectCount", remain_count);
                    FeedbackActivity.this.startActivityForResult(intent, THUMBNAIL_ACTIVITY);
                }
            }
        }

        public int maxImageSelectCount = 3;

        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Thumbnails are decoded at exact size in RGB_565 and are not cached in memory or on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.social_bg_select_image)
                .cacheInMemory(false) // default
                .cacheOnDisk(false).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        private PicClickListener picClickListener = new PicClickListener();
        private TakePhotoClickListener takePhotoClickListener = new TakePhotoClickListener();
        PhotoClickListener photoClickListener = new PhotoClickListener();

        /**
         * Invariant: the last element is always the null placeholder and every earlier element is
         * an image path.
         */
        private ArrayList<String> picList = new ArrayList<String>();

        public PublishNewsPicAdapter() {
            picList.add(null);
        }

        /**
         * Takes the given list itself rather than a copy and appends the placeholder to it before
         * redrawing.
         */
        public void setPicList(ArrayList<String> picList) {
            this.picList = picList;
            this.picList.add(null);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {

                case 0:
                    // 显示最后一个图片
                    if (convertView == null) {

                        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.social_publish_dynamic_grid_take_photo, parent, false);

                        // The listener is attached only when the cell is first inflated; a
                        // recycled type-0 view already has it.
                        convertView.setOnClickListener(takePhotoClickListener);
                    }
                    // The add cell goes INVISIBLE, which keeps its grid slot, once the image count
                    // reaches maxImageSelectCount, for example size 4 with a max of 3.
                    if (picList.size() - 1 >= maxImageSelectCount) {

                        convertView.setVisibility(View.INVISIBLE);
                    }
                    else
                        convertView.setVisibility(View.VISIBLE);
                    break;
                case 1 :

                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.social_publish_dynamic_grid, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                imageLoader.displayImage("file://" + picList.get(position), holder.image,options);
                // The adapter position is kept in the tag so PhotoClickListener knows which image
                // was tapped.
                holder.image.setTag(position);
                holder.image.setOnClickListener(photoClickListener);
                convertView.setOnClickListener(picClickListener);
                break;
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {

            return picList.get(position);
        }

        @Override
        public int getCount() {

            return picList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Only the last position, the placeholder, uses the add-cell type.
            if (position == picList.size() - 1)
                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        public List<String> getPicList() {
            return picList;
        }

        public void addPic(String path) {
            // Inserting at size − 1 puts the new path just before the placeholder, so the
            // placeholder stays last.
            picList.add(picList.size() - 1, path);

            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        public void removePic(int position) {
            picList.remove(position);
        }

        class ViewHolder {

            ImageView image;
        }

        class PicClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // A tap on the cell around the image is consumed and does nothing.
                return;
            }
        }

        class PhotoClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Intent intent = new Intent(FeedbackActivity.this, PhotoDeleteSliderActivity.class);
                // Passes only the real paths, without the placeholder, plus the tapped index; the
                // result returns under DELETE_ACTIVITY.
                ArrayList<String> imageList = new ArrayList<String>(picList.subList(0, picList.size() - 1));
                intent.putExtra("imageList", imageList);
                intent.putExtra("index", position);
                FeedbackActivity.this.startActivityForResult(intent,DELETE_ACTIVITY);
            }
        }
    }
}
