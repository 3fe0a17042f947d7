/*
 * Shows one voice post as a card: the poster's avatar, name and badges, a title prefixed with the
 * clip length, listen, like and gift counts, and action buttons. The layout must be inflated from
 * XML so onFinishInflate can bind its views. After that, setData fills the card and stores the
 * post, the poster, a weak activity reference and a control listener, which every click branch
 * then reads. While the card is attached it registers a playback callback and an event listener
 * that keep the play button and listen count in sync. A successful like runs a one-shot animation,
 * and a handler stops it after a delay.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.animator.AnimationDrawableUtil;
import com.base.host.ActivityManager;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.base.widget.SubjectProgressBar;
import com.base.widget.voicebar.view.VoiceScrollBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.google.gson.Gson;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.GiftDialog;
import com.priviren.dialog.RecorderBottomDialog;
import com.priviren.dialog.ShareDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.dialog.TopicRenameDialog;
import com.priviren.dialog.bean.RecorderBean;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.OnGiftSendListener;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.api.TopicSpeechSubjectControlListener;
import com.priviren.fragment.link.LinkUtil;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.gsonbean.topicbean.SubjectCountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.CountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.ConferenceStatus;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.PmPresent;
import com.priviren.logic.present.TopicPresent;
import com.priviren.model.Gift;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The card holds no data until setData is called, and every click branch and callback reads the
 * fields that setData sets.
 */
public class TopicSpeechLayout extends LinearLayout {

    /**
     * Passed as the layoutType of setData. Only this value shows the btn_topic_due button; any
     * other value hides it.
     */
    public static final int TOPIC_SPEECH_LAYOUT_TYPE_DUE = 1;

    public static final int TOPIC_SPEECH_LAYOUT_TYPE_DEFAULT = 0;
    /**
     * Set by setData and may be null. It takes play requests, delete success and recorder results,
     * and each use of it checks for null first.
     */
    private TopicReplaySubjectControlListener topicSubjectControlListener;
    /**
     * Created by setData. The card keeps the activity weakly, so each dialog and toast first reads
     * get(), which can return null once the activity is gone.
     */
    private WeakReference<AppCompatActivity> activityWeakReference;
    @BindView(R.id.progressBar_subject)
    SubjectProgressBar progressBar_subject;
    @BindView(R.id.rl_topic_speech)
    RelativeLayout rl_topic_speech;
    @BindView(R.id.voice_animation)
    VoiceScrollBar voice_animation;
    @BindView(R.id.btn_play)
    ImageView btn_play;
    @BindView(R.id.iv_avatar)
    SimpleDraweeView iv_avatar;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_followed)
    ImageView iv_followed;
    @BindView(R.id.btn_topic_listen)
    TextView btn_topic_listen;
    @BindView(R.id.btn_topic_like)
    ImageView btn_topic_like;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.btn_topic_gift)
    ImageView btn_topic_gift;
    @BindView(R.id.btn_topic_replay)
    ImageView btn_topic_replay;
    @BindView(R.id.btn_topic_share)
    ImageView btn_topic_share;
    @BindView(R.id.btn_topic_delete)
    ImageView btn_topic_delete;
    @BindView(R.id.btn_rename)
    ImageView btn_rename;
    @BindView(R.id.iv_probate)
    SimpleDraweeView iv_probate;
    @BindView(R.id.tv_gift_count)
    TextView tv_gift_count;
    @BindView(R.id.btn_topic_due)
    ImageView btn_topic_due;
    /**
     * The post on show. Callbacks and events act only when their id equals this post's id, so a
     * card ignores updates meant for other cards.
     */
    private Subjects topicSubjects;
    private Users users;
    private AnimationDrawable animationDrawable;
    /**
     * Created in onFinishInflate and used only by startLikeAnim to schedule the stop of the like
     * animation.
     */
    private AnimationHandler animationHandler;

    public TopicSpeechLayout(Context context) {
        super(context);
    }

    public TopicSpeechLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSpeechLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Registered for event 8195 only while the card is attached. When arg1 is the shown post's id,
     * dataobj is read as Countings and the listen count is refreshed. For example, arg1 42 with
     * topicSubjects.id 42 updates the text, while arg1 43 leaves it alone.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int msgId, int arg1, int arg2, Object dataobj) {
            switch (msgId) {
                case 8195:
                    if (dataobj == null) return;

                    if (topicSubjects != null
                            && topicSubjects.id == arg1) {
                        Countings countings = (Countings) dataobj;
                        initViewCount(countings);
                    }
                    break;
            }
        }
    };
    /**
     * Handed to TopicRenameDialog. When the returned post has the same id, the new title goes into
     * the stored post and the title text, and a success toast appears.
     */
    private TopicSpeechSubjectControlListener speechSubjectControlListener = new TopicSpeechSubjectControlListener() {
        @Override
        public void onTopicSpeechSubjectUpdate(Subjects subjects, boolean isPlaying) {
            if (subjects != null && topicSubjects != null && subjects.id == topicSubjects.id) {
                if (topicSubjects != null)
                    topicSubjects.title = subjects.title;
                // The text is built as the length, a double quote, two spaces and then the title.
                // A length of 15 with the title "hi" shows as 15"  hi.
                tv_title.setText(subjects.length + "\"" + "  " + subjects.title);
                UIUtils.makeMiddleToastText(activityWeakReference.get(), "修改成功", 2000);
            }
        }
    };
    /**
     * Registered only from the gift branch of onClick, which first checks that topicSubjects is
     * not null, so the field can be written here without a check. Both the stored counts and the
     * gift count text are replaced.
     */
    private SubjectGiftUpdateLintener subjectGiftUpdateLintener = new SubjectGiftUpdateLintener() {
        @Override
        public void onGiftUpdateListener(SubjectCountingsResult topicSubjectCountings) {
            //更新相应计数
            if (topicSubjectCountings != null) {
                topicSubjects.countings = topicSubjectCountings.countings.subjectCountings;
                tv_gift_count.setText("" + topicSubjectCountings.countings.subjectCountings.getGiftCount());
            }
        }
    };
    /**
     * Given to the GiftDialog that the gift branch creates, which calls it when a gift is sent.
     */
    private OnGiftSendListener onGiftSendListener = new OnGiftSendListener() {
        @Override
        public void onGiftSend(Gift gift, int num, User giftUser) {
            if (gift != null) {
                // The gift's amount field is overwritten with num before the gift is
                // broadcast as event 8193.
                gift.amount = num;
                gift.toUser = giftUser;
                // Only a gift whose type is not 0 closes the dialog. A type-0 gift leaves it open.
                if (gift.type != 0 && giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
                EventManager.ins().sendEvent(8193, 0, 0, gift);
            }
        }
    };

    /**
     * Unlike setData, this writes the count even when it is zero, so the label can show "0"
     * instead of going blank.
     */
    private void initViewCount(Countings countings) {
        //listenCount;
        btn_topic_listen.setText("" + countings.getViewCount());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound and the handler created only after inflation, so this layout must come
        // from XML before setData or startLikeAnim is used.
        ButterKnife.bind(this);
        // Must run after super.onFinishInflate, because the bound views and this handler are
        // needed by setData and by the like animation.
        animationHandler = new AnimationHandler(this);
    }

    /**
     * Returns without changing anything when user or appCompatActivity is null. The data argument
     * is used without a null check, so it must not be null, and its countings must be set.
     */
    public void setData(Subjects data, Users user, AppCompatActivity appCompatActivity,
                        TopicReplaySubjectControlListener topicSubjectControlListener, int layoutType) {
        if (user == null || appCompatActivity == null) return;
        topicSubjects = data;
        this.users = user;
        activityWeakReference = new WeakReference<>(appCompatActivity);
        this.topicSubjectControlListener = topicSubjectControlListener;
        // The follow badge appears only for a followed user who is not the logged-in user. A
        // parsed gender of 1 picks the female icon, and any other value picks the male icon.
        if (user.isFollowed
                && user.getId() != UserMgr.getInstance().getUid()) {
            iv_followed.setVisibility(VISIBLE);
            if (1 == User.parseGenderFromStr(user.gender)) {
                iv_followed.setImageResource(R.drawable.hh_live_following_female);
            } else {
                iv_followed.setImageResource(R.drawable.hh_live_following_male);
            }
        } else {
            iv_followed.setVisibility(GONE);
        }

        //性别设置不同的主题背景
        if (User.parseGenderFromStr(user.gender) == 1) {
            rl_topic_speech.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_bg_female));
        } else {
            rl_topic_speech.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_bg_male));
        }
        //夫子游
        if (layoutType == TOPIC_SPEECH_LAYOUT_TYPE_DUE) {
            //显示夫子游按钮
            btn_topic_due.setVisibility(VISIBLE);
            // Any conference status type other than 0 or -1 swaps in this icon, the others the
            // normal one. A click on the button acts only for type 0.
            if (user.getConferenceStatus().type != 0 && user.getConferenceStatus().type != -1) {
                btn_topic_due.setImageResource(R.drawable.hh_icon_subject_call_none);
            } else {
                btn_topic_due.setImageResource(R.drawable.hh_icon_subject_call);
            }

        } else {
            btn_topic_due.setVisibility(GONE);
        }

        //设置标题
        if (!StringUtils.isEmpty(data.title)) {
            tv_title.setText(data.length + "\"" + "  " + data.title);
        } else {
            tv_title.setText(data.length + "\"");
        }

        //设置头像
        FrescoImageHelper.loadImage(user.coverUrl, iv_avatar);
        tv_nickname.setText(user.displayName);
        tv_time.setText(data.timeTipe);
        voice_animation.initData(data);
        progressBar_subject.setVisibility(GONE);
        // Listen, like and gift counts each show as blank text when they are zero or below, and as
        // the number otherwise.
        if (data.countings.getViewCount() > 0) {
            btn_topic_listen.setText("" + data.countings.getViewCount());
        } else {
            btn_topic_listen.setText("");
        }

        //点赞
        if (data.isLike) {
            int gender = UserMgr.getInstance().getLoginUser().gender;
            if (1 == gender) {//女
                btn_topic_like.setImageDrawable(this.getResources()
                        .getDrawable(R.drawable.like_00057));
                tv_like_count
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_female));
            } else {//男
                btn_topic_like.setImageDrawable(this.getResources()
                        .getDrawable(R.drawable.like_blue_00057));
                tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_male));
            }
        } else {
            btn_topic_like.setImageResource(R.drawable.hh_topic_tiezi_like);
            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_b));
        }
        if (data.countings.getLikeCount() > 0) {
            tv_like_count.setText("" + data.countings.getLikeCount());
        } else {
            tv_like_count.setText("");
        }
        //礼物
        if (data.countings.getGiftCount() > 0) {
            tv_gift_count.setText("" + data.countings.getGiftCount());
        } else {
            tv_gift_count.setText("");
        }
        // Ownership is decided by comparing the logged-in uid string with creatorId turned into a
        // string. Only the owner sees delete and rename, and only for the owner is the title
        // enabled, which lets its click reach the rename branch.
        if (UserMgr.getInstance().getUid().equals(data.creatorId + "")) {
            //设置是否自己发表的额帖子
            btn_topic_delete.setVisibility(VISIBLE);
            btn_rename.setVisibility(VISIBLE);
            tv_title.setEnabled(true);
        } else {
            btn_topic_delete.setVisibility(GONE);
            btn_rename.setVisibility(GONE);
            tv_title.setEnabled(false);
        }
        // The honour badge is shown only when the image string is longer than one character. A
        // null HonoursData hides it.
        HonoursData honoursData = users.getHonoursData();
        if (honoursData != null) {
            if (honoursData.honour_img.length() > 1) {
                iv_probate.setVisibility(VISIBLE);
                FrescoImageHelper.loadImage(honoursData.honour_img, iv_probate);
            } else {
                iv_probate.setVisibility(GONE);
            }
        } else {
            iv_probate.setVisibility(GONE);
        }
    }

    /**
     * Clicks on the title and on the rename button share one branch, and each branch reads fields
     * that setData set.
     */
    @OnClick({R.id.btn_rename, R.id.iv_avatar, R.id.btn_play, R.id.tv_title,
            R.id.btn_topic_delete, R.id.btn_topic_like,
            R.id.btn_topic_gift, R.id.btn_topic_replay, R.id.btn_topic_share, R.id.btn_topic_due})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
            case R.id.btn_rename://重命名
                if (activityWeakReference.get() == null) return;
                if (topicSubjects == null) return;
                // Ownership is checked again at click time, so a non-owner never gets the rename
                // dialog even if the click arrives.
                if (UserMgr.getInstance().getUid().equals(topicSubjects.creatorId + "")) {
                    TopicRenameDialog topicRenameDialog = new TopicRenameDialog(activityWeakReference.get(),
                            topicSubjects, speechSubjectControlListener,
                            topicSubjects != null ? topicSubjects.title : "");
                    topicRenameDialog.show();
                }
                break;
            case R.id.iv_avatar:
                if (users != null)
                    NavigationController.gotoUserFragment(getContext(),
                            users.getId(), null);
                break;
            case R.id.btn_play:
                // If this post is playing, the click pauses it. Otherwise the listener is asked to
                // start it, and the button is swapped for the progress bar until a playStatus
                // callback restores the button. When the listener is null, the click does nothing.
                if (SubjectPlayUtils.getInstance().isPlaying(topicSubjects)) {
                    SubjectPlayUtils.getInstance().pausePlayer(topicSubjects);
                } else {
                    if (topicSubjectControlListener != null) {
                        topicSubjectControlListener.onItemPlayClick(topicSubjects);
                        progressBar_subject.setVisibility(VISIBLE);
                        btn_play.setVisibility(GONE);
                    }
                }

                break;
            case R.id.btn_topic_delete:
                //删除帖子
                if (topicSubjects == null) return;
                if (UserMgr.getInstance().getUid().equals(topicSubjects.creatorId + "")) {
                    TipDialog tipDialog = new TipDialog(getContext());
                    tipDialog.setContent("确认删除？");
                    tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                        @Override
                        public void onOkClick(Dialog dialog) {
                            deleteSubject();
                        }

                        @Override
                        public void onCancleClick(Dialog dialog) {

                        }
                    });
                    tipDialog.show();
                }

                break;
            case R.id.btn_topic_like://点赞
                // Likes can only be added. A post already marked liked ignores the click.
                if (topicSubjects != null) {
                    if (!topicSubjects.isLike) {
                        like();
                    }
                }
                break;

            case R.id.btn_topic_gift:
                if (topicSubjects != null) {
                    // The dialog is kept in giftDialog so onGiftSendListener can close it after sending.
                    giftDialog = new GiftDialog(getContext(), null, users.toUserBean(), GiftDialog.TYPE_SUBJECT, topicSubjects, null);
                    giftDialog.setOnGiftSendListener(onGiftSendListener);
                    giftDialog.setSubjectGiftUpdateLintener(subjectGiftUpdateLintener);
                    giftDialog.show();
                }
                break;

            case R.id.btn_topic_replay://回复

                // The recorder dialog gets a reply-type bean tied to this post's id, along with
                // the control listener that will receive the result.
                RecorderBean bean = new RecorderBean(topicSubjects, users,
                        RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                bean.setRecordType(RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                bean.setRecordTopicId(topicSubjects.id + "");
                if (activityWeakReference.get() != null) {
                    RecorderBottomDialog.showDialog(activityWeakReference.get(), bean, topicSubjectControlListener);
                }
                break;

            case R.id.btn_topic_share://分享
                // Sharing uses the post's own shareInfo and needs a live activity.
                if (topicSubjects != null && activityWeakReference.get() != null) {
                    ShareDialog shareDialog = new ShareDialog(activityWeakReference.get(), "",
                            ShareDialog.SHARE_DIALOG_OPEN_TYPE.OPEN_TYPE_SUBJECT, topicSubjects.shareInfo);
                    shareDialog.show();
                }
                break;

            case R.id.btn_topic_due://夫子帽

                if (users == null) {
                    return;
                }

                // Only conference status type 0 acts on a click. A jump containing "duechat" first
                // fetches chat data. Any other jump is passed to LinkUtil.
                if (users.getConferenceStatus().type == 0) {
                    String jump = users.getConferenceStatus().jump;
                    if (jump.contains("duechat")) {
                        PmPresent.getInstance().getDueChat(new JSONResponse() {
                            @Override
                            public void onJsonResponse(JSONObject json, int retcode, String msg, boolean fromCache) {
                                if (retcode == 0) {
                                    // On success, the returned expireTime and chatId are written
                                    // into the poster's conference status, with chatId falling
                                    // back to 0. That status becomes userStatus before the user
                                    // dialog opens in its dueing mode.
                                    int expireTime = json.optInt("expireTime");
                                    long chatId = json.optLong("chatId", 0);
                                    ConferenceStatus conferenceStatus = users.getConferenceStatus();
                                    conferenceStatus.expireTime = expireTime;
                                    conferenceStatus.chatId = chatId;
                                    users.userStatus = conferenceStatus;
                                    //弹窗
                                    NewUserDialog dialog = new NewUserDialog(getContext(), users, new LiveInfo(),
                                            false, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DUEING, System.currentTimeMillis());
                                    dialog.show();
                                } else {
                                    // On failure the server message is shown on the activity at
                                    // the top of the ActivityManager stack.
                                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                                }

                            }
                        }, users.getId());
                    } else {
                        LinkUtil.handleLink(getContext(), jump, "");
                    }
                }
                break;
        }
    }

    /**
     * Sends the delete request for the stored post id. On retcode 0 it shows a toast if the
     * activity is still alive and tells the listener which post was deleted. Any other retcode
     * shows the server message.
     */
    private void deleteSubject() {

        TopicPresent.getInstance().getDeleteSubject(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int retcode, String msg, boolean fromCache) {
                if (retcode == 0) {
                    if (activityWeakReference != null
                            && activityWeakReference.get() != null) {
                        UIUtils.showEToast(activityWeakReference.get(), "删除成功");
                    }
                    if (topicSubjectControlListener != null)
                        topicSubjectControlListener.onTopicSubjectDeleteSuccess(topicSubjects);
                } else {
                    UIUtils.showEToast(activityWeakReference.get(), msg);
                }
            }
        }, topicSubjects.id);
    }

    /**
     * Holds the most recent gift dialog so that onGiftSendListener can dismiss it.
     */
    GiftDialog giftDialog;

    /**
     * On retcode 0 it starts the like animation. If the response has a "countings" object, Gson
     * parses it, the post's countings are replaced and the post is marked liked, which blocks any
     * later like click. The like count and its gender colour are then updated.
     */
    private void like() {
        TopicPresent.getInstance().getLikeSubject(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int retcode, String msg, boolean fromCache) {
                if (retcode == 0) {
                    //启动点击动画
                    startLikeAnim();
                    JSONObject jsonObject = json.optJSONObject("countings");
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        CountingsResult countingsResult = gson.fromJson(jsonObject.toString(), CountingsResult.class);
                        if (topicSubjects != null) {
                            topicSubjects.countings = countingsResult.getSubjectCountings();
                            topicSubjects.isLike = true;
                        }
                        //更新计数
                        tv_like_count.setText(countingsResult.getSubjectCountings().getLikeCount() + "");
                        int gender = UserMgr.getInstance().getLoginUser().gender;
                        if (1 == gender) {//女
                            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_female));
                        } else {
                            tv_like_count.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_male));
                        }
                        // The topic-level countings are broadcast as event 8194, with arg1 set to
                        // the post's topicId, or -1 when no post is stored.
                        EventManager.ins().sendEvent(8194, topicSubjects != null ? topicSubjects.topicId : -1
                                , 0, countingsResult.getTopicCountings());
                    }

                } else {
                    UIUtils.makeMiddleToastText(activityWeakReference.get(), msg, 2000);
                }
            }
        }, topicSubjects.id);
    }

    /**
     * Registered only while the card is attached, and it receives callbacks for every post. A play
     * callback for this post shows the pause icon and starts the wave animation. A callback for
     * another post resets this card to the play icon. Every callback shows the button again and
     * hides the progress bar.
     */
    private SubjectPlayUtils.SubjectPlayStatusCallback playStatus = new SubjectPlayUtils.SubjectPlayStatusCallback() {
        @Override
        public void onPlayCallback(Subjects subjects, int time) {
            if (subjects == null || topicSubjects == null) return;

            if (topicSubjects.id == subjects.id) {
                voice_animation.startPlay(0);
                btn_play.setImageResource(R.drawable.hh_topic_pause);
            } else {
                voice_animation.stopPlay();
                btn_play.setImageResource(R.drawable.hh_topic_play);
            }
            btn_play.setVisibility(VISIBLE);
            progressBar_subject.setVisibility(GONE);
        }

        @Override
        public void onPauseCallback(Subjects subjects) {
            if (topicSubjects == null
                    || topicSubjects.id != subjects.id) {
                voice_animation.stopPlay();
            } else {
                voice_animation.stopPlay();
            }
            btn_play.setImageResource(R.drawable.hh_topic_play);
            btn_play.setVisibility(VISIBLE);
            progressBar_subject.setVisibility(GONE);
        }

        @Override
        public void onPlayErrorCallback() {
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_topic_play);
            btn_play.setVisibility(VISIBLE);
            progressBar_subject.setVisibility(GONE);
        }
    };

    /**
     * The drawable is created once and then reused. It runs one time only, and message 0 is posted
     * 681 ms later so the handler can call stopLikeAnim.
     */
    private void startLikeAnim() {
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createLikeAnimation();
        }
        btn_topic_like.setImageDrawable(animationDrawable);
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        animationHandler.sendEmptyMessageDelayed(0,
                681);
    }

    /**
     * Stops the drawable only if it is still running. The liked icon set by startLikeAnim stays in
     * place.
     */
    private void stopLikeAnim() {
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createGiftAnim(getContext());
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * Static and holding the layout through a WeakReference, so a pending delayed message does not
     * keep a detached card alive. Any message it receives stops the like animation while the
     * layout still exists.
     */
    static class AnimationHandler extends Handler {
        WeakReference<TopicSpeechLayout> mReference;

        AnimationHandler(TopicSpeechLayout layout) {
            mReference = new WeakReference<TopicSpeechLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            TopicSpeechLayout layout = mReference.get();
            if (layout instanceof TopicSpeechLayout && layout != null && layout.animationHandler != null) {
                layout.stopLikeAnim();
            }
        }
    }

    /**
     * Registration is paired with the removals in onDetachedFromWindow, so only attached cards get
     * playback and count updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubjectPlayUtils.getInstance().putSubjectPlayCallback(playStatus);
        EventManager.ins().registListener(8195, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubjectPlayUtils.getInstance().removeSubjectPlayCallback(playStatus);
        EventManager.ins().removeListener(8195, eventListener);
    }

    /**
     * Lets outside code set the playing state directly. When flag is true, dur is passed to the
     * wave animation and the pause icon is shown. In both cases the button is shown and the
     * progress bar hidden.
     */
    public void setVoiceAnimation(boolean flag, int dur) {
        if (flag) {
            voice_animation.startPlay(dur);
            btn_play.setImageResource(R.drawable.hh_topic_pause);
        } else {
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_topic_play);
        }
        btn_play.setVisibility(VISIBLE);
        progressBar_subject.setVisibility(GONE);
    }
}
