/*
 * Connects the profile host's empty view and container to its fields by id, throwing if either is
 * missing from the layout. unbind clears both fields and throws if it is called a second time.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

public class UserHomeFragment_ViewBinding<T extends UserHomeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public UserHomeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
        target.layout_container = Utils.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.empty_view = null;
        target.layout_container = null;

        // Marks the binding as cleared, which the check above relies on.
        this.target = null;
    }
}
