/*
 * Finds the play bar's four views, stores them on the PlayBar, and forwards clicks on play and
 * next to its onClick with the clicked view. unbind nulls the fields and detaches both listeners,
 * and only one unbind is allowed.
 */
package com.priviren.fragment.blacktopic.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

/**
 * Binds the play bar's children; play and next call onClick.
 */
public class PlayBar_ViewBinding<T extends PlayBar> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the play button's listener.
   */
  private View btnPlayView;

  private View btnPlaybarNextView;

  @UiThread
  public PlayBar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing btn_play or a view that is not an ImageView throws, with the quoted text naming
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons reach the same onClick, which must tell them apart by the view's id.
        target.onClick(p0);
      }
    });
    target.tvPlaybarTitle = Utils.findRequiredViewAsType(source, R.id.tv_playbar_title, "field 'tvPlaybarTitle'", TextView.class);
    target.tvPlaybarNickname = Utils.findRequiredViewAsType(source, R.id.tv_playbar_nickname, "field 'tvPlaybarNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_playbar_next, "field 'btnPlaybarNext' and method 'onClick'");
    target.btnPlaybarNext = Utils.castView(view, R.id.btn_playbar_next, "field 'btnPlaybarNext'", ImageView.class);
    btnPlaybarNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnPlay = null;
    target.tvPlaybarTitle = null;
    target.tvPlaybarNickname = null;
    target.btnPlaybarNext = null;

    // The listeners capture target, so detaching them keeps the views from holding the bar.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPlaybarNextView.setOnClickListener(null);
    btnPlaybarNextView = null;

    this.target = null;
  }
}
