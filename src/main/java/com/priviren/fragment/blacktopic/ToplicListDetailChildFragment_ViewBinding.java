/*
 * Binds the detail fragment's views to its fields by id and sends taps on the share text to
 * onClick through a debouncing listener. The constructor runs on the UI thread with the inflated
 * layout as source. unbind nulls every field it set and drops the click listener, and a second
 * unbind throws IllegalStateException.
 */
package com.priviren.fragment.blacktopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.widget.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

public class ToplicListDetailChildFragment_ViewBinding<T extends ToplicListDetailChildFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still clear the click listener after the target's field has been nulled.
     */
    private View tvTopicShareView;

    @UiThread
    public ToplicListDetailChildFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'listview'", XRecyclerView.class);
        target.addAlarmClock = Utils.findRequiredViewAsType(source, R.id.add_alarm_clock, "field 'addAlarmClock'", SimpleDraweeView.class);
        target.bigTitleRealTv = Utils.findRequiredViewAsType(source, R.id.big_title_real_tv, "field 'bigTitleRealTv'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tv_topic_listen = Utils.findRequiredViewAsType(source, R.id.tv_topic_listen, "field 'tv_topic_listen'", TextView.class);
        target.tv_topic_voice = Utils.findRequiredViewAsType(source, R.id.tv_topic_voice, "field 'tv_topic_voice'", TextView.class);
        target.tv_topic_like = Utils.findRequiredViewAsType(source, R.id.tv_topic_like, "field 'tv_topic_like'", TextView.class);
        // Looked up once as a plain View and then cast, so one reference serves both the field and
        // the listener.
        View view = Utils.findRequiredView(source, R.id.tv_topic_share, "field 'tv_topic_share' and method 'onClick'");
        target.tv_topic_share = Utils.castView(view, R.id.tv_topic_share, "field 'tv_topic_share'", TextView.class);
        tvTopicShareView = view;
        // The debouncing listener ignores a tap that arrives right after another, so a quick
        // double tap opens only one share dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // These two stay plain Views because only their visibility is switched.
        target.layout_container = Utils.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
        target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target reference serves as the bound flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.listview = null;
        target.addAlarmClock = null;
        target.bigTitleRealTv = null;
        target.tvContent = null;
        target.tv_topic_listen = null;
        target.tv_topic_voice = null;
        target.tv_topic_like = null;
        target.tv_topic_share = null;
        target.layout_container = null;
        target.empty_view = null;

        tvTopicShareView.setOnClickListener(null);
        tvTopicShareView = null;

        // Clearing target last makes any later unbind fail at the check above.
        this.target = null;
    }
}
