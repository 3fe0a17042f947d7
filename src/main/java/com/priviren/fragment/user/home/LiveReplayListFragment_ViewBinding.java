/*
 * Looks up four views of the replays tab in the source view, writes them into the fragment's
 * fields, and clears those fields again in unbind. findRequiredViewAsType throws if an id is
 * missing or its view has another type, so the layout must contain all four ids with these types.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.wmlives.heihei.R;

/**
 * This class binds the replays tab's list and empty page to LiveReplayListFragment.
 */
public class LiveReplayListFragment_ViewBinding<T extends LiveReplayListFragment> implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind is detected.
     */
    protected T target;

    @UiThread
    public LiveReplayListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.imgDataNull = Utils.findRequiredViewAsType(source, R.id.img_data_null, "field 'imgDataNull'", ImageView.class);
        target.tv_empty_decler = Utils.findRequiredViewAsType(source, R.id.tv_empty_decler, "field 'tv_empty_decler'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", SwipeMenuRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the fragment outlive its views without holding on to them.
        target.imgDataNull = null;
        target.tv_empty_decler = null;
        target.emptyView = null;
        target.listview = null;

        this.target = null;
    }
}
