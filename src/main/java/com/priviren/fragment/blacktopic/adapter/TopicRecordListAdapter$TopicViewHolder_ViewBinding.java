/*
 * Generated ButterKnife binding for a TopicViewHolder row. The constructor binds the more-replies
 * button first and routes its clicks through a debouncing listener to the holder's onClick. It
 * then fills the topic layout and the two reply layouts from required view lookups. unbind nulls
 * those four fields, detaches the button listener and clears the target, so it must run at most
 * once.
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

public class TopicRecordListAdapter$TopicViewHolder_ViewBinding<T extends TopicRecordListAdapter.TopicViewHolder>
        implements Unbinder {

    protected T target;
    /**
     * Held so unbind can still reach the button after the holder's btnMoreReplay field is nulled.
     */
    private View btnMoreReplayView;

    @UiThread
    public TopicRecordListAdapter$TopicViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id throws at bind time; the message names the field and the onClick method
        // that depend on this view.
        view = Utils.findRequiredView(source, R.id.btn_more_replay, "field 'btnMoreReplay' and method 'onClick'");
        target.btnMoreReplay = Utils.castView(view, R.id.btn_more_replay, "field 'btnMoreReplay'", TextView.class);
        btnMoreReplayView = view;
        // Repeat taps that arrive close together are dropped before doClick reaches the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType also checks the view's class, so a layout change that alters this
        // view's type fails here rather than later.
        target.topiclayout = Utils.findRequiredViewAsType(source, R.id.layout_topic, "field 'topiclayout'",
                TopicSpeechLayout.class);
        target.topReplayFirst = Utils.findRequiredViewAsType(source, R.id.layout_replay_first, "field 'topReplayFirst'",
                TopicReplayLayout.class);
        target.topReplaySecond = Utils.findRequiredViewAsType(source, R.id.layout_replay_second, "field 'topReplaySecond'",
                TopicReplayLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; target is null once the first one finishes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnMoreReplay = null;
        target.topiclayout = null;
        target.topReplayFirst = null;
        target.topReplaySecond = null;

        // Detaching the listener ends the link from the button back to the holder.
        btnMoreReplayView.setOnClickListener(null);
        btnMoreReplayView = null;

        this.target = null;
    }
}
