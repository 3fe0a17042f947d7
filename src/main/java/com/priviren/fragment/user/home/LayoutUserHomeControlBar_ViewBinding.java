/*
 * Binds the views of the user home control bar into its target. The constructor looks up each
 * required view in source by id, casts it and stores it on the target. For each of the five
 * buttons it also attaches a debouncing click listener that forwards to target.onClick. The five
 * button views are kept in private fields so unbind can detach their listeners. unbind nulls every
 * target field, listener and saved view, then nulls target, so a second unbind throws
 * IllegalStateException.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

public class LayoutUserHomeControlBar_ViewBinding<T extends LayoutUserHomeControlBar> implements Unbinder {
  /**
   * Held until unbind so its fields can be cleared; a null value is how unbind detects bindings
   * that were already cleared.
   */
  protected T target;

  /**
   * Kept apart from target.btn_user_edit because unbind nulls the target field first and still
   * needs this reference to remove the listener.
   */
  private View viewBtnUserEdit;

  private View viewBtnFollow;

  private View viewBtnSendMsg;

  private View viewBtnDue;

  private View viewBtnManager;

  @UiThread
  public LayoutUserHomeControlBar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is missing or the
    // view has the wrong type.
    target.layoutInfoOther = Utils.findRequiredViewAsType(source, R.id.layout_info_other, "field 'layoutInfoOther'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_user_edit, "field 'btn_user_edit' and method 'onClick'");
    target.btn_user_edit = Utils.castView(view, R.id.btn_user_edit, "field 'btn_user_edit'", LinearLayout.class);
    viewBtnUserEdit = view;
    // The debouncing listener filters repeated clicks in quick succession before calling doClick,
    // so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutInfoMine = Utils.findRequiredViewAsType(source, R.id.layout_info_mine, "field 'layoutInfoMine'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onClick'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", LinearLayout.class);
    viewBtnFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_msg, "field 'btnSendMsg' and method 'onClick'");
    target.btnSendMsg = Utils.castView(view, R.id.btn_send_msg, "field 'btnSendMsg'", LinearLayout.class);
    viewBtnSendMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_due, "field 'btnDue' and method 'onClick'");
    target.btnDue = Utils.castView(view, R.id.btn_due, "field 'btnDue'", LinearLayout.class);
    viewBtnDue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manager, "field 'btnManager' and method 'onClick'");
    target.btnManager = Utils.castView(view, R.id.btn_manager, "field 'btnManager'", LinearLayout.class);
    viewBtnManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_due = Utils.findRequiredViewAsType(source, R.id.tv_due, "field 'tv_due'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since every field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutInfoOther = null;
    target.btn_user_edit = null;
    target.layoutInfoMine = null;
    target.btnFollow = null;
    target.btnSendMsg = null;
    target.btnDue = null;
    target.btnManager = null;
    target.tv_follow = null;
    target.tv_due = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which keep a
    // reference to target.
    viewBtnUserEdit.setOnClickListener(null);
    viewBtnUserEdit = null;
    viewBtnFollow.setOnClickListener(null);
    viewBtnFollow = null;
    viewBtnSendMsg.setOnClickListener(null);
    viewBtnSendMsg = null;
    viewBtnDue.setOnClickListener(null);
    viewBtnDue = null;
    viewBtnManager.setOnClickListener(null);
    viewBtnManager = null;

    this.target = null;
  }
}
