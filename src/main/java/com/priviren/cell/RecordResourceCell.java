/*
 * Shows one voice-recording row in a list: the user's avatar, name, badges, a voice bubble whose
 * width grows with recording length, and one action control chosen by the item's type. setData
 * fills the views from a RecordReourceItemBean. controlRightView picks which controls show, and
 * the timestamp row is then hidden again when the item has no tip. The play animation is kept in
 * step through EventManager: while attached, the cell listens for event 32771, and tapping the
 * bubble sends event 32769 with the bean. Button taps call presenter requests whose JSON callbacks
 * open dialogs, send event 32770 or notify the item's cellListener.
 */
package com.priviren.cell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.ImageUtils;
import com.base.utils.LogWriter;
import com.base.utils.ThreadManager;
import com.base.utils.UIUtils;
import com.base.utils.preference.RecordMediaPlayUtil;
import com.base.widget.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.CallCreaterUserDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.fragment.link.LinkUtil;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.PmPresent;
import com.priviren.logic.present.RecordListPresent;
import com.priviren.model.RecordReourceItemBean;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import org.json.JSONObject;

/**
 * Builds its child references in onFinishInflate, so it must be inflated from a layout that holds
 * every id looked up in initView.
 */
public class RecordResourceCell extends LinearLayout implements ListCell, View.OnClickListener {
    /**
     * Assigned in setData before its null checks, so the click handlers and the event listener use
     * the most recently bound bean.
     */
    private RecordReourceItemBean itemBean;
    private SimpleDraweeView iv_avatar;
    private TextView tv_nickname;
    private TextView btn_line_dueing;
    private TextView btn_line_liveing;
    private LinearLayout btn_line_delete;
    private ImageView btn_line_accept;
    private ImageView iv_probate;
    private ImageView iv_record_cell_anim;
    /**
     * A fresh drawable is loaded on every start. It stays null until the first start, so
     * stopRecordAndPlayerAnimation does nothing before then.
     */
    private AnimationDrawable mImageAnimRecord;
    private ImageView iv_followed;
    private TextView tv_chat_record_time;
    private RelativeLayout rl_voice_layout;
    private ImageView btn_line_add;
    private TextView tv_mine_information;
    private TextView tv_voice_time_length;
    /**
     * Stays -1 until setData runs. The avatar click copies it into the user object.
     */
    private int position=-1;

    /**
     * Only receives event 32771, because it is registered for that id alone while the view is
     * attached.
     */
    private EventListener playListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            // Resets this row only when a different recording starts (arg1 0), so starting the
            // same path leaves the running animation alone.
            if (what == 32771 && dataobj != null && !dataobj.equals(itemBean.data.recordPath) && arg1 == 0) {//开始播放的不是同一段语音
                try {
                    stopRecordAndPlayerAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (arg1 == 1) {//语音播放结束时
                try {
                    stopRecordAndPlayerAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public RecordResourceCell(Context context) {
        super(context);
    }

    public RecordResourceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so a recycled row that is off screen
        // gets no playback events.
        EventManager.ins().registListener(32771, playListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(32771, playListener);
    }

    private void initView() {
        // The casts must match the widget types in the layout, or inflation ends in a
        // ClassCastException.
        iv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        btn_line_dueing = (TextView) findViewById(R.id.btn_line_dueing);
        btn_line_liveing = (TextView) findViewById(R.id.btn_line_liveing);
        btn_line_delete = (LinearLayout) findViewById(R.id.btn_line_delete);
        btn_line_accept = (ImageView) findViewById(R.id.btn_line_accept);
        iv_probate = (ImageView) findViewById(R.id.iv_probate);
        iv_record_cell_anim = (ImageView) findViewById(R.id.iv_record_cell_anim);
        iv_followed = (ImageView) findViewById(R.id.iv_followed);
        tv_chat_record_time = (TextView) findViewById(R.id.tv_chat_record_time);
        rl_voice_layout = (RelativeLayout) findViewById(R.id.rl_voice_layout);
        tv_mine_information = (TextView) findViewById(R.id.tv_mine_information);
        btn_line_add = (ImageView) findViewById(R.id.btn_line_add);
        tv_voice_time_length = (TextView) findViewById(R.id.tv_voice_time_length);

        // btn_line_dueing and btn_line_add get no listener, so those two controls can only be
        // seen, not tapped.
        iv_avatar.setOnClickListener(this);
        btn_line_liveing.setOnClickListener(this);
        btn_line_delete.setOnClickListener(this);
        btn_line_accept.setOnClickListener(this);
        rl_voice_layout.setOnClickListener(this);
    }

    /**
     * 录音 播放开始动画
     */
    private void startRecordAndPlayerAnimation() {
        // Loads a new AnimationDrawable each call instead of reusing the old one, so it always
        // starts from its first frame.
        if (iv_record_cell_anim != null) {
            mImageAnimRecord = (AnimationDrawable) ContextCompat.getDrawable(getContext(),
                    R.drawable.chat_record_voice_anim);
            iv_record_cell_anim.setVisibility(View.VISIBLE);
            iv_record_cell_anim.setImageDrawable(mImageAnimRecord);
            mImageAnimRecord.start();
        }
    }

    /**
     * 录音 播放停止动画
     */
    private void stopRecordAndPlayerAnimation() {
        // If start was never called, the icon keeps whatever image the layout gave it.
        if (mImageAnimRecord != null) {
            mImageAnimRecord.stop();
            if (iv_record_cell_anim != null) {
                iv_record_cell_anim.setVisibility(View.VISIBLE);
                // Swaps the stopped animation for a fixed wave frame, so the bubble never freezes
                // on an arbitrary frame.
                iv_record_cell_anim.setImageResource(R.drawable.hh_chat_wave2);
            }
        }
    }

    @Override
    public void setData(Object data, int position, BaseAdapter pa) {
        // Each early return leaves the views as the previous bound item set them. A recycled row
        // with a bad bean therefore shows stale content.
        if (data == null) return;
        if (!(data instanceof RecordReourceItemBean)) return;
        itemBean = (RecordReourceItemBean) data;
        this.position = position;
        if (itemBean == null || itemBean.data == null) return;
        if (itemBean.user == null) return;
        // Runs first because it sets the base visibility of the timestamp, which the tip check
        // below may then override.
        controlRightView(itemBean.itemType);
        tv_nickname.setText(itemBean.user.nickname);
        FrescoParam fp = new FrescoParam(itemBean.user.avatar);
        fp.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar(itemBean.user);
        fp.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
        FrescoImageHelper.getImage(fp, iv_avatar);
        // Shows the length in seconds followed by a double quote, for example 7 becomes 7".
        tv_voice_time_length.setText(itemBean.data.recordLength + "\"");
        // Gender 1 picks the female bubble. Every other value, including 0 or unknown, falls to
        // the male bubble.
        if (itemBean.user.gender == 1) {
            rl_voice_layout.setBackgroundResource(R.drawable.hh_chatframe_female);
        } else {
            rl_voice_layout.setBackgroundResource(R.drawable.hh_chatframe_male);
        }

        // This runs after controlRightView so that an empty tip hides the time view even for types
        // that showed it. A non-empty tip does not make the view visible again; only the type
        // does.
        if (itemBean != null && itemBean.data != null && itemBean.data.timeTip != null && !TextUtils.isEmpty(itemBean.data.timeTip)) {
            tv_chat_record_time.setText(itemBean.data.timeTip);
        } else {
            tv_chat_record_time.setVisibility(GONE);
        }

        // Either follow flag is enough to show the badge, and the badge color again follows the
        // gender rule.
        if (itemBean.user.isfollow || itemBean.user.isFollowed) {
            iv_followed.setVisibility(VISIBLE);
            if (itemBean.user.gender == 1) {
                iv_followed.setImageResource(R.drawable.hh_live_following_female);
            } else {
                iv_followed.setImageResource(R.drawable.hh_live_following_male);
            }
        } else {
            iv_followed.setVisibility(GONE);
        }

        // The honour image needs more than one character, so an empty or single-character path
        // hides the badge.
        if (itemBean.user.honours != null && itemBean.user.honours.honour_img.length() > 1) {
            iv_probate.setVisibility(VISIBLE);
            FrescoParam param = new FrescoParam(itemBean.user.honours.honour_img);
            FrescoImageHelper.getImage(param, iv_probate);
        } else {
            iv_probate.setVisibility(GONE);
        }

        ViewGroup.LayoutParams params = rl_voice_layout.getLayoutParams();
        // The bubble width comes from reckonViewWidth, so the bubble lengthens with the recording
        // up to 15 seconds.
        params.width = reckonViewWidth(itemBean.data.recordLength);
        rl_voice_layout.setLayoutParams(params);
        tv_voice_time_length.setVisibility(VISIBLE);
        LogWriter.i("itemBean","nickname "+itemBean.user.nickname+" recordPath "+itemBean.data.recordPath+" afterPlayPath "+RecordMediaPlayUtil.afterPlayPath);
        // Compares this row's path with the last path RecordMediaPlayUtil played. This lets a
        // recycled row show or clear the animation to match the player after scrolling.
        if (!itemBean.data.recordPath.equals(RecordMediaPlayUtil.afterPlayPath)) {//此时表示不是同一段语音
            LogWriter.i("itemBean","stopRecordAndPlayerAnimation");
            stopRecordAndPlayerAnimation();
        } else {
                // The same path alone is not enough: the animation only runs if the player reports
                // it is still playing. Otherwise the row shows the still frame.
                if (RecordMediaPlayUtil.getInstance().isPlayingPlayer()) {
                    startRecordAndPlayerAnimation();
                } else {
                    stopRecordAndPlayerAnimation();
                }
            LogWriter.i("itemBean","not stopRecordAndPlayerAnimation");
        }

    }

    /**
     * Maps whole seconds to a bubble width in dp, then converts it to pixels. Lengths of 3 or
     * less, including 0 and negatives, give 76dp. Each second from 4 to 12 adds about 7dp, so 10
     * gives 126dp. 13 gives 157dp, 14 gives 161dp and 15 gives 180dp. Anything above 15 keeps the
     * initial 120dp.
     */
    private int reckonViewWidth(int timeLength) {
        int width = ImageUtils.dip2px(120);//默认宽度
        if (timeLength <= 3) width = ImageUtils.dip2px(76);
        else if (timeLength == 4) width = ImageUtils.dip2px(83);
        else if (timeLength == 5) width = ImageUtils.dip2px(91);
        else if (timeLength == 6) width = ImageUtils.dip2px(98);
        else if (timeLength == 7) width = ImageUtils.dip2px(105);
        else if (timeLength == 8) width = ImageUtils.dip2px(112);
        else if (timeLength == 9) width = ImageUtils.dip2px(119);
        else if (timeLength == 10) width = ImageUtils.dip2px(126);
        else if (timeLength == 11) width = ImageUtils.dip2px(133);
        else if (timeLength == 12) width = ImageUtils.dip2px(140);
        else if (timeLength == 13) width = ImageUtils.dip2px(157);
        else if (timeLength == 14) width = ImageUtils.dip2px(161);
        else if (timeLength == 15) width = ImageUtils.dip2px(180);

        return width;
    }

    /**
     * Each branch sets all eight controlled views, so one type never leaves another type's button
     * showing. A null type matches no branch and changes nothing.
     */
    private void controlRightView(ReoueceCellItemType type) {
        if (type == ReoueceCellItemType.ITEM_TYPE_DELETE) {//我的录音
            btn_line_delete.setVisibility(VISIBLE);
            btn_line_dueing.setVisibility(GONE);
            btn_line_liveing.setVisibility(GONE);
            btn_line_accept.setVisibility(GONE);
            btn_line_add.setVisibility(GONE);
            // Only ITEM_TYPE_DELETE and ITEM_TYPE_CALL show the timestamp row, and setData still
            // hides it when the tip is empty.
            tv_chat_record_time.setVisibility(VISIBLE);
            rl_voice_layout.setVisibility(VISIBLE);
            tv_mine_information.setVisibility(GONE);
        } else if (type == ReoueceCellItemType.ITEM_TYPE_DUEING) {//排队中
            btn_line_delete.setVisibility(GONE);
            btn_line_dueing.setVisibility(VISIBLE);
            btn_line_liveing.setVisibility(GONE);
            btn_line_accept.setVisibility(GONE);
            btn_line_add.setVisibility(GONE);
            tv_chat_record_time.setVisibility(GONE);
            rl_voice_layout.setVisibility(VISIBLE);
            tv_mine_information.setVisibility(GONE);
        } else if (type == ReoueceCellItemType.ITEM_TYPE_LIVEING) {//在直播中
            btn_line_delete.setVisibility(GONE);
            btn_line_dueing.setVisibility(GONE);
            btn_line_liveing.setVisibility(VISIBLE);
            btn_line_accept.setVisibility(GONE);
            btn_line_add.setVisibility(GONE);
            tv_chat_record_time.setVisibility(GONE);
            rl_voice_layout.setVisibility(VISIBLE);
            tv_mine_information.setVisibility(GONE);
        } else if (type == ReoueceCellItemType.ITEM_TYPE_CALL) {//联系他
            btn_line_delete.setVisibility(GONE);
            btn_line_dueing.setVisibility(GONE);
            btn_line_liveing.setVisibility(GONE);
            btn_line_accept.setVisibility(VISIBLE);
            btn_line_add.setVisibility(GONE);
            tv_chat_record_time.setVisibility(VISIBLE);
            rl_voice_layout.setVisibility(VISIBLE);
            tv_mine_information.setVisibility(GONE);
        } else if (type == ReoueceCellItemType.ITEM_TYPE_ADD) {//资源位
            btn_line_delete.setVisibility(GONE);
            btn_line_dueing.setVisibility(GONE);
            btn_line_liveing.setVisibility(GONE);
            btn_line_accept.setVisibility(GONE);
            btn_line_add.setVisibility(VISIBLE);
            tv_chat_record_time.setVisibility(GONE);
            // The advertising slot hides the voice bubble and shows the info text instead. That
            // text is colored by gender, which reads itemBean.user, already null-checked in
            // setData.
            rl_voice_layout.setVisibility(GONE);
            tv_mine_information.setVisibility(VISIBLE);
            if (itemBean.user.gender == 1) {
                tv_mine_information.setTextColor(getResources().getColor(R.color.hh_color_female));
            } else {
                tv_mine_information.setTextColor(getResources().getColor(R.color.hh_color_male));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Tapping your own avatar does nothing. Tapping someone else's records the list
                // position on the user and opens their page.
                if (itemBean != null && itemBean.user != null) {  //判断icon不是自己
                    String uid = UserMgr.getInstance().getUid();
                    if (!itemBean.user.uid.equals(uid)) {
                        itemBean.user.position = position;
                        try {
                            NavigationController.gotoUserFragment(getContext(), itemBean.user.uid,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.rl_voice_layout:
                // Stops first so any running drawable is halted before a new one replaces it. The
                // bean is then sent with event 32769 to whatever listens for it.
                stopRecordAndPlayerAnimation();
                startRecordAndPlayerAnimation();
                EventManager.ins().sendEvent(32769, 0, 0, itemBean);
                break;
            case R.id.btn_line_accept://联系他
                if (itemBean != null && itemBean.user != null) {
                    // Calling yourself is refused with a toast and sends no request.
                    if (itemBean.user.uid.equals(UserMgr.getInstance().getUid())) {
                        UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), R.string.user_head_is_min);
                        return;
                    }
                    JSONResponse callResponse = new JSONResponse() {
                        @Override
                        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                            // On success, optInt and optLong return 0 when a key is missing, so
                            // the dialog can get a zero expiry or chat id. Event 32770 is sent
                            // before the dialog opens.
                            if (errCode == 0) {
                                int expireTime = json.optInt("expireTime");
                                long chatId = json.optLong("chatId");
                                EventManager.ins().sendEvent(32770, 0, 0, null);
                                CallCreaterUserDialog uc = new CallCreaterUserDialog(getContext(), itemBean.user, expireTime, chatId);
                                uc.show();
                                // Hands the message list insert to ThreadManager so it does not
                                // run inside the response callback.
                                ThreadManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DueMessageUtils.getInstance().insertMessageList(false);
                                    }
                                });
                            } else {
                                // Any non-zero error code shows the server message as a toast on
                                // the activity at the top of ActivityManager's stack.
                                UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                            }

                        }
                    };
                    PmPresent.getInstance().getDueChat(callResponse, itemBean.user.uid);
                }


                break;
            case R.id.btn_line_delete://取消点播

                // Event 32770 is sent as soon as the button is tapped, before the user confirms or
                // cancels.
                EventManager.ins().sendEvent(32770, 0, 0, null);
                final TipDialog deleteDialog = new TipDialog(getContext());
                deleteDialog.setContent("从黑聊队伍中退出(\u30fb\u1dc4\u1d4c\u30fb\u1dc5)？");
                deleteDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        // The delete request is only made after the user confirms, and the row is
                        // removed only through the item's cellListener after errCode is 0.
                        JSONResponse jsonResponse = new JSONResponse() {
                            @Override
                            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                                if (errCode == 0) {
                                    try {
                                        if (itemBean.data.cellListener != null) {
                                            itemBean.data.cellListener.onDelete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                                }

                            }
                        };
                        // Identifies the recording by recordId, not by its path.
                        RecordListPresent.getInstance().getDeleteRecord(itemBean.data.recordId, jsonResponse);
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {
                        // Only the cancel path dismisses the dialog here.
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                break;
            case R.id.btn_line_liveing://进直播
                // As with the other actions, event 32770 is sent before the jump link from
                // recordUserStatus is followed. Any exception from a missing status is caught and
                // printed.
                EventManager.ins().sendEvent(32770, 0, 0, null);
                try {
                    LinkUtil.handleJYLink(getContext(), itemBean.user.recordUserStatus.jump);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The numbers in the comments match each constant's ordinal, so reordering the constants
     * changes ordinal() for any code that relies on it.
     */
    public enum ReoueceCellItemType {
        ITEM_TYPE_DELETE,//[删除]	0
        ITEM_TYPE_CALL,//[联系他]	1
        ITEM_TYPE_LIVEING,//[进房间] 2
        ITEM_TYPE_DUEING,//[排队中]	3
        ITEM_TYPE_ADD//资源位	4
    }
}
