/*
 * Binds the tab bar's two titles and two indicators from the inflated layout and sends taps on
 * either title to the bar's onClick. Both title views are kept in this class so that unbind can
 * remove their listeners after the target's fields are nulled. unbind works once: target is
 * cleared last, so a second call throws.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wmlives.heihei.R;

public class UserHomeTabBar_ViewBinding<T extends UserHomeTabBar> implements Unbinder {
    protected T target;

    private View viewTbTitleSubject;
    private View viewTbTitleLive;

    @UiThread
    public UserHomeTabBar_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tb_title_subject, "field 'tb_title_subject' and method 'onClick'");
        target.tb_title_subject = Utils.castView(view, R.id.tb_title_subject, "field 'tb_title_subject'", TextView.class);
        viewTbTitleSubject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The local variable is reused for the second title. viewTbTitleSubject already holds the
        // first title, so its listener can still be cleared later.
        view = Utils.findRequiredView(source, R.id.tb_title_live, "field 'tb_title_live' and method 'onClick'");
        target.tb_title_live = Utils.castView(view, R.id.tb_title_live, "field 'tb_title_live'", TextView.class);
        viewTbTitleLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The indicators are plain Views with no click handler, so no reference to them is kept
        // for unbind.
        target.title_home_indicator_replay = Utils
                .findRequiredView(source, R.id.title_home_indicator_replay, "field 'title_home_indicator_replay'");
        target.title_home_indicator_subject = Utils
                .findRequiredView(source, R.id.title_home_indicator_subject, "field 'title_home_indicator_subject'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; throwing stops the code below from calling
        // methods on views that were set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_title_subject = null;
        target.tb_title_live = null;
        target.title_home_indicator_replay = null;
        target.title_home_indicator_subject = null;

        // The listeners are removed through the stored views, since the target's title fields were
        // set to null just above.
        viewTbTitleSubject.setOnClickListener(null);
        viewTbTitleSubject = null;
        viewTbTitleLive.setOnClickListener(null);
        viewTbTitleLive = null;

        this.target = null;
    }
}
