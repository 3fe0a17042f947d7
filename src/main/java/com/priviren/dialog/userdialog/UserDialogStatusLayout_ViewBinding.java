/*
 * Fills twelve view fields of the status part and gives seven views a debouncing listener that
 * calls target.onClick. unbind nulls the fields, detaches the listeners and clears the target. Two
 * of the seven, send gift and go home, have no target field and are held only in the private
 * fields here. Each lookup fails with the quoted text when source lacks the id, and a typed lookup
 * also fails when the view is of another class.
 */
package com.priviren.dialog.userdialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

/**
 * Binds the user card's status part. The click ids are the ones UserDialogStatusLayout.onClick
 * handles: call stop/accept, line accept, send gift, due chat, cancel line, go home.
 */
public class UserDialogStatusLayout_ViewBinding<T extends UserDialogStatusLayout> implements Unbinder {
  /**
   * Set by the constructor, and null after unbind.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View btnPrivateMessageView;

  private View btnLineAcceptView;

  private View btnPrivateCancelLineView;

  private View btnCallStopView;

  private View btnCallAcceptView;

  private View btnSendGiftView;

  private View btnGohomeView;

  /**
   * Call on the UI thread with a source that holds every id below.
   */
  @UiThread
  public UserDialogStatusLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain View fields need no cast; only the typed lookups check the class.
    target.layout_user_control = Utils.findRequiredView(source, R.id.layout_user_control, "field 'layout_user_control'");
    view = Utils.findRequiredView(source, R.id.btn_private_message, "field 'btn_private_message' and method 'onClick'");
    target.btn_private_message = view;
    btnPrivateMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same view serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_line_accept, "field 'btn_line_accept' and method 'onClick'");
    target.btn_line_accept = view;
    btnLineAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only for their fields; they get no listener.
    target.btn_line_accept_none = Utils.findRequiredView(source, R.id.btn_line_accept_none, "field 'btn_line_accept_none'");
    target.btn_private_due_ing = Utils.findRequiredView(source, R.id.btn_private_due_ing, "field 'btn_private_due_ing'");
    view = Utils.findRequiredView(source, R.id.btn_private_cancel_line, "field 'btn_private_cancel_line' and method 'onClick'");
    target.btn_private_cancel_line = view;
    btnPrivateCancelLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout_user_call = Utils.findRequiredView(source, R.id.layout_user_call, "field 'layout_user_call'");
    // A typed lookup fails with the field text when the view is of another class.
    target.tv_call_stop_time = Utils.findRequiredViewAsType(source, R.id.tv_call_stop_time, "field 'tv_call_stop_time'", TextView.class);
    target.tv_call_accept = Utils.findRequiredViewAsType(source, R.id.tv_call_accept, "field 'tv_call_accept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call_stop, "field 'btn_call_stop' and method 'onClick'");
    // Cast to ImageView after the lookup, so one view serves both the field and the listener.
    target.btn_call_stop = Utils.castView(view, R.id.btn_call_stop, "field 'btn_call_stop'", ImageView.class);
    btnCallStopView = view;
    // Debounced: after a tap on any debounced view, further taps are dropped until the main thread
    // runs the re-enable that the tap posted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_accept, "field 'btn_call_accept' and method 'onClick'");
    target.btn_call_accept = Utils.castView(view, R.id.btn_call_accept, "field 'btn_call_accept'", ImageView.class);
    btnCallAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_layout_call_accept = Utils.findRequiredViewAsType(source, R.id.ll_layout_call_accept, "field 'll_layout_call_accept'", LinearLayout.class);
    // Click-only binding; the view is held here just for unbind.
    view = Utils.findRequiredView(source, R.id.btn_send_gift, "method 'onClick'");
    btnSendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gohome, "method 'onClick'");
    btnGohomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Overrides must call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulled so the target keeps no views after unbind.
    target.layout_user_control = null;
    target.btn_private_message = null;
    target.btn_line_accept = null;
    target.btn_line_accept_none = null;
    target.btn_private_due_ing = null;
    target.btn_private_cancel_line = null;
    target.layout_user_call = null;
    target.tv_call_stop_time = null;
    target.tv_call_accept = null;
    target.btn_call_stop = null;
    target.btn_call_accept = null;
    target.ll_layout_call_accept = null;

    // Listeners are removed so the views no longer reach the target.
    btnPrivateMessageView.setOnClickListener(null);
    btnPrivateMessageView = null;
    btnLineAcceptView.setOnClickListener(null);
    btnLineAcceptView = null;
    btnPrivateCancelLineView.setOnClickListener(null);
    btnPrivateCancelLineView = null;
    btnCallStopView.setOnClickListener(null);
    btnCallStopView = null;
    btnCallAcceptView.setOnClickListener(null);
    btnCallAcceptView = null;
    btnSendGiftView.setOnClickListener(null);
    btnSendGiftView = null;
    btnGohomeView.setOnClickListener(null);
    btnGohomeView = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
