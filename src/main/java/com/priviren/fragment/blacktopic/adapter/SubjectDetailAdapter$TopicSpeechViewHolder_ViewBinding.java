/*
 * Copies the TopicSpeechLayout with id layout_subject_detail_title from the item view into the
 * holder's field when constructed, and clears that field on unbind. The lookup throws if the view
 * is missing or is not a TopicSpeechLayout.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priviren.fragment.blacktopic.widget.TopicSpeechLayout;
import com.wmlives.heihei.R;

public class SubjectDetailAdapter$TopicSpeechViewHolder_ViewBinding<T extends SubjectDetailAdapter.TopicSpeechViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SubjectDetailAdapter$TopicSpeechViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.layout_subject_detail_title = Utils.findRequiredViewAsType(source, R.id.layout_subject_detail_title, "field 'layout_subject_detail_title'", TopicSpeechLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the first unbind nulls target, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_subject_detail_title = null;

    this.target = null;
  }
}
