/*
 * Shows a user's profile card inside a dialog and runs the actions the card offers.
 * onFinishInflate binds the views, then setData stores the user, dialog, creator flag and live
 * info that the click handlers later read, and fills in the follow state, block status, text
 * fields and honour image. Clicks go through onClick to navigation, a follow request, or
 * ActionSheet menus whose numeric codes map to block, kick-out and report requests sent through
 * presenter singletons. Successful follow and block responses update the shared Users object, then
 * redraw or dismiss the card.
 */
package com.priviren.dialog.userdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.host.ActivityManager;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.ImageUtils;
import com.base.utils.UIUtils;
import com.base.widget.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.dialog.ActionSheet;
import com.priviren.dialog.BaseDialog;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.LivePresent;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The view fields below are injected by ButterKnife.bind in onFinishInflate and stay null until
 * inflation finishes, so setData must not run before then.
 */
public class UserDialogContentLayout extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.iv_avatar)
    SimpleDraweeView iv_avatar;

    @BindView(R.id.tv_sign)
    TextView tv_sign;

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;

    @BindView(R.id.tv_level)
    TextView tv_level;

    @BindView(R.id.tv_account_number)
    TextView tv_account_number;

    @BindView(R.id.tv_ticker)
    TextView tv_ticker;

    @BindView(R.id.tv_follow_num)
    TextView tv_follow_num;

    @BindView(R.id.tv_fans_num)
    TextView tv_fans_num;

    @BindView(R.id.tv_send_num)
    TextView tv_send_num;

    @BindView(R.id.fl_user_block_status)
    UserBlockStatusLayout fl_user_block_status;

    @BindView(R.id.iv_user_picture)
    SimpleDraweeView iv_user_picture;

    @BindView(R.id.iv_probate)
    ImageView iv_probate;

    @BindView(R.id.rl_user_follow)
    View rl_user_follow;

    @BindView(R.id.ll_btn_user_setting)
    TextView ll_btn_user_setting;

    @BindView(R.id.iv_followed)
    ImageView iv_followed;

    /**
     * State set by setData and read by the click handlers; the handlers assume setData has already
     * stored a non-null user.
     */
    private Users user;
    private Dialog userDialog;
    private boolean isCreator;
    private LiveInfo liveInfo;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, after the children are inflated, is what makes the @BindView fields and
        // the @OnClick wiring valid.
        ButterKnife.bind(this);
    }

    /**
     * btn_followed and btn_fans both open list screens for this card's user and pass liveInfo
     * along; ll_btn_user_setting picks the creator menu or the default menu from isCreator.
     */
    @Override
    @OnClick({R.id.btn_followed, R.id.btn_fans, R.id.ll_btn_close, R.id.btn_user_report, R.id.ll_btn_user_setting, R.id.rl_user_follow})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_followed:
                NavigationController.gotoFollowListFragment(getContext(), user.getId(),liveInfo);
                break;
            case R.id.btn_fans:
                NavigationController.gotoFansListFragment(getContext(), user.getId(),liveInfo);
                break;
            case R.id.ll_btn_close:
                mineDismiss();
                break;
            case R.id.btn_user_report:
                showReportDialog();
                break;
            case R.id.ll_btn_user_setting:
                if (isCreator) {
                    showManageDialog();
                } else {
                    showDefaultManager();
                }
                break;
            case R.id.rl_user_follow:
                followUser();
                break;

        }
    }


    public void setData(Users user, Dialog dialog, boolean isCreator, LiveInfo liveInfo, UserDialogStatusLayout userDialogStatusLayout) {
        // The dialog is kept first, so a card without a user or live can close it.
        this.userDialog = dialog;
        // If either object is missing, the card closes and user, isCreator and liveInfo keep their
        // previous values.
        if (user == null || liveInfo == null) {
            mineDismiss();
            return;
        }
        this.user = user;

        this.isCreator = isCreator;
        this.liveInfo = liveInfo;
        refreshFollowStatus(user);

        // Hands the user, the follow button, the settings button and the picture view to the
        // block-status layout.
        fl_user_block_status.setData(user, userDialogStatusLayout, rl_user_follow, ll_btn_user_setting, iv_user_picture);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_card_manage);
        // The manage icon is sized to a 12dp square in pixels first, because setCompoundDrawables
        // draws nothing unless the drawable already has bounds.
        drawable.setBounds(0, 0, ImageUtils.dip2px(12), ImageUtils.dip2px(12));
        ll_btn_user_setting.setCompoundDrawables(drawable, null, null, null);
        refresh();
        refreshVipStatus(user);
    }

    /**
     * A followed user hides the follow button and shows a followed badge whose image depends on
     * gender: code 1 picks the female image, any other value the male one.
     */
    private void refreshFollowStatus(Users user) {
        if (user != null) {
            if (user.isFollowed) {
                rl_user_follow.setVisibility(GONE);
                iv_followed.setVisibility(VISIBLE);
                if (User.parseGenderFromStr(user.gender) == 1) {
                    iv_followed.setImageResource(R.drawable.hh_live_following_female);
                } else {
                    iv_followed.setImageResource(R.drawable.hh_live_following_male);
                }
            } else {
                iv_followed.setVisibility(GONE);
                rl_user_follow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Fills the text and avatar from user; it runs again after a successful follow so the
     * incremented fans count shows.
     */
    private void refresh() {
        if (user != null) {
            tv_nickname.setText(user.displayName);
            tv_level.setText("LV." + user.level);

            // An empty account number hides the row instead of formatting an empty value into the
            // string resource, and nothing here makes the row visible again.
            if (!TextUtils.isEmpty(user.getHeiNum())) {
                tv_account_number.setText(getResources().getString(R.string.me_heihei_number, user.getHeiNum()));
            } else {
                tv_account_number.setVisibility(GONE);
            }
            // Without a description, tv_sign keeps whatever text the layout gave it.
            if (!TextUtils.isEmpty(user.description)) {
                tv_sign.setText(user.description);
            }

            FrescoParam fp = new FrescoParam(user.coverUrl);
            // If the cover image fails to load, Fresco shows the shared fallback avatar.
            fp.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
            FrescoImageHelper.getImage(fp, iv_avatar);

            // allEarnPoint is converted to a string before it is formatted into the ticker
            // template.
            tv_ticker.setText(getContext().getResources().getString(R.string.user_dialog_ticker, String.valueOf(user.account.allEarnPoint)));
            tv_follow_num.setText(user.relation.getFollowCount());
            tv_fans_num.setText(user.relation.getFensCount());
            tv_send_num.setText(user.account.getPostCount());
        }

    }

    private void refreshVipStatus(Users user) {
        if (user == null) {
            iv_probate.setVisibility(GONE);
        } else {
            HonoursData honoursData = user.getHonoursData();
            // An honour image string of length 0 or 1, such as "" or "x", counts as absent and
            // hides the badge.
            if (honoursData == null || honoursData.honour_img.length() <= 1) {
                iv_probate.setVisibility(GONE);
            } else {
                iv_probate.setVisibility(VISIBLE);
                FrescoParam fp = new FrescoParam(honoursData.honour_img);
                FrescoImageHelper.getImage(fp,iv_probate);
            }
        }
    }

    /**
     * Exceptions from dismiss are caught and logged, so they never reach the click handler or
     * network callback that called this.
     */
    private void mineDismiss() {
        try {
            if (userDialog != null) {
                userDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ActionSheet reports the numeric code paired with each title, not its position: 3 kicks
     * the user out, 4 blocks and 2 opens the report options. The block entry is left out when
     * relation.isBlocked is already true, so the menu has two or three items.
     */
    private void showManageDialog() {
        List<Object[]> titles = new ArrayList<Object[]>();
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_dialog_manage_offer_seat_msg), 3});
        if (!user.relation.isBlocked) {
            titles.add(new Object[]{getContext().getResources().getString(R.string.user_dialog_manage_blocked_msg), 4});
        }
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_report), 2});

        // The sheet is attached to the activity that owns userDialog.
        ActionSheet ac = new ActionSheet(userDialog.getOwnerActivity(), titles, new BaseDialog.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 3:
                        kickOutUserInfo();
                        // The card closes right after the kick request is sent, without waiting
                        // for the response.
                        mineDismiss();
                        break;
                    case 4:
                        blockUser();//将用户差到黑名单
                        mineDismiss();
                        break;
                    case 2:
                        showReportDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        ac.show();
    }


    /**
     * errCode 0 means success: the local relation flag is set, so a later creator menu leaves out
     * the block entry, and the card closes. Any other code shows the server's message.
     */
    private void blockUser() {
        UserPresent.getInstance().blockUser(user.getId(), new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    user.relation.isBlocked = true;
                    mineDismiss();
                } else {
                    showToast(msg);
                }

            }
        });
    }

    /**
     * Toasts go to the activity on top of ActivityManager's stack rather than to this view's
     * context; a null message shows nothing, and errors during the lookup are logged.
     */
    private void showToast(String msg) {
        if (msg != null) {
            try {
                UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void kickOutUserInfo() {
        // An absent liveInfo sends an empty live id. Only success produces feedback, a toast that
        // includes the user's display name; failures show nothing.
        LivePresent.getInstance().setKickOutUser(user.getId(), liveInfo != null ? liveInfo.liveId : "", new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    showToast(user.displayName +"已经被抱下去了");
                }
            }
        });
    }

    /**
     * Codes 1 to 4 go unchanged to reportUser as the report type, so reordering the titles keeps
     * their meaning, but changing a code changes what is reported.
     */
    private void showReportDialog() {
        List<Object[]> titles = new ArrayList<Object[]>();
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_gender_error), 1});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_ad), 2});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_bitch), 3});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_sexy), 4});


        ActionSheet ac = new ActionSheet(userDialog.getOwnerActivity(), titles, new BaseDialog.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        reportUser(whichButton);
                        break;
                    default:
                        break;
                }
            }
        });
        ac.show();
    }

    /**
     * In this menu code 2 blocks and code 1 opens the report options, while in the creator menu 2
     * means report.
     */
    private void showDefaultManager() {
        List<Object[]> titles = new ArrayList<Object[]>();
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_black), 2});
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_report), 1});

        ActionSheet ac = new ActionSheet(userDialog.getOwnerActivity(), titles, new BaseDialog.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 1:
                        showReportDialog();
                        break;
                    case 2:
                        blockUser();//将用户差到黑名单
                        // As in the creator menu, the card closes without waiting for the block
                        // response.
                        mineDismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        ac.show();
    }

    /**
     * On success the local user is updated in place rather than reloaded: isFollowed is set and
     * fansCount goes up by one (10 becomes 11). refresh and refreshFollowStatus then redraw the
     * counts and swap the follow button for the badge.
     */
    private void followUser() {
        UserPresent.getInstance().followUser(user.getId(), liveInfo != null ? liveInfo.liveId : "", new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    user.isFollowed = true;
                    user.relation.fansCount++;
                    refresh();
                    refreshFollowStatus(user);
                    // Posts an event that carries the followed user's bean.
                    EventManager.ins().sendEvent(4104,1,0,user.toUserBean());
                }
            }
        });
    }

    private void reportUser(int reportType) {
        // The confirmation toast appears on every response, whatever errCode says.
        UserPresent.getInstance().reportUser(user.getId(), reportType, new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                showToast(getResources().getString(R.string.user_report_tip));
            }
        });
    }

    /**
     * The three constructors only forward to RelativeLayout; the views are bound later in
     * onFinishInflate.
     */
    public UserDialogContentLayout(Context context) {
        super(context);
    }

    public UserDialogContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDialogContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
