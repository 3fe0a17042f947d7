/*
 * Fills the target's view fields when constructed and clears them in unbind. Each required lookup
 * fails with the quoted field or method text if source lacks the id. Every click view gets a
 * debouncing listener that forwards to target.onClick. Each click view is also kept here so unbind
 * can detach it, including the four that are bound only for clicks and have no target field. Call
 * unbind once, before the views are dropped.
 */
package com.priviren.dialog.userdialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

/**
 * Binds the user card's profile part; the follow/fans counts, close, report, manage and follow
 * buttons call onClick.
 */
public class UserDialogContentLayout_ViewBinding<T extends UserDialogContentLayout> implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  protected T target;

  /**
   * These private views exist only so unbind can clear their listeners.
   */
  private View rlUserFollowView;

  private View llBtnUserSettingView;

  private View btnFollowedView;

  private View btnFansView;

  private View llBtnCloseView;

  private View btnUserReportView;

  /**
   * Runs on the UI thread; source must hold every id below.
   */
  @UiThread
  public UserDialogContentLayout_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each click view before that view is stored and given its listener.
    View view;
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", SimpleDraweeView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tv_account_number = Utils.findRequiredViewAsType(source, R.id.tv_account_number, "field 'tv_account_number'", TextView.class);
    target.tv_ticker = Utils.findRequiredViewAsType(source, R.id.tv_ticker, "field 'tv_ticker'", TextView.class);
    target.tv_follow_num = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tv_follow_num'", TextView.class);
    target.tv_fans_num = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tv_fans_num'", TextView.class);
    target.tv_send_num = Utils.findRequiredViewAsType(source, R.id.tv_send_num, "field 'tv_send_num'", TextView.class);
    // Checked against the card's own UserBlockStatusLayout type.
    target.fl_user_block_status = Utils.findRequiredViewAsType(source, R.id.fl_user_block_status, "field 'fl_user_block_status'", UserBlockStatusLayout.class);
    target.iv_user_picture = Utils.findRequiredViewAsType(source, R.id.iv_user_picture, "field 'iv_user_picture'", SimpleDraweeView.class);
    target.iv_probate = Utils.findRequiredViewAsType(source, R.id.iv_probate, "field 'iv_probate'", ImageView.class);
    // Stored both on the target and here, because unbind nulls the target field before it detaches
    // the listener.
    view = Utils.findRequiredView(source, R.id.rl_user_follow, "field 'rl_user_follow' and method 'onClick'");
    target.rl_user_follow = view;
    rlUserFollowView = view;
    // The debouncing listener shares one flag across all such listeners, so a second tap before
    // the main thread runs its next posted task is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_user_setting, "field 'll_btn_user_setting' and method 'onClick'");
    // Cast to TextView, failing with the field text if the view is another type.
    target.ll_btn_user_setting = Utils.castView(view, R.id.ll_btn_user_setting, "field 'll_btn_user_setting'", TextView.class);
    llBtnUserSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A field only; this view gets no listener.
    target.iv_followed = Utils.findRequiredViewAsType(source, R.id.iv_followed, "field 'iv_followed'", ImageView.class);
    // No target field: this view is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.btn_followed, "method 'onClick'");
    btnFollowedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fans, "method 'onClick'");
    btnFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_close, "method 'onClick'");
    llBtnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_report, "method 'onClick'");
    btnUserReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails instead of running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are nulled so the target holds no views after unbind.
    target.iv_avatar = null;
    target.tv_sign = null;
    target.tv_nickname = null;
    target.tv_level = null;
    target.tv_account_number = null;
    target.tv_ticker = null;
    target.tv_follow_num = null;
    target.tv_fans_num = null;
    target.tv_send_num = null;
    target.fl_user_block_status = null;
    target.iv_user_picture = null;
    target.iv_probate = null;
    target.rl_user_follow = null;
    target.ll_btn_user_setting = null;
    target.iv_followed = null;

    // Detaching the listeners stops these views from calling into the target after unbind.
    rlUserFollowView.setOnClickListener(null);
    rlUserFollowView = null;
    llBtnUserSettingView.setOnClickListener(null);
    llBtnUserSettingView = null;
    btnFollowedView.setOnClickListener(null);
    btnFollowedView = null;
    btnFansView.setOnClickListener(null);
    btnFansView = null;
    llBtnCloseView.setOnClickListener(null);
    llBtnCloseView = null;
    btnUserReportView.setOnClickListener(null);
    btnUserReportView = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
