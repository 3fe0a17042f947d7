/*
 * Assigns the topics tab's list, loading view, empty layout and empty text to the fragment from
 * the source view, and sets them back to null in unbind. The loading view is looked up without a
 * type check, so any View fits that field. The other three must match their declared types or the
 * lookup throws.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.wmlives.heihei.R;

/**
 * This class binds the topics tab's list, loading view and empty page to UserHomeSubjectFragment.
 */
public class UserHomeSubjectFragment_ViewBinding<T extends UserHomeSubjectFragment> implements Unbinder {
    protected T target;

    @UiThread
    public UserHomeSubjectFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", SwipeMenuRecyclerView.class);
        // findRequiredView still throws when this id is absent from the layout.
        target.myprogress_loading = Utils.findRequiredView(source, R.id.myprogress_loading, "field 'myprogress_loading'");
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
        target.tv_empty_decler = Utils.findRequiredViewAsType(source, R.id.tv_empty_decler, "field 'tv_empty_decler'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listview = null;
        target.myprogress_loading = null;
        target.empty_view = null;
        target.tv_empty_decler = null;

        this.target = null;
    }
}
