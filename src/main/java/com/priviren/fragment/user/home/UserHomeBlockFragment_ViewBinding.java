/*
 * Fills the block page's view fields of the fragment from the source view and hooks both block
 * buttons to the fragment's single onClick through debouncing listeners. The two button views are
 * also kept here, because unbind must detach their click listeners after the fragment's fields are
 * cleared; otherwise the listeners would still reach the fragment. Each binding can be unbound
 * only once.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

/**
 * This class binds the block page's views to UserHomeBlockFragment and links the block and
 * unblock buttons to onClick.
 */
public class UserHomeBlockFragment_ViewBinding<T extends UserHomeBlockFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's fields so unbind can still reach these views after nulling
     * those fields.
     */
    private View btnUserUnblockView;
    private View btnUserBlockView;

    @UiThread
    public UserHomeBlockFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.ivProbate = Utils.findRequiredViewAsType(source, R.id.iv_probate, "field 'ivProbate'", SimpleDraweeView.class);
        // Found as a plain View and then cast; castView throws if the view with this id is not a
        // LinearLayout.
        view = Utils.findRequiredView(source, R.id.btn_user_unblock, "field 'btnUserUnblock' and method 'onClick'");
        target.btnUserUnblock = Utils.castView(view, R.id.btn_user_unblock, "field 'btnUserUnblock'", LinearLayout.class);
        btnUserUnblockView = view;
        // Debouncing filters out rapid repeat clicks; both buttons call the same onClick, so the
        // fragment tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_user_block, "field 'btnUserBlock' and method 'onClick'");
        target.btnUserBlock = Utils.castView(view, R.id.btn_user_block, "field 'btnUserBlock'", LinearLayout.class);
        btnUserBlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_block_info = Utils.findRequiredViewAsType(source, R.id.tv_block_info, "field 'tv_block_info'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivAvatar = null;
        target.tvNickname = null;
        target.ivProbate = null;
        target.btnUserUnblock = null;
        target.btnUserBlock = null;
        target.tv_block_info = null;

        // Detached through the views kept here, so no click can reach a fragment whose fields are
        // already null.
        btnUserUnblockView.setOnClickListener(null);
        btnUserUnblockView = null;
        btnUserBlockView.setOnClickListener(null);
        btnUserBlockView = null;

        this.target = null;
    }
}
