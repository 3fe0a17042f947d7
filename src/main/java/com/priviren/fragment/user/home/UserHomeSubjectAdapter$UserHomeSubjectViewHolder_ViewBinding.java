/*
 * Wires the row holder's widgets to the inflated row layout and sends taps on the more-replies
 * button to the holder's onClick. The constructor finds each required view in source, casts it
 * where a concrete type is needed, and stores it on the target. The button's view is also kept in
 * this class so that unbind can detach its listener. unbind is meant to run once after
 * construction: it nulls every bound field, removes the click listener, and then clears target.
 */
package com.priviren.fragment.user.home;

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

public class UserHomeSubjectAdapter$UserHomeSubjectViewHolder_ViewBinding<T extends UserHomeSubjectAdapter.UserHomeSubjectViewHolder>
        implements Unbinder {
    protected T target;

    private View viewBtnMoreReplay;

    @UiThread
    public UserHomeSubjectAdapter$UserHomeSubjectViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_more_replay, "field 'btnMoreReplay' and method 'onClick'");
        target.btnMoreReplay = Utils.castView(view, R.id.btn_more_replay, "field 'btnMoreReplay'", TextView.class);
        viewBtnMoreReplay = view;
        // Taps go to target.onClick through Butter Knife's DebouncingOnClickListener rather than
        // through a plain listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.topiclayout = Utils.findRequiredViewAsType(source, R.id.layout_topic, "field 'topiclayout'",
                TopicSpeechLayout.class);
        target.topReplayFirst = Utils
                .findRequiredViewAsType(source, R.id.layout_replay_first, "field 'topReplayFirst'",
                        TopicReplayLayout.class);
        target.topReplaySecond = Utils
                .findRequiredViewAsType(source, R.id.layout_replay_second, "field 'topReplaySecond'",
                        TopicReplayLayout.class);
        target.tv_topic_item_title = Utils
                .findRequiredViewAsType(source, R.id.tv_topic_item_title, "field 'tv_topic_item_title'",
                        TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already released, so a second unbind fails here
        // instead of touching views that were set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnMoreReplay = null;
        target.topiclayout = null;
        target.topReplayFirst = null;
        target.topReplaySecond = null;
        target.tv_topic_item_title = null;

        // The listener is removed from the view stored in this class because target.btnMoreReplay
        // was nulled just above. The anonymous listener holds the target, so leaving it attached
        // would keep the holder reachable from the view.
        viewBtnMoreReplay.setOnClickListener(null);
        viewBtnMoreReplay = null;

        this.target = null;
    }
}
