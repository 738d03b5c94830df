/*
 * Base for a modal result dialog that subclasses fill with a value of type T. The constructor
 * inflates the layout from getViewLayout into a styled Dialog, binds the shared views and wires
 * the close buttons and an optional ask-doctor image. show(t) first calls the subclass's
 * setResult(t) and then displays the dialog. Every dismissal path removes closeRun from the
 * main-thread callbacks. The ask-doctor click fetches the user's doctor and opens either a chat or
 * a doctor search from the response.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.IMActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListenerWIthWeak;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MyDoctorResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseShowResultDialog<T> implements View.OnClickListener {

    /**
     * The activity is held weakly, and the ask-doctor handler checks get() before each use.
     */
    WeakReference<Activity> mActivityRef;
    protected final Dialog mDialog;

    ImageView ivState;

    TextView tvTitle;

    TextView tvDes;

    TextView tvKnow;

    TextView tvIntroduce;

    LinearLayout llButtons;

    ImageView ivClose;

    private final Window window;

    ImageView iv_query_doctor;

    /**
     * Dismisses only if the dialog is still showing, and swallows any failure such as a detached
     * window.
     */
    Runnable closeRun = new Runnable() {
        @Override
        public void run() {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BaseShowResultDialog(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
        // The activity is used at once, so the constructor needs a live, non-null activity.
        mDialog = new Dialog(mActivityRef.get(), R.style.FoodDetailDialogStyle);
        mDialog.setCancelable(true);
        window = mDialog.getWindow();
        // getViewLayout runs inside this constructor, so a subclass override runs before the
        // subclass's own fields are initialised. Any layout it returns must contain tv_introduce,
        // tv_know and iv_close, because those views are used below without null checks.
        mDialog.setContentView(getViewLayout());

        ivState = (ImageView) mDialog.findViewById(R.id.iv_state);
        tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        tvDes = (TextView) mDialog.findViewById(R.id.tv_des);
        tvKnow = (TextView) mDialog.findViewById(R.id.tv_know);
        tvIntroduce = (TextView) mDialog.findViewById(R.id.tv_introduce);
        llButtons = (LinearLayout) mDialog.findViewById(R.id.ll_buttons);
        ivClose = (ImageView) mDialog.findViewById(R.id.iv_close);
        // This view is optional: a layout without it leaves the field null, and the null check
        // below skips wiring it.
        iv_query_doctor = (ImageView) window.findViewById(R.id.iv_query_doctor);
        // Hidden by default. onClick has no branch for its id, so tapping it does nothing in this
        // class.
        tvIntroduce.setVisibility(View.GONE);

        // setCancelable(true) lets back or outside taps dismiss without calling dismiss(), so the
        // pending close is also cleared here.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ThreadPoolTools.getInstance().removeMainCallbacks(closeRun);
            }
        });

        if (iv_query_doctor != null) {
            iv_query_doctor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns unless the activity is still alive and ViewUtil.singleClick(500)
                    // passes, which gates rapid repeat taps.
                    if (mActivityRef.get() == null || !ViewUtil.singleClick(500))
                        return;
                    LogController.insertLog("event-feedback-advisory");   //底部问医生事件


                    // The response goes to a responder that holds the activity only weakly.
                    MedicalApiManager.getInstance().getMyDoctor(new DoctorGwResponser(mActivityRef.get()));
                }
            });
        }

        tvIntroduce.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
        ivClose.setOnClickListener(this);


    }

    /**
     * setResult runs before show, so the views already hold the result when the dialog first
     * appears.
     */
    public void show(T t) {
        setResult(t);
        mDialog.show();
        try {
            ThreadPoolTools.getInstance().removeMainCallbacks(closeRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void setResult(T t);

    /**
     * tv_know and iv_close both close the dialog. Other ids, including tv_introduce, fall through
     * with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_know) {
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Default layout. Subclasses override this to use another layout.
     */
    public int getViewLayout() {
        return R.layout.dialog_sugarresult;
    }

    /**
     * Cancels the scheduled close before dismissing. mDialog.dismiss is called even when the
     * dialog is not showing.
     */
    public void dismiss(){
        try {
            ThreadPoolTools.getInstance().removeMainCallbacks(closeRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDialog.dismiss();
    }

    /**
     * Lets subclasses look up extra views in their own layout.
     */
    protected View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    protected ImageView getDisIconIv() {
        return ivState;
    }


    /**
     * Static, so it keeps no reference to the dialog. The activity is reached only through the
     * weak base class.
     */
    static class DoctorGwResponser extends GWResponseListenerWIthWeak<Activity> {
        public DoctorGwResponser(Activity mWeakref) {
            super(mWeakref);
        }

        @Override
        public void successResult(Serializable result, String requestUrl, int jsonDataSize, int statusCode) {
            // Drops the result if the activity has already been collected.
            if (!weakIsAlive()) {
                return;
            }
            try {
                // A failed cast, a non-numeric id or a missing activity class all land in the
                // catch, which shows a toast. Private consultants open a chat keyed by the id as a
                // Long. Everyone else goes to a doctor-search activity loaded by class name at
                // runtime.
                MyDoctorResult myDoctorResult = (MyDoctorResult) result;
                if (myDoctorResult.isPrivateConsultant()) {
                    IMActionUtil.startChatActivity(getWeakobj(), Long.valueOf(myDoctorResult.getId()));
                } else {
                    getWeakobj().startActivity(new Intent(getWeakobj(), Class.forName("com.welletix.area_patient.area_clinic.FindDoctorActivity")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZernToast.showToast(BaseCommonUtil.context, "网络错误");
            }
        }

        /**
         * Request failures are ignored here, and no message is shown.
         */
        @Override
        public void errorResult(Serializable result, String requestUrl, int statusCode, int CacheResultCode) {

        }
    }
}
