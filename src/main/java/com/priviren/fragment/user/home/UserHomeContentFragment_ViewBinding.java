/*
 * Connects the profile content page to its views through the ButterKnife library. The constructor
 * looks up each view by id in the inflated layout, stores it in the page's matching field, and
 * wires both back views to the page's onClick. unbind undoes all of this and may run only once; a
 * second call throws. The page's fields must stay non-private and keep their types, since they are
 * assigned directly here.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.wmlives.heihei.R;

public class UserHomeContentFragment_ViewBinding<T extends UserHomeContentFragment> implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated call is detected.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listeners even after the page's own fields are cleared.
     */
    private View llLeftBackView;
    private View backView;

    @UiThread
    public UserHomeContentFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view is not
        // of the given class. The quoted text names the field in that error.
        target.homeTabBar = Utils.findRequiredViewAsType(source, R.id.tab_tip, "field 'homeTabBar'", UserHomeTabBar.class);
        target.header_user_home = Utils.findRequiredViewAsType(source, R.id.header_user_home, "field 'header_user_home'", UserHomeHeader.class);
        target.userHomeControlBar = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'userHomeControlBar'", LayoutUserHomeControlBar.class);
        target.collapsingtoolbarlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbarlayout, "field 'collapsingtoolbarlayout'", CollapsingToolbarLayout.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.im_gift_layout = Utils.findRequiredViewAsType(source, R.id.im_gift_layout, "field 'im_gift_layout'", IMGiftSecondView.class);
        target.gift_contentView = Utils.findRequiredViewAsType(source, R.id.gift_contentView, "field 'gift_contentView'", FrameLayout.class);
        target.mAppbar = Utils.findRequiredViewAsType(source , R.id.appbar ,"field 'mAppbar'",AppBarLayout.class);
        // These views are needed only as plain View, so they are looked up without a type check.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.titlebar = Utils.findRequiredView(source, R.id.titlebar, "field 'titlebar'");

        View view = Utils.findRequiredView(source, R.id.ll_left_back, "field 'll_left_back' and method 'onClick'");
        target.ll_left_back = view;
        llLeftBackView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = view;
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layout_default_title = Utils.findRequiredView(source, R.id.layout_default_title, "field 'layout_default_title'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice. The state is reset only at the end, after every field
        // has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.homeTabBar = null;
        target.header_user_home = null;
        target.userHomeControlBar = null;
        target.collapsingtoolbarlayout = null;
        target.tv_right = null;
        target.tv_title = null;
        target.coordinatorLayout = null;
        target.im_gift_layout = null;
        target.gift_contentView = null;
        target.mAppbar = null;
        target.toolbar = null;
        target.titlebar = null;
        target.ll_left_back = null;
        target.back = null;
        target.layout_default_title = null;

        // Removing the listeners drops the anonymous classes' references to the page, so these
        // views no longer keep it reachable.
        llLeftBackView.setOnClickListener((View.OnClickListener) null);
        llLeftBackView = null;
        backView.setOnClickListener((View.OnClickListener) null);
        backView = null;

        this.target = null;
    }
}
