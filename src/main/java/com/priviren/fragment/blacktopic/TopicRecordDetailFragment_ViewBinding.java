/*
 * Binds TopicRecordDetailFragment's annotated fields to views in its layout and routes taps on
 * tv_right and tv_topic_share to the fragment's onClick. The constructor looks up each required
 * view by id and casts it to the field's type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind nulls every bound field and listener, and a second call throws
 * IllegalStateException.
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

import com.base.widget.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.priviren.fragment.blacktopic.widget.PlayBar;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.wmlives.heihei.R;

public class TopicRecordDetailFragment_ViewBinding<T extends TopicRecordDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this view's click listener after the fragment's field has been
   * nulled.
   */
  private View tvRightView;

  private View tvTopicShareView;

  @UiThread
  public TopicRecordDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a missing
    // view shows up at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener ignores taps that come too soon after an accepted one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", XRecyclerView.class);
    target.bigTitleRealTv = Utils.findRequiredViewAsType(source, R.id.big_title_real_tv, "field 'bigTitleRealTv'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.addAlarmClock = Utils.findRequiredViewAsType(source, R.id.add_alarm_clock, "field 'addAlarmClock'", SimpleDraweeView.class);
    target.tv_topic_listen = Utils.findRequiredViewAsType(source, R.id.tv_topic_listen, "field 'tv_topic_listen'", TextView.class);
    target.tv_topic_voice = Utils.findRequiredViewAsType(source, R.id.tv_topic_voice, "field 'tv_topic_voice'", TextView.class);
    target.tv_topic_like = Utils.findRequiredViewAsType(source, R.id.tv_topic_like, "field 'tv_topic_like'", TextView.class);
    target.layout_playbar = Utils.findRequiredViewAsType(source, R.id.layout_playbar, "field 'layout_playbar'", PlayBar.class);
    view = Utils.findRequiredView(source, R.id.tv_topic_share, "field 'tv_topic_share' and method 'onClick'");
    target.tv_topic_share = Utils.castView(view, R.id.tv_topic_share, "field 'tv_topic_share'", TextView.class);
    tvTopicShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.im_gift_layout = Utils.findRequiredViewAsType(source, R.id.im_gift_layout, "field 'im_gift_layout'", IMGiftSecondView.class);
    target.gift_contentView = Utils.findRequiredViewAsType(source, R.id.gift_contentView, "field 'gift_contentView'", FrameLayout.class);
    // These two fields are declared as plain View, so no cast is needed.
    target.layout_container = Utils.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_right = null;
    target.scrollView = null;
    target.bigTitleRealTv = null;
    target.tvContent = null;
    target.addAlarmClock = null;
    target.tv_topic_listen = null;
    target.tv_topic_voice = null;
    target.tv_topic_like = null;
    target.layout_playbar = null;
    target.tv_topic_share = null;
    target.im_gift_layout = null;
    target.gift_contentView = null;
    target.layout_container = null;
    target.empty_view = null;

    // Detaching the listeners drops their references to target, so views that outlive the fragment
    // do not keep it reachable.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvTopicShareView.setOnClickListener(null);
    tvTopicShareView = null;

    this.target = null;
  }
}
