/*
 * Puts a topic cell's views into TopicViewHolder: the more-replies TextView, the topic
 * TopicSpeechLayout and the two reply TopicReplayLayouts, each found by id and checked for type.
 * Clicks on the more-replies button go to the holder's onClick. unbind clears all four fields and
 * removes that listener.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priviren.fragment.blacktopic.widget.TopicReplayLayout;
import com.priviren.fragment.blacktopic.widget.TopicSpeechLayout;
import com.wmlives.heihei.R;

public class TopicListDetailsAdapter$TopicViewHolder_ViewBinding<T extends TopicListDetailsAdapter.TopicViewHolder> implements Unbinder {
  protected T target;

  private View btnMoreReplaySource;

  @UiThread
  public TopicListDetailsAdapter$TopicViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fetched first as a plain View so the same object can be cast into the field and also receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_more_replay, "field 'btnMoreReplay' and method 'onClick'");
    target.btnMoreReplay = Utils.castView(view, R.id.btn_more_replay, "field 'btnMoreReplay'", TextView.class);
    // Kept so unbind can still detach the click listener after target is cleared.
    btnMoreReplaySource = view;
    // DebouncingOnClickListener ignores clicks that repeat in quick succession, so one rapid
    // double tap opens the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topiclayout = Utils.findRequiredViewAsType(source, R.id.layout_topic, "field 'topiclayout'", TopicSpeechLayout.class);
    target.topReplayFirst = Utils.findRequiredViewAsType(source, R.id.layout_replay_first, "field 'topReplayFirst'", TopicReplayLayout.class);
    target.topReplaySecond = Utils.findRequiredViewAsType(source, R.id.layout_replay_second, "field 'topReplaySecond'", TopicReplayLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMoreReplay = null;
    target.topiclayout = null;
    target.topReplayFirst = null;
    target.topReplaySecond = null;

    btnMoreReplaySource.setOnClickListener(null);
    btnMoreReplaySource = null;

    this.target = null;
  }
}
