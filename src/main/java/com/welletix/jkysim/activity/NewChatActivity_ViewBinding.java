/*
 * Binds NewChatActivity's chat screen views with ButterKnife. The constructor looks up each
 * required view by id under a root view and stores typed references in the activity's fields. For
 * clickable views it attaches a debouncing click listener that forwards every click to the
 * activity's single onViewClicked(View) handler. The views that get listeners are also kept in
 * this object's own fields, because eight of them have no activity field and unbind still has to
 * detach their listeners. unbind must run once, after the activity stops using the views; it nulls
 * the 24 activity fields and the 18 listener fields so this binding no longer references the view
 * tree.
 */
package com.welletix.jkysim.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welletix.jkysim.R;
import com.welletix.jkysim.widget.QuickResponseView;

public class NewChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; a null value marks the bindings as already
   * cleared.
   */
  private NewChatActivity target;

  /**
   * One field per view that got a click listener, 18 in all. They exist so unbind can remove the
   * listeners, because the activity fields for the same views are nulled first and eight clickable
   * views have no activity field at all.
   */
  private View chatMoreVideoLlView;
  private View chatMoreGuideLlView;
  private View chatMoreHealthRecipeLlView;
  private View chatMorePrescriedDrugLlView;
  private View btnRightTvView;
  private View chatTextSendView;
  private View startChatLlView;
  private View btnChatMicrophoneView;
  private View ivChatMoreView;
  private View expandView;
  private View btnLeftIvView;
  private View btnLeftTvView;
  private View ivChatEmojiView;
  private View chatPhotoView;
  private View chatCameraView;
  private View endChatBtnView;
  private View btnRightIvView;
  private View chatMoreDrugGuideLlView;

  @UiThread
  public NewChatActivity_ViewBinding(NewChatActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // are found. The activity must already have set its content view, or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewChatActivity_ViewBinding(final NewChatActivity target, View source) {
    // The listeners below capture the final parameter, not this field. Clearing this field in
    // unbind therefore does not detach them; that is done separately through the listener fields.
    this.target = target;

    // Reused for every lookup that also needs a listener, because the listener goes on the raw
    // View after castView has filled the typed activity field.
    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the field and method in that error. castView then checks the view against LinearLayout and
    // throws with a similar message on a mismatch, so layout changes fail here at bind time rather
    // than later.
    view = Utils.findRequiredView(source, R.id.chat_more_video_ll, "field 'chatMoreVideoLL' and method 'onViewClicked'");
    target.chatMoreVideoLL = Utils.castView(view, R.id.chat_more_video_ll, "field 'chatMoreVideoLL'", LinearLayout.class);
    chatMoreVideoLlView = view;
    // DebouncingOnClickListener ignores a click that arrives before ButterKnife re-enables clicks
    // on the main thread, using a flag shared by all debounced views. Every listener in this
    // constructor calls the same method, which has to tell the views apart by the View it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound with findRequiredViewAsType only get a field reference and no listener, so their
    // clicks are not routed to onViewClicked from here.
    target.quickResponseView = Utils.findRequiredViewAsType(source, R.id.quick_response_view, "field 'quickResponseView'", QuickResponseView.class);
    view = Utils.findRequiredView(source, R.id.chat_more_guide_ll, "field 'chatMoreGuideLL' and method 'onViewClicked'");
    target.chatMoreGuideLL = Utils.castView(view, R.id.chat_more_guide_ll, "field 'chatMoreGuideLL'", LinearLayout.class);
    chatMoreGuideLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_more_health_recipe_ll, "field 'chatMoreHealthRecipeLL' and method 'onViewClicked'");
    target.chatMoreHealthRecipeLL = Utils.castView(view, R.id.chat_more_health_recipe_ll, "field 'chatMoreHealthRecipeLL'", LinearLayout.class);
    chatMoreHealthRecipeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_more_prescried_drug_ll, "field 'chatMorePrescriedDrugLL' and method 'onViewClicked'");
    target.chatMorePrescriedDrugLL = Utils.castView(view, R.id.chat_more_prescried_drug_ll, "field 'chatMorePrescriedDrugLL'", LinearLayout.class);
    chatMorePrescriedDrugLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chatTopRightLL = Utils.findRequiredViewAsType(source, R.id.chat_top_right_prompt_ll, "field 'chatTopRightLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.btn_right_tv, "field 'rightTv'", TextView.class);
    btnRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'mEtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chat_text_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.chat_text_send, "field 'mBtnSend'", Button.class);
    chatTextSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_chat_ll, "field 'startChatLL' and method 'onViewClicked'");
    target.startChatLL = Utils.castView(view, R.id.start_chat_ll, "field 'startChatLL'", LinearLayout.class);
    startChatLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.startChatTV = Utils.findRequiredViewAsType(source, R.id.start_chat_tv, "field 'startChatTV'", TextView.class);
    target.endChatRl = Utils.findRequiredViewAsType(source, R.id.end_chat_rl, "field 'endChatRl'", RelativeLayout.class);
    target.mBtnInputVoice = Utils.findRequiredViewAsType(source, R.id.btn_sound, "field 'mBtnInputVoice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_chat_microphone, "field 'mBtnMicrophone' and method 'onViewClicked'");
    target.mBtnMicrophone = Utils.castView(view, R.id.btn_chat_microphone, "field 'mBtnMicrophone'", ImageView.class);
    btnChatMicrophoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImageViewRecordingIndicator = Utils.findRequiredViewAsType(source, R.id.chat_recording_indicator, "field 'mImageViewRecordingIndicator'", ImageView.class);
    // Stored as a plain View without a type check, so any view class at this id is accepted.
    target.mViewRecordingContainer = Utils.findRequiredView(source, R.id.chat_recording_container, "field 'mViewRecordingContainer'");
    view = Utils.findRequiredView(source, R.id.iv_chat_more, "field 'mIvMore' and method 'onViewClicked'");
    target.mIvMore = Utils.castView(view, R.id.iv_chat_more, "field 'mIvMore'", ImageView.class);
    ivChatMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlMoreContainer = Utils.findRequiredViewAsType(source, R.id.chat_more_container, "field 'mLlMoreContainer'", LinearLayout.class);
    target.mLlMoreContainerOne = Utils.findRequiredViewAsType(source, R.id.chat_more_container_one, "field 'mLlMoreContainerOne'", LinearLayout.class);
    target.addFaceToolView = Utils.findRequiredView(source, R.id.add_tool, "field 'addFaceToolView'");
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.expand, "field 'expand' and method 'onViewClicked'");
    // Assigned without castView, so the activity field takes the view as a plain View.
    target.expand = view;
    expandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.expand_tv = Utils.findRequiredViewAsType(source, R.id.expand_tv, "field 'expand_tv'", TextView.class);
    // From here on, views only get a click listener. Their description names no field, and the
    // activity sees them only as the View passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_left_iv, "method 'onViewClicked'");
    btnLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left_tv, "method 'onViewClicked'");
    btnLeftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_emoji, "method 'onViewClicked'");
    ivChatEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_photo, "method 'onViewClicked'");
    chatPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_camera, "method 'onViewClicked'");
    chatCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_chat_btn, "method 'onViewClicked'");
    endChatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right_iv, "method 'onViewClicked'");
    btnRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_more_drug_guide_ll, "method 'onViewClicked'");
    chatMoreDrugGuideLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because this.target is cleared before anything
   * else. The local copy lets the method go on nulling the activity's fields after that.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any activity code that reads these fields after unbind gets null, and the activity stops
    // holding references into the view tree.
    target.chatMoreVideoLL = null;
    target.quickResponseView = null;
    target.chatMoreGuideLL = null;
    target.chatMoreHealthRecipeLL = null;
    target.chatMorePrescriedDrugLL = null;
    target.chatTopRightLL = null;
    target.rightTv = null;
    target.mEtInput = null;
    target.mBtnSend = null;
    target.mTvTitle = null;
    target.startChatLL = null;
    target.startChatTV = null;
    target.endChatRl = null;
    target.mBtnInputVoice = null;
    target.mBtnMicrophone = null;
    target.mImageViewRecordingIndicator = null;
    target.mViewRecordingContainer = null;
    target.mIvMore = null;
    target.mLlMoreContainer = null;
    target.mLlMoreContainerOne = null;
    target.addFaceToolView = null;
    target.recycleView = null;
    target.expand = null;
    target.expand_tv = null;

    // Listeners are removed through this object's own references, since the activity's fields are
    // already null. Each anonymous listener captures the activity, so a listener left attached
    // would keep the activity reachable from its view.
    chatMoreVideoLlView.setOnClickListener(null);
    chatMoreVideoLlView = null;
    chatMoreGuideLlView.setOnClickListener(null);
    chatMoreGuideLlView = null;
    chatMoreHealthRecipeLlView.setOnClickListener(null);
    chatMoreHealthRecipeLlView = null;
    chatMorePrescriedDrugLlView.setOnClickListener(null);
    chatMorePrescriedDrugLlView = null;
    btnRightTvView.setOnClickListener(null);
    btnRightTvView = null;
    chatTextSendView.setOnClickListener(null);
    chatTextSendView = null;
    startChatLlView.setOnClickListener(null);
    startChatLlView = null;
    btnChatMicrophoneView.setOnClickListener(null);
    btnChatMicrophoneView = null;
    ivChatMoreView.setOnClickListener(null);
    ivChatMoreView = null;
    expandView.setOnClickListener(null);
    expandView = null;
    btnLeftIvView.setOnClickListener(null);
    btnLeftIvView = null;
    btnLeftTvView.setOnClickListener(null);
    btnLeftTvView = null;
    ivChatEmojiView.setOnClickListener(null);
    ivChatEmojiView = null;
    chatPhotoView.setOnClickListener(null);
    chatPhotoView = null;
    chatCameraView.setOnClickListener(null);
    chatCameraView = null;
    endChatBtnView.setOnClickListener(null);
    endChatBtnView = null;
    btnRightIvView.setOnClickListener(null);
    btnRightIvView = null;
    chatMoreDrugGuideLlView.setOnClickListener(null);
    chatMoreDrugGuideLlView = null;
  }
}
