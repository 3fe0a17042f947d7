/*
 * Shows one voice subject with its creator's avatar, name, follow and honour badges, like, gift
 * and listen counts, title and voice bar, plus a second user's name and badge. setData fills the
 * views from a Subjects and Users pair and registers a play-status callback with the shared
 * SubjectPlayUtils, which switches the voice bar and play icon when any subject starts, pauses or
 * fails; onDetachedFromWindow removes that callback. Clicks open user pages, confirm and request
 * deletion, send a like, open a gift dialog or a recorder dialog, or toggle playback. A successful
 * like runs a one-shot frame animation that a weakly held Handler ends after a fixed delay,
 * marking the subject liked. setData must run before any click, since the handlers read the
 * subject, users, activity and listener it stores.
 */
package com.priviren.fragment.blacktopic.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.animator.AnimationDrawableUtil;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.base.widget.voicebar.view.VoiceScrollBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.google.gson.Gson;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.GiftDialog;
import com.priviren.dialog.RecorderBottomDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.dialog.bean.RecorderBean;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.OnGiftSendListener;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.gsonbean.topicbean.SubjectCountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.CountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.TopicPresent;
import com.priviren.model.Gift;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TopicReplayLayout extends LinearLayout {

    /**
     * Every view field below is filled by ButterKnife.bind in onFinishInflate and is null before
     * inflation finishes.
     */
    @BindView(R.id.iv_avatar)
    SimpleDraweeView iv_avatar;
    @BindView(R.id.iv_followed)
    ImageView iv_followed;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_probate_creater)
    SimpleDraweeView iv_probate_creater;
    @BindView(R.id.btn_topic_delete)
    ImageView btn_topic_delete;
    @BindView(R.id.btn_topic_like)
    ImageView btn_topic_like;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.btn_topic_gift)
    ImageView btn_topic_gift;
    @BindView(R.id.tv_gift_count)
    TextView tv_gift_count;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.voice_animation)
    VoiceScrollBar voice_animation;
    @BindView(R.id.tv_topic_listen)
    TextView tv_topic_listen;
    @BindView(R.id.btn_play)
    ImageView btn_play;
    @BindView(R.id.ll_replay_layout)
    FrameLayout ll_replay_layout;
    @BindView(R.id.tv_replay_nickname)
    TextView tv_replay_nickname;
    @BindView(R.id.iv_probate_replay)
    SimpleDraweeView iv_probate_replay;
    @BindView(R.id.ll_replay_info)
    HorizontalScrollView ll_replay_info;
    @BindView(R.id.btn_topic_replay)
    ImageView btn_topic_replay;

    /**
     * The second user given to setData, shown in tv_replay_nickname and opened from it; when null,
     * setData leaves that row's views as they were and the nickname click does nothing.
     */
    private Users replayUsers;
    /**
     * Taken from subjects.usersInfo; when null, setData skips the whole header block and the
     * avatar, gift and reply clicks do nothing.
     */
    private Users createrUsers;

    /**
     * Held weakly so this view does not keep its activity alive; the delete and reply dialogs are
     * shown only while get() still returns it.
     */
    private WeakReference<AppCompatActivity> activityWeakReference;
    /**
     * Receives delete success and play requests, and is passed on to the recorder dialog; may be
     * null, which silences those paths.
     */
    private TopicReplaySubjectControlListener topicSubjectControlListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The handler is created only after the views are bound, and it holds this layout weakly.
        // A delayed stop message still queued after the layout goes away will therefore not keep
        // it alive. startLikeAnim depends on this field, so liking works only after inflation has
        // finished.
        animationHandler = new AnimationHandler(this);
    }

    public TopicReplayLayout(Context context) {
        super(context);

    }

    public TopicReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicReplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the caller drive the voice bar directly: true starts it at playTime and shows the pause
     * icon, false stops it and restores the listen icon, the same pairs the play callback uses.
     */
    public void setVoiceAnimation(boolean isPlay, int playTime) {
        if (isPlay) {
            voice_animation.startPlay(playTime);
            btn_play.setImageResource(R.drawable.hh_icon_reply_pause);
        } else {
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_icon_huifu_shiting_small);
        }
    }


    /**
     * Overwrites every stored field on each call, so a reused layout can be bound again; views
     * guarded by a null user keep their old content.
     */
    public void setData(Subjects subjects, Users user, AppCompatActivity activity,
                        TopicReplaySubjectControlListener controlListener) {
        this.subjects = subjects;
        createrUsers = subjects.usersInfo;
        replayUsers = user;
        activityWeakReference = new WeakReference<>(activity);
        topicSubjectControlListener = controlListener;
        if (createrUsers != null) {
            // The follow badge needs both a followed creator and a creator id that differs from
            // the logged-in uid; gender 1 picks the female image, anything else the male one.
            if (createrUsers.isFollowed && createrUsers.getId() != UserMgr.getInstance().getUid()) {
                iv_followed.setVisibility(VISIBLE);
                if (1 == User.parseGenderFromStr(createrUsers.gender)) {
                    iv_followed.setImageResource(R.drawable.hh_live_following_female);
                } else {
                    iv_followed.setImageResource(R.drawable.hh_live_following_male);
                }
            } else {
                iv_followed.setVisibility(GONE);
            }

            // The background of the playable area follows the creator's gender, not the logged-in
            // user's.
            if (User.parseGenderFromStr(createrUsers.gender) == 1) {
                ll_replay_layout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_replay_bg_female));
            } else {
                ll_replay_layout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_replay_bg_male));
            }
            FrescoImageHelper.loadImage(createrUsers.coverUrl, iv_avatar);

            tv_nickname.setText(createrUsers.displayName);
            HonoursData honoursData = createrUsers.getHonoursData();
            // A badge needs honour_img longer than one character, so an empty or one-character
            // string hides it.
            if (honoursData != null && honoursData.honour_img.length() > 1) {
                iv_probate_creater.setVisibility(VISIBLE);
                FrescoImageHelper.loadImage(honoursData.honour_img, iv_probate_creater);
            } else {
                iv_probate_creater.setVisibility(GONE);
            }
        }

        // The logged-in uid is a string, so each numeric id is turned into text before comparing;
        // uid "42" matches creatorId 42, and either the creator or the main creator gets the
        // delete button.
        if (UserMgr.getInstance().getLoginUser().uid.equals(subjects.creatorId + "")) {
            btn_topic_delete.setVisibility(VISIBLE);
        } else if (UserMgr.getInstance().getLoginUser().uid.equals(subjects.mainCreatorId + "")) {
            btn_topic_delete.setVisibility(VISIBLE);
        } else {
            btn_topic_delete.setVisibility(GONE);
        }

        // The liked icon and count colour follow the logged-in user's gender, since the like is
        // theirs; an unliked subject always gets the neutral icon and colour.
        if (subjects.isLike) {
            if (1 == UserMgr.getInstance().getLoginUser().gender) {
                btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_00057));
                tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_female));
            } else {
                btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_blue_00057));
                tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_male));
            }
        } else {
            btn_topic_like.setImageResource(R.drawable.hh_topic_tiezi_like);
            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_b));
        }

        if (user != null) {
            tv_replay_nickname.setText(user.displayName);
            // Gender 1 gives the reply nickname the female colour; any other value the male one.
            if (User.parseGenderFromStr(user.gender) == 1) {
                tv_replay_nickname.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_female));
            } else {
                tv_replay_nickname.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_male));
            }

            HonoursData honoursData = user.getHonoursData();
            if (honoursData != null && honoursData.honour_img.length() > 1) {
                iv_probate_replay.setVisibility(VISIBLE);
                FrescoImageHelper.loadImage(honoursData.honour_img, iv_probate_replay);
            } else {
                iv_probate_replay.setVisibility(GONE);
            }

        }

        voice_animation.initData(subjects);

        // The listen count is always shown, but like and gift counts of zero or less show empty
        // text: likeCount 0 gives "", 5 gives "5".
        tv_topic_listen.setText(subjects.countings.getViewCount() + "");
        if (subjects.countings.getLikeCount() > 0) {
            tv_like_count.setText(subjects.countings.getLikeCount() + "");
        } else {
            tv_like_count.setText("");
        }
        if (subjects.countings.getGiftCount() > 0) {
            tv_gift_count.setText(subjects.countings.getGiftCount() + "");
        } else {
            tv_gift_count.setText("");
        }
        // The length is followed by a double-quote mark and four spaces, so length 12 and title
        // "Hi" show as 12"    Hi.
        tv_title.setText(subjects.length + "\"    " + subjects.title);


        // Registered on every setData call and removed only in onDetachedFromWindow.
        SubjectPlayUtils.getInstance().putSubjectPlayCallback(playStatus);
        tv_time.setText(subjects.timeTipe);
    }

    /**
     * Compares ids, so every registered layout reacts to the same event: the matching row starts
     * its bar from 0 and shows pause, while every other row stops and shows the listen icon. The
     * duration argument is not used.
     */
    private SubjectPlayUtils.SubjectPlayStatusCallback playStatus = new SubjectPlayUtils.SubjectPlayStatusCallback() {
        @Override
        public void onPlayCallback(Subjects subject, int duration) {
            if (subjects != null && subjects.id == subject.id) {
                voice_animation.startPlay(0);
                btn_play.setImageResource(R.drawable.hh_icon_reply_pause);
            } else {
                voice_animation.stopPlay();
                btn_play.setImageResource(R.drawable.hh_icon_huifu_shiting_small);
            }
        }

        @Override
        public void onPauseCallback(Subjects subject) {
            if (subjects != null && subjects.id == subject.id) {
                voice_animation.stopPlay();
            } else {
                voice_animation.stopPlay();
            }
            btn_play.setImageResource(R.drawable.hh_icon_huifu_shiting_small);
        }

        @Override
        public void onPlayErrorCallback() {
            // An error carries no subject, so every registered row resets.
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_icon_huifu_shiting_small);
        }
    };
    /**
     * Null until setData runs; the play callbacks check it before comparing ids.
     */
    private Subjects subjects = null;
    /**
     * The last dialog opened by the gift button, read by onGiftSendListener to close it.
     */
    GiftDialog giftDialog;

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the shared SubjectPlayUtils from calling into a detached
        // view, and since playStatus refers back to this layout, keeps the singleton from holding
        // it.
        super.onDetachedFromWindow();
        SubjectPlayUtils.getInstance().removeSubjectPlayCallback(playStatus);
    }

    /**
     * ButterKnife routes clicks from these seven views here.
     */
    @OnClick({R.id.iv_avatar, R.id.btn_topic_like, R.id.btn_topic_gift, R.id.btn_topic_replay,
            R.id.tv_replay_nickname, R.id.btn_topic_delete, R.id.ll_replay_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                if (createrUsers != null) {
                    NavigationController.gotoUserFragment(getContext(), createrUsers.getId(), null);
                }
                break;
            case R.id.btn_topic_delete:
                // Deletion is confirmed first; only OK sends the request for subjects.id, and
                // Cancel does nothing.
                if (activityWeakReference.get() != null) {
                    TipDialog tipDialog = new TipDialog(activityWeakReference.get());
                    tipDialog.setContent("是否删除此评论？");
                    tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                        @Override
                        public void onOkClick(final Dialog dialog) {
                            TopicPresent.getInstance().getDeleteSubject(new JSONResponse() {
                                @Override
                                public void onJsonResponse(JSONObject response, int errCode, String msg, boolean isCache) {
                                    // Only errCode 0 counts; any other code shows nothing. The
                                    // subject is dropped from SubjectPlayUtils only when a
                                    // listener is set, after the listener hears of it.
                                    if (errCode == 0) {
                                        if (topicSubjectControlListener != null) {
                                            topicSubjectControlListener.onReplaySubjectDeleteSuccess(subjects);
                                            SubjectPlayUtils.getInstance().removeSubject(subjects.id);
                                        }
                                        if (activityWeakReference.get() != null) {
                                            UIUtils.showEToast(activityWeakReference.get(), "删除成功");
                                        }
                                    }

                                }
                            }, subjects.id);
                        }

                        @Override
                        public void onCancleClick(Dialog dialog) {
                        }
                    });
                    tipDialog.show();
                }
                break;

            case R.id.btn_topic_like:
                // A like is sent only for a subject not yet liked; there is no unlike path here.
                if (subjects != null && !subjects.isLike) {
                    like();
                }
                break;
            case R.id.btn_topic_gift:
                if (subjects != null && createrUsers != null) {
                    // The dialog is kept in giftDialog so that onGiftSendListener can close it after a
                    // send.
                    giftDialog = new GiftDialog(getContext(), null, createrUsers.toUserBean(), GiftDialog.TYPE_SUBJECT, subjects, null);
                    giftDialog.setOnGiftSendListener(onGiftSendListener);
                    giftDialog.setSubjectGiftUpdateLintener(subjectGiftUpdateLintener);
                    giftDialog.show();
                }
                break;
            case R.id.btn_topic_replay:
                if (createrUsers != null) {
                    // The record type is passed to the constructor and set again, and the topic id
                    // is given as the subject id in string form.
                    RecorderBean bean = new RecorderBean(subjects, createrUsers, RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                    bean.setRecordType(RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                    bean.setRecordTopicId(subjects.id + "");
                    if (activityWeakReference.get() != null) {
                        RecorderBottomDialog.showDialog(activityWeakReference.get(), bean, topicSubjectControlListener);
                    }
                }
                break;
            case R.id.tv_replay_nickname:
                if (replayUsers != null) {
                    NavigationController.gotoUserFragment(getContext(), replayUsers.getId(), null);
                }
                break;
            case R.id.ll_replay_layout:
                // Toggles playback: a subject that SubjectPlayUtils reports as playing is paused,
                // otherwise the listener is asked to play it.
                if (SubjectPlayUtils.getInstance().isPlaying(subjects)) {
                    SubjectPlayUtils.getInstance().pausePlayer(subjects);
                } else {
                    if (topicSubjectControlListener != null) {
                        topicSubjectControlListener.onItemPlayClick(subjects);
                        if (subjects != null) {
                            // The listen count is raised locally at once, without waiting for the
                            // server, and only when a listener exists.
                            subjects.countings.setViewCount();
                            tv_topic_listen.setText(subjects.countings.getViewCount() + "");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private OnGiftSendListener onGiftSendListener = new OnGiftSendListener() {
        @Override
        public void onGiftSend(Gift gift, int amount, User toUser) {
            // Stamps the chosen amount and recipient onto the gift before posting it. A gift with
            // a non-zero type closes the dialog, type 0 leaves it open, and every non-null gift is
            // posted as event 8193 with the gift as payload.
            if (gift != null) {
                gift.amount = amount;
                gift.toUser = toUser;
                if (gift.type != 0) {
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismiss();
                    }
                }
                EventManager.ins().sendEvent(8193, 0, 0, gift);
            }
        }
    };
    private SubjectGiftUpdateLintener subjectGiftUpdateLintener = new SubjectGiftUpdateLintener() {
        @Override
        public void onGiftUpdateListener(SubjectCountingsResult subjectCountingsResult) {
            // Unlike setData, this shows the raw gift count, so a count of 0 appears as "0".
            if (subjectCountingsResult != null) {
                tv_gift_count.setText("" + subjectCountingsResult.countings.subjectCountings.getGiftCount());
            }
        }
    };

    /**
     * Sends the like request for subjects.id, so setData must have run first. On success it swaps
     * in the server's counts and shows the new like count in the logged-in user's gender colour.
     */
    private void like() {
        TopicPresent.getInstance().getLikeSubject(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject response, int errCode, String msg, boolean isCache) {
                // Only a zero errCode counts as success. The animation then starts at once, even
                // if the response has no "countings" object. In that case the counts are not
                // replaced here, but stopLikeAnim still marks the subject as liked.
                if (errCode == 0) {
                    startLikeAnim();
                    JSONObject jsonObject = response.optJSONObject("countings");
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        CountingsResult countings = gson.fromJson(jsonObject.toString(), CountingsResult.class);
                        if (subjects != null) {
                            // The subject is marked liked here and again in stopLikeAnim, so the
                            // like button stays inert even if one of them is skipped.
                            subjects.countings = countings.getSubjectCountings();
                            subjects.isLike = true;
                        }
                        tv_like_count.setText(countings.getSubjectCountings().getLikeCount() + "");
                        if (1 == UserMgr.getInstance().getLoginUser().gender) {
                            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_female));
                        } else {
                            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_male));
                        }
                    }
                }
            }
        }, subjects.id);
    }

    /**
     * animationHandler is created in onFinishInflate; animationDrawable is built lazily on the
     * first like and reused after that.
     */
    private AnimationHandler animationHandler;
    /**
     * Swapped into btn_topic_like while the like animation plays, then replaced by a static image
     * in stopLikeAnim.
     */
    private AnimationDrawable animationDrawable;

    // Stops the like animation once its delayed message arrives
    static class AnimationHandler extends Handler {
        WeakReference<TopicReplayLayout> mReference;

        AnimationHandler(TopicReplayLayout layout) {
            mReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without effect once the layout has been collected or before its handler
            // exists; otherwise it ends the like animation.
            TopicReplayLayout layout = mReference.get();
            if (layout == null || layout.animationHandler == null) {
                return;
            }
            if (layout instanceof TopicReplayLayout) {
                layout.stopLikeAnim();
            }
        }
    }

    /**
     * Reuses one drawable across likes and sets it to one-shot so it plays through once without
     * looping. Message 0 is posted to arrive after 681 ms, when handleMessage calls stopLikeAnim.
     */
    private void startLikeAnim() {
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createLikeAnimation();
        }
        btn_topic_like.setImageDrawable(animationDrawable);
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        this.animationHandler.sendEmptyMessageDelayed(0, 681);
    }

    private void stopLikeAnim() {
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createGiftAnim(getContext());
        }
        // The drawable may already have finished its one pass, so it is stopped only while still
        // running.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        // Leaves the static liked icon in the logged-in user's gender colour, matching what
        // setData shows for a liked subject.
        if (1 == UserMgr.getInstance().getLoginUser().gender) {
            btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_00057));
        } else {
            btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_blue_00057));
        }
        // Marking the subject liked makes later like clicks do nothing, even when the response had
        // no counts to apply.
        if (subjects != null) {
            subjects.isLike = true;
        }
    }
}
