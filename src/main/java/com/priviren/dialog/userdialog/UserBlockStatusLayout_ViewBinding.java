/*
 * ButterKnife binding for UserBlockStatusLayout: the constructor finds seven required views in the
 * source, throwing if any is missing, and gives the two buttons DebouncingOnClickListener
 * instances that forward to target.onClick. References to those two buttons are kept separately so
 * unbind can detach their listeners after the target fields are nulled; a second unbind throws
 * IllegalStateException.
 */
package com.priviren.dialog.userdialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

public class UserBlockStatusLayout_ViewBinding<T extends UserBlockStatusLayout> implements Unbinder {
  protected T target;

  private View btnUserStatusView;

  private View btnUserBlockView;

  @UiThread
  public UserBlockStatusLayout_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView only checks presence, so these fields are typed as plain View.
    target.rl_user_information = Utils.findRequiredView(source, R.id.rl_user_information, "field 'rl_user_information'");
    target.rl_user_block_status = Utils.findRequiredView(source, R.id.rl_user_block_status, "field 'rl_user_block_status'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_user_status, "field 'btn_user_status' and method 'onClick'");
    target.btn_user_status = view;
    btnUserStatusView = view;
    // Repeated taps in quick succession are suppressed before reaching onClick, which limits
    // duplicate confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_block, "field 'btn_user_block' and method 'onClick'");
    target.btn_user_block = view;
    btnUserBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The AsType lookups also verify the view's class and throw when it does not match.
    target.tv_user_status = Utils.findRequiredViewAsType(source, R.id.tv_user_status, "field 'tv_user_status'", TextView.class);
    target.ll_user_nickname = Utils.findRequiredViewAsType(source, R.id.ll_user_nickname, "field 'll_user_nickname'", LinearLayout.class);
    target.rl_user_content = Utils.findRequiredViewAsType(source, R.id.rl_user_content, "field 'rl_user_content'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_user_information = null;
    target.rl_user_block_status = null;
    target.btn_user_status = null;
    target.btn_user_block = null;
    target.tv_user_status = null;
    target.ll_user_nickname = null;
    target.rl_user_content = null;

    // The held button references are still valid after the target fields are cleared, so listeners
    // can be removed and the target no longer receives clicks.
    btnUserStatusView.setOnClickListener(null);
    btnUserStatusView = null;
    btnUserBlockView.setOnClickListener(null);
    btnUserBlockView = null;

    this.target = null;
  }
}
