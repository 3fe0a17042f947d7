/*
 * Generated ButterKnife binding that connects a MineViewHolder to the views inside one inflated
 * row. The constructor looks up four required views in source, assigns them to the holder's
 * fields, and wires the more-replies button so clicks reach the holder's onClick. unbind reverses
 * this: it nulls the holder's fields, detaches the click listener and drops the target. It is
 * meant to be called once; a second call throws.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priviren.fragment.blacktopic.widget.DueRecordMineCellLayout;
import com.priviren.fragment.blacktopic.widget.TopicReplayLayout;
import com.wmlives.heihei.R;

public class TopicRecordListAdapter$MineViewHolder_ViewBinding<T extends TopicRecordListAdapter.MineViewHolder>
        implements Unbinder {

    protected T target;
    /**
     * Kept here as well as in the holder's field, because unbind nulls that field before it
     * detaches the listener.
     */
    private View btnMoreReplayView;

    @UiThread
    public TopicRecordListAdapter$MineViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source or the view is not of the given class; the
        // quoted text names the field in that error.
        target.mineTopicLayout = Utils.findRequiredViewAsType(source, R.id.layout_mine_topic_title, "field 'mineTopicLayout'",
                DueRecordMineCellLayout.class);
        target.topReplayFirst = Utils.findRequiredViewAsType(source, R.id.layout_replay_first, "field 'topReplayFirst'",
                TopicReplayLayout.class);
        target.topReplaySecond = Utils.findRequiredViewAsType(source, R.id.layout_replay_second, "field 'topReplaySecond'",
                TopicReplayLayout.class);
        // Found and cast in two steps so the same view can fill the field and also get the click
        // listener; the message names both uses.
        view = Utils.findRequiredView(source, R.id.btn_more_replay, "field 'btnMoreReplay' and method 'onClick'");
        target.btnMoreReplay = Utils.castView(view, R.id.btn_more_replay, "field 'btnMoreReplay'", TextView.class);
        btnMoreReplayView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, then calls doClick, which
        // forwards the tapped view to the holder.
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
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mineTopicLayout = null;
        target.topReplayFirst = null;
        target.topReplaySecond = null;
        target.btnMoreReplay = null;

        // Removing the listener drops the anonymous class's reference to target, so the holder is
        // no longer reachable through the button.
        btnMoreReplayView.setOnClickListener(null);
        btnMoreReplayView = null;

        this.target = null;
    }
}
