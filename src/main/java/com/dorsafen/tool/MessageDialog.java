/*
 * Non-cancelable, top-centered image popup built through Builder, whose click, dismiss and
 * image-loaded listeners it wires in. The private constructor creates the dialog and binds the
 * image and close views at once. A show call then sizes the window and image from the picture's
 * dimensions before displaying it. A URL is loaded as a bitmap with Glide and displayed through
 * imageLoadFinish. A resource ID is measured and shown directly.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.action.R;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;

public class MessageDialog implements DialogInterface.OnDismissListener {

    private Dialog dialog;
    private Window window;

    private Builder builder;

    public Activity activity;

    public ImageView message_src_iv;

    public ImageView close_msg_btn;

    /**
     * -1 means show on any tab. Any other value restricts imageLoadFinish to showing only when the
     * main activity's current pageIndex equals it.
     */
    private int displayTab = -1;

    /**
     * Back press cannot close the dialog, and every dismissal is forwarded to the builder's
     * dismiss listener through onDismiss.
     */
    private void createDialog() {
        dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
        JkysLog.e("msgdialog", "dialog=" + dialog.toString());
        window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(cn.daltevik.wentang.R.layout.dialog_message);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        initViews(builder);
    }


    /**
     * The builder's listeners may be null, in which case the views get no click handler.
     */
    private void initViews(Builder builder) {
        View view = dialog.getWindow().getDecorView();
        JkysLog.e("msgdialog", "view=" + view.toString());
        message_src_iv = (ImageView) view.findViewById(cn.daltevik.wentang.R.id.message_src_iv);
        close_msg_btn = (ImageView) view.findViewById(cn.daltevik.wentang.R.id.close_msg_btn);
        message_src_iv.setOnClickListener(builder.okListener);
        close_msg_btn.setOnClickListener(builder.closeListener);

    }

    public void closeDialog() {
        JkysLog.e("msgdialog", "dialog dismiss=" + dialog.toString());
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ImageView getMessage_src_iv() {
        return message_src_iv;
    }

    /**
     * Sizes and fills the image even when the dialog ends up not shown. The image-loaded listener
     * also fires in that case, as long as dialog is non-null.
     */
    public void imageLoadFinish(final Bitmap bitmap) {
        if (dialog != null) {

            setParamsToView(bitmap.getWidth(), bitmap.getHeight());


            message_src_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            message_src_iv.setImageBitmap(bitmap);

            // Skips show while the activity is finishing, since showing a dialog on a finishing
            // activity can fail.
            if (activity != null && !activity.isFinishing()) {
                JkysLog.e("msgdialog", "dialog1 0=" + dialog.toString());
                JkysLog.e("msgdialog", "dialog 0=" + dialog.toString());
                JkysLog.e("msgdialog", "displayTab=" + displayTab);
                JkysLog.e("msgdialog", "pageIndex=" + MainActivity_pt_new.pageIndex);

                if (displayTab == -1) {
                    dialog.show();
                } else if (displayTab == MainActivity_pt_new.pageIndex) {
                    dialog.show();
                }
            }

            if (builder.imageLoadInfoListener != null) {
                builder.imageLoadInfoListener.loadImageSuccess();
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (builder.dismissListener != null) {
            builder.dismissListener.dismiss();
        }
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }

    public void setDisplayTab(int displayTab) {
        this.displayTab = displayTab;
    }

    public static class Builder {
        MessageDialogDismissListener dismissListener;
        View.OnClickListener okListener;
        View.OnClickListener closeListener;
        ImageLoadInfoListener imageLoadInfoListener;

        public MessageDialog build(Activity context) {
            MessageDialog dialog = new MessageDialog(context, this);
            return dialog;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDismissListener(MessageDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setImageLoadInfoListener(ImageLoadInfoListener imageLoadInfoListener) {
            this.imageLoadInfoListener = imageLoadInfoListener;
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

    }

    private MessageDialog(Activity context, Builder builder) {
        this.activity = context;
        this.builder = builder;
        createDialog();
    }


    public interface ImageLoadInfoListener {
        void loadImageSuccess();
    }

    /**
     * The window takes 75% of the screen width and the full screen height. The image height keeps
     * the picture's aspect ratio at that width. For example, a screen 1080 wide gives 810, and a
     * 600×400 picture gets height 810 × 400 / 600 = 540.
     */
    public void setParamsToView(int w, int h) {
        WindowManager.LayoutParams params = window.getAttributes();

        int ly = DeviceUtil.getScreenH();
        double lx = DeviceUtil.getScreenW() * 0.75;
        params.width = (int) lx;
        params.height = ly;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);

        RelativeLayout.LayoutParams imglp = (RelativeLayout.LayoutParams) message_src_iv.getLayoutParams();

        // keep the image's aspect ratio at the dialog width
        int imgh = (int) (lx * h * 1.0 / w);

        imglp.height = imgh;
        message_src_iv.setLayoutParams(imglp);


    }

    /** Loads the picture at url, then shows it as imageLoadFinish does. */
    public void show(String url) {
        // Nothing is shown until Glide delivers the bitmap, so a load that never completes leaves
        // the dialog hidden.
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageLoadFinish(resource);
            }
        });
    }

    /**
     * Decodes bounds only, so no bitmap is allocated just to learn the size. Unlike the URL path,
     * this shows at once and ignores displayTab.
     */
    public void show(int resID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resID, options);
        setParamsToView(options.outWidth, options.outHeight);

        message_src_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        message_src_iv.setImageResource(resID);
        dialog.show();
    }


}
