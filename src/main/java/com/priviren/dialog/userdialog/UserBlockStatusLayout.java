/*
 * Switches a user panel between three states taken from the user's Relation: blocked by the
 * viewer, blocking the viewer, or neither. setData stores the user and sibling views owned by the
 * enclosing dialog, then refreshBlockStatus shows or hides them for the current state. Each button
 * opens a TipDialog; confirming sends a block or unblock request through UserPresent, and on code
 * 0 the local relation is updated and the state redrawn. Views bind in onFinishInflate, so setData
 * must follow inflation, and clicks depend on the user that setData stored.
 */
package com.priviren.dialog.userdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.http.JSONResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.gsonbean.topicbean.user.Relation;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.present.UserPresent;
import com.wmlives.heihei.R;

import org.json.JSONObject;

public class UserBlockStatusLayout extends FrameLayout {
    @BindView(R.id.rl_user_information)
    View rl_user_information;
    @BindView(R.id.ll_user_nickname)
    LinearLayout ll_user_nickname;
    @BindView(R.id.rl_user_content)
    RelativeLayout rl_user_content;
    @BindView(R.id.rl_user_block_status)
    View rl_user_block_status;
    @BindView(R.id.btn_user_status)
    View btn_user_status;
    @BindView(R.id.btn_user_block)
    View btn_user_block;
    @BindView(R.id.tv_user_status)
    TextView tv_user_status;

    private Users user;
    private UserDialogStatusLayout userDialogStatusLayout;
    private View rl_user_follow;
    private View ll_btn_user_setting;
    private SimpleDraweeView iv_user_picture;


    public UserBlockStatusLayout(Context context) {
        super(context);
    }

    public UserBlockStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserBlockStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds this layout's own views once the XML children exist; before this the bound fields are
     * null.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * user and user.relation are dereferenced immediately, so neither may be null; the other views
     * belong to the containing dialog and are only toggled here.
     */
    public void setData(Users user, UserDialogStatusLayout userDialogStatusLayout, View rl_user_follow, View ll_btn_user_setting, SimpleDraweeView simpleDraweeView) {
        this.user = user;
        this.userDialogStatusLayout = userDialogStatusLayout;
        this.rl_user_follow = rl_user_follow;
        this.ll_btn_user_setting = ll_btn_user_setting;
        this.iv_user_picture = simpleDraweeView;
        refreshBlockStatus(user.relation);
    }

    /**
     * Blocked states keep the info block and nickname but hide the content area.
     */
    private void refreshUserInformation() {
        rl_user_information.setVisibility(View.VISIBLE);
        ll_user_nickname.setVisibility(View.VISIBLE);
        rl_user_content.setVisibility(View.GONE);
    }

    /**
     * The unblocked state shows the info block, nickname and content area together.
     */
    private void initUserInformation() {
        rl_user_information.setVisibility(View.VISIBLE);
        ll_user_nickname.setVisibility(View.VISIBLE);
        rl_user_content.setVisibility(View.VISIBLE);
    }

    private void refreshBlockStatus(Relation relation) {
        // isBlocked is tested first, so a relation with both flags true shows the unblock button
        // and the user_block text.
        if (relation.isBlocked) {
            refreshUserInformation();
            userDialogStatusLayout.setVisibility(View.GONE);
            rl_user_follow.setVisibility(View.GONE);
            ll_btn_user_setting.setVisibility(View.GONE);
            rl_user_block_status.setVisibility(View.VISIBLE);
            btn_user_status.setVisibility(View.VISIBLE);
            btn_user_block.setVisibility(View.GONE);
            tv_user_status.setText(getResources().getString(R.string.user_block));
        } else if (relation.beBlocked) {
            refreshUserInformation();
            userDialogStatusLayout.setVisibility(View.GONE);
            rl_user_follow.setVisibility(View.GONE);
            ll_btn_user_setting.setVisibility(View.GONE);
            rl_user_block_status.setVisibility(View.VISIBLE);
            btn_user_status.setVisibility(View.GONE);
            btn_user_block.setVisibility(View.VISIBLE);
            tv_user_status.setText(getResources().getString(R.string.user_beblock));
        } else {
            initUserInformation();
            userDialogStatusLayout.setVisibility(View.VISIBLE);
            // The follow view is only ever made visible here, never hidden, so for a followed user
            // it keeps whatever visibility it already had.
            if (!user.isFollowed) {
                rl_user_follow.setVisibility(View.VISIBLE);
            }
            ll_btn_user_setting.setVisibility(View.VISIBLE);
            rl_user_block_status.setVisibility(View.GONE);
            // The cover image loads only in the unblocked state, with hh_default_background as its
            // placeholder.
            FrescoImageHelper.loadImage(user.coverBackground, iv_user_picture, R.drawable.hh_default_background);
        }
    }

    /**
     * Both buttons only open a confirmation; the request is sent from onOkClick, and cancel does
     * nothing.
     */
    @OnClick({R.id.btn_user_status, R.id.btn_user_block})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_block:
                TipDialog blockDialog = new TipDialog(getContext());
                blockDialog.setContent("确定拉黑？");
                blockDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        blockUser();
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {

                    }
                });
                blockDialog.show();

                break;
            case R.id.btn_user_status:
                TipDialog tipDialog = new TipDialog(getContext());
                tipDialog.setContent("是否确定解除拉黑？");
                tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        unBlockUser();
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {

                    }
                });
                tipDialog.show();

                break;
        }
    }

    /**
     * Only isBlocked is cleared; beBlocked is left alone, so if the other user also blocks the
     * viewer, the panel moves to the blocked-by-other state instead of the normal view.
     */
    private void unBlockUser() {
        UserPresent.getInstance().unblockUser(user.getId(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject response, int code, String msg, boolean cached) {
                if (code == 0) {
                    user.relation.isBlocked = false;
                    refreshBlockStatus(user.relation);
                }
            }
        });
    }

    /**
     * On success the panel switches to the blocked state; any other code leaves the panel and
     * relation unchanged, with no message shown.
     */
    private void blockUser() {
        UserPresent.getInstance().blockUser(user.getId(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject response, int code, String msg, boolean cached) {
                if (code == 0) {
                    user.relation.isBlocked = true;
                    refreshBlockStatus(user.relation);
                }
            }
        });
    }
}
