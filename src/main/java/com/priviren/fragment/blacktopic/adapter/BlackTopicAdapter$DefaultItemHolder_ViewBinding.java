/*
 * Binds the seven views of a default topic row into a DefaultItemHolder's fields by id and nulls
 * the same seven on unbind. The lookups are required, so the row layout must contain every one of
 * these ids with a matching view type. A second unbind throws IllegalStateException because target
 * is cleared at the end.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

public class BlackTopicAdapter$DefaultItemHolder_ViewBinding<T extends BlackTopicAdapter.DefaultItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BlackTopicAdapter$DefaultItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when its view is missing or
        // of another type.
        target.ivTopicItemIcon = Utils.findRequiredViewAsType(source, R.id.iv_topic_item_icon, "field 'ivTopicItemIcon'", SimpleDraweeView.class);
        target.tvTopicItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_item_title, "field 'tvTopicItemTitle'", TextView.class);
        target.tvTopicItemContent = Utils.findRequiredViewAsType(source, R.id.tv_topic_item_content, "field 'tvTopicItemContent'", TextView.class);
        target.tvTopicListen = Utils.findRequiredViewAsType(source, R.id.tv_topic_listen, "field 'tvTopicListen'", TextView.class);
        target.tvTopicVoice = Utils.findRequiredViewAsType(source, R.id.tv_topic_voice, "field 'tvTopicVoice'", TextView.class);
        target.tvTopicLike = Utils.findRequiredViewAsType(source, R.id.tv_topic_like, "field 'tvTopicLike'", TextView.class);
        target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.ivTopicItemIcon = null;
        target.tvTopicItemTitle = null;
        target.tvTopicItemContent = null;
        target.tvTopicListen = null;
        target.tvTopicVoice = null;
        target.tvTopicLike = null;
        target.tv_more = null;

        // With target null, any further unbind call fails at the check above.
        this.target = null;
    }
}
