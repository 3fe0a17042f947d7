/*
 * Shows a blocked user's profile header and lets the viewer block or unblock them. setData
 * supplies the UserHomeResult and a callback, which viewDidLoad then reads to fill the name,
 * avatar and an optional honour image. Each button opens a confirmation dialog. On OK, blockUser
 * or unBlockUser calls the server, and on success flips relation.isBlocked in the shared result
 * and calls refreshStatus. refreshStatus sets the status text and which button is visible, and
 * when neither side blocks the other it calls the callback with false.
 */
package com.priviren.fragment.user.home;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.UserHomeResult;
import com.priviren.logic.present.UserPresent;
import com.wmlives.heihei.R;

import org.json.JSONObject;

public class UserHomeBlockFragment extends BaseFragment {
    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_probate)
    SimpleDraweeView ivProbate;
    @BindView(R.id.btn_user_unblock)
    LinearLayout btnUserUnblock;
    @BindView(R.id.btn_user_block)
    LinearLayout btnUserBlock;
    @BindView(R.id.tv_block_info)
    TextView tv_block_info;
    private UserHomeResult userHomeResult;
    private UserBlockFragmentCallback callback;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_userhome_block);
    }

    /**
     * A null result finishes the host activity and leaves both fields unset, so viewDidLoad would
     * have nothing to read.
     */
    public void setData(UserHomeResult userHomeResult, UserBlockFragmentCallback callback) {
        if (userHomeResult == null) {
            getActivity().finish();
        } else {
            this.userHomeResult = userHomeResult;
            this.callback = callback;
        }
    }

    @Override
    protected void viewDidLoad() {
        tvNickname.setText(userHomeResult.userInfo.displayName);
        FrescoImageHelper.loadImage(userHomeResult.userInfo.coverUrl, ivAvatar);
        HonoursData honoursData = userHomeResult.userInfo.getHonoursData();
        // The honour image shows only when its URL is longer than one character; otherwise the
        // view is hidden.
        if (honoursData != null && honoursData.honour_img.length() > 1) {
            ivProbate.setVisibility(View.VISIBLE);
            FrescoImageHelper.loadImage(honoursData.honour_img, ivProbate);
        } else {
            ivProbate.setVisibility(View.GONE);
        }
        // Sets the buttons for the state loaded from the server, and may fire the callback right
        // away if neither side blocks.
        refreshStatus();
    }

    @Override
    protected void refresh() {
    }

    /**
     * Each button only opens a confirmation dialog; the server call runs from onOkClick, and
     * cancel does nothing.
     */
    @OnClick({R.id.btn_user_unblock, R.id.btn_user_block})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_unblock:
                TipDialog unblockDialog = new TipDialog(mAppCompatActivity);
                unblockDialog.setContent("确定将此用户解除拉黑？");
                unblockDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {

                    @Override
                    public void onOkClick(Dialog dialog) {
                        unBlockUser();
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {

                    }
                });
                unblockDialog.show();
                break;
            case R.id.btn_user_block:
                TipDialog blockDialog = new TipDialog(mAppCompatActivity);
                blockDialog.setContent("确定将此用户拉黑？");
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
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return "UserHomeBlockFragment";
    }

    private void blockUser() {
        UserPresent.getInstance().blockUser(userHomeResult.userInfo.getId(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    // The local relation changes only after the server confirms, so a failed call
                    // leaves the screen as it was and shows the message.
                    userHomeResult.userInfo.relation.isBlocked = true;
                    refreshStatus();
                } else {
                    UIUtils.showEToast(mAppCompatActivity, msg);
                }
            }
        });
    }

    private void unBlockUser() {
        UserPresent.getInstance().unblockUser(userHomeResult.userInfo.getId(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    userHomeResult.userInfo.relation.isBlocked = false;
                    refreshStatus();
                } else {
                    UIUtils.showEToast(mAppCompatActivity, msg);
                }
            }
        });
    }

    private void refreshStatus() {
        // isBlocked is checked first, so if both flags are true the viewer sees the unblock button
        // and the "blocked" text.
        if (userHomeResult.userInfo.relation.isBlocked) {
            tv_block_info.setText(getString(R.string.user_block));
            btnUserUnblock.setVisibility(View.VISIBLE);
            btnUserBlock.setVisibility(View.GONE);
        } else if (userHomeResult.userInfo.relation.beBlocked) {
            tv_block_info.setText(getString(R.string.user_beblock));
            btnUserUnblock.setVisibility(View.GONE);
            btnUserBlock.setVisibility(View.VISIBLE);
        }
        // With neither flag set, the views keep their previous state and the host is told the user
        // is no longer blocked; for example, a successful unblock where beBlocked is false reaches
        // here.
        if (!userHomeResult.userInfo.relation.isBlocked && !userHomeResult.userInfo.relation.beBlocked) {
            if (callback != null) {
                callback.blockCallback(false);
            }
        }
    }
}
