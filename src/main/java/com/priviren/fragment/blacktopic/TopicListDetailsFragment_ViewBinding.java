/*
 * Fills the target's view fields when constructed and empties them in unbind. The binding holds
 * the target until then, and a second unbind throws.
 */
package com.priviren.fragment.blacktopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priviren.fragment.blacktopic.widget.PlayBar;
import com.priviren.fragment.blacktopic.widget.ToplicListDetailsTitle;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.wmlives.heihei.R;

/**
 * Binds the topic detail page's views by id; tv_right (the leave-a-message button) calls click().
 */
public class TopicListDetailsFragment_ViewBinding<T extends TopicListDetailsFragment> implements Unbinder {
  protected T target;

  private View tvRightView;

  @UiThread
  public TopicListDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.llMid = Utils.findRequiredViewAsType(source, R.id.ll_mid, "field 'llMid'", ToplicListDetailsTitle.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'click'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    // Kept so unbind can remove the listener it sets.
    tvRightView = view;
    // The debouncing listener drops a click that follows another debounced click before the main
    // thread has moved on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    target.layout_playbar = Utils.findRequiredViewAsType(source, R.id.layout_playbar, "field 'layout_playbar'", PlayBar.class);
    target.im_gift_layout = Utils.findRequiredViewAsType(source, R.id.im_gift_layout, "field 'im_gift_layout'", IMGiftSecondView.class);
    target.gift_contentView = Utils.findRequiredViewAsType(source, R.id.gift_contentView, "field 'gift_contentView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading target first makes a second unbind fail fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llMid = null;
    target.tv_right = null;
    target.layout_playbar = null;
    target.im_gift_layout = null;
    target.gift_contentView = null;

    // Removing the listener breaks the view's link back to the fragment through the closure.
    tvRightView.setOnClickListener(null);
    tvRightView = null;

    this.target = null;
  }
}
