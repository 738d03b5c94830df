/*
 * Binds the consult screen's views to fields of its activity and wires four click handlers, then
 * undoes all of it in unbind. The constructor looks up each required view by id in a root view and
 * stores it on the activity. For four views it installs a debouncing listener that forwards clicks
 * to an activity method. Those four clickable views are also kept in this object, because two of
 * them have no field on the activity and unbind must still detach every listener. unbind clears
 * the target first, so it can run only once.
 */
package com.dorsafen.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltevik.wentang.R;

import com.welletix.common.widget.CustomToolbar;
import com.ixrelor.widget.MyGridView;

public class ConsultActivity_ViewBinding implements Unbinder {
  private ConsultActivity target;

  /**
   * These four fields hold the views that got click listeners, kept so unbind can remove the
   * listeners.
   */
  private View imageAddView;

  private View askBtnView;

  private View leftRlView;

  private View rightRlView;

  @UiThread
  public ConsultActivity_ViewBinding(ConsultActivity target) {
    // The one-argument form searches the whole window decor view, so the activity's content must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultActivity_ViewBinding(final ConsultActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, naming the quoted field in
    // the message; the ids come from several modules' R classes.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolbar.class);
    target.title = Utils.findRequiredViewAsType(source, org.xwalk.core.R.id.title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, com.welletix.jkysim.R.id.gridView, "field 'gridView'", MyGridView.class);
    target.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    target.ask_doctor_item_ly = Utils.findRequiredView(source, com.welletix.sociallib.R.id.ask_doctor_item_ly, "field 'ask_doctor_item_ly'");
    // image_add is both a field and a click source, so the same view is stored on the target and
    // in imageAddView.
    view = Utils.findRequiredView(source, com.welletix.sociallib.R.id.image_add, "field 'image_add' and method 'onImageClick'");
    target.image_add = view;
    imageAddView = view;
    // The debouncing listener suppresses repeated rapid clicks, so onImageClick is not fired twice
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.welletix.sociallib.R.id.ask_btn, "field 'ask_btn' and method 'onSubmit'");
    // castView checks that the found view is a Button for the typed field, while the untyped view
    // is kept for removing the listener later.
    target.ask_btn = Utils.castView(view, com.welletix.sociallib.R.id.ask_btn, "field 'ask_btn'", Button.class);
    askBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmit(clickedView);
      }
    });
    target.question_cosume_noticetv = Utils.findRequiredViewAsType(source, com.welletix.sociallib.R.id.question_cosume_noticetv, "field 'question_cosume_noticetv'", TextView.class);
    target.nospare_tv = Utils.findRequiredViewAsType(source, com.welletix.sociallib.R.id.nospare_tv, "field 'nospare_tv'", TextView.class);
    target.add_photo_tv = Utils.findRequiredViewAsType(source, com.welletix.sociallib.R.id.add_photo_tv, "field 'add_photo_tv'", TextView.class);
    // left_rl and right_rl get no field on the target, only listeners, so leftRlView and
    // rightRlView are the only references unbind can use.
    view = Utils.findRequiredView(source, com.welletix.imappend.R.id.left_rl, "method 'onBackClick'");
    leftRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.welletix.jkysim.R.id.right_rl, "method 'onPublishClick'");
    rightRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPublishClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets this.target be cleared before the activity's fields are nulled.
    ConsultActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.gridView = null;
    target.titleDivider = null;
    target.ask_doctor_item_ly = null;
    target.image_add = null;
    target.ask_btn = null;
    target.question_cosume_noticetv = null;
    target.nospare_tv = null;
    target.add_photo_tv = null;

    // Removing each listener drops the anonymous listener that captured the activity, so these
    // views no longer hold it after unbinding.
    imageAddView.setOnClickListener(null);
    imageAddView = null;
    askBtnView.setOnClickListener(null);
    askBtnView = null;
    leftRlView.setOnClickListener(null);
    leftRlView = null;
    rightRlView.setOnClickListener(null);
    rightRlView = null;
  }
}
