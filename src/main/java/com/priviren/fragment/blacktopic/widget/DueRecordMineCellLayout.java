/*
 * A list cell for one voice subject in a topic. When no subject is given, it shows a prompt to
 * join instead. ButterKnife binds the views in onFinishInflate, and that must happen before
 * setData, which fills the cell and registers a play-status callback with the shared
 * SubjectPlayUtils; onDetachedFromWindow unregisters it. Clicks open rename, recorder, gift, share
 * or delete dialogs, or send like and delete requests through TopicPresent. Results reach the host
 * through the TopicReplaySubjectControlListener and EventManager. A delayed message on
 * AnimationHandler ends the like animation.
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
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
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
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.OnGiftSendListener;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.api.TopicSpeechSubjectControlListener;
import com.priviren.gsonbean.topicbean.SubjectCountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.CountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.TopicPresent;
import com.priviren.model.Gift;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DueRecordMineCellLayout extends LinearLayout
{
    @BindView(R.id.tv_gift_count)
    TextView tv_gift_count;


    @BindView(R.id.rl_topic_speech)
    RelativeLayout rl_topic_speech;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_like_count)
    TextView tv_like_count;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.btn_topic_listen)
    TextView btn_topic_listen;
    @BindView(R.id.btn_topic_like)
    ImageView btn_topic_like;

    @BindView(R.id.btn_topic_replay)
    ImageView btn_topic_replay;
    @BindView(R.id.btn_topic_gift)
    ImageView btn_topic_gift;
    @BindView(R.id.btn_topic_share)
    ImageView btn_topic_share;
    @BindView(R.id.btn_topic_delete)
    ImageView btn_topic_delete;

    @BindView(R.id.btn_play)
    ImageView btn_play;

    @BindView(R.id.btn_create)
    ImageView btn_create;

    @BindView(R.id.btn_rename)
    ImageView btn_rename;


    @BindView(R.id.voice_animation)
    VoiceScrollBar voice_animation;

    /**
     * Created the first time startLikeAnim runs and reused on later likes.
     */
    private AnimationDrawable animationDrawable;

    @BindView(R.id.iv_avatar)
    SimpleDraweeView iv_avatar;

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;


    /**
     * 话题id
     */
    private String topicId = "";
    /**
     * Owner of the subject. It supplies the avatar, nickname, gift recipient and reply target, and
     * setData dereferences it, so it must not be null.
     */
    private Users users;
    /**
     * 回复
     */
    private Subjects subjects;
    /**
     * Held weakly because dialogs need an Activity and the cell must not keep one alive. Each
     * dialog path checks get() for null first.
     */
    private WeakReference<AppCompatActivity> activityWeakReference;

    /**
     * Created in onFinishInflate, so like animations work only on inflated cells.
     */
    private AnimationHandler animationHandler;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Until this runs, every @BindView field is null and setData would fail.
        ButterKnife.bind(this);
        animationHandler = new AnimationHandler(this);
    }

    public DueRecordMineCellLayout(Context context) {
        super(context);
    }

    public DueRecordMineCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DueRecordMineCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the cell from a subject, or from null when the user has not joined yet. It also stores
     * the listener and a weak reference to the activity. The users argument must not be null, and
     * a non-null subject must carry non-null countings. Each call registers the play-status
     * callback with SubjectPlayUtils.
     */
    public void setData(final String tid, final Subjects subjects, Users users, AppCompatActivity activity, TopicReplaySubjectControlListener playClickListener) {
        this.topicId = tid;
        this.subjects = subjects;
        this.users = users;
        this.activityWeakReference = new WeakReference<>(activity);
        this.playClickListener = playClickListener;
        // A parsed gender of 1 selects the female background; any other value selects the male
        // one.
        if (User.parseGenderFromStr(users.gender) == 1) {
            rl_topic_speech.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_bg_female));
        } else {
            rl_topic_speech.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.topic_bg_male));
        }

        if (subjects != null) {
            // A gift count of zero shows an empty label rather than "0".
            if(subjects.countings.getGiftCount() > 0)
            {
                tv_gift_count.setText(""+subjects.countings.getGiftCount());
            }else {
                tv_gift_count.setText("");
            }

            //自己创建的话题
            if (UserMgr.getInstance().getUid().equals("" + subjects.creatorId)) {
                btn_topic_delete.setVisibility(View.VISIBLE);
                btn_rename.setVisibility(View.VISIBLE);
            }
            //别人创建的话题
            else
                {
                btn_topic_delete.setVisibility(View.GONE);
                btn_rename.setVisibility(View.GONE);
            }


            if (!StringUtils.isEmpty(subjects.title)) {
                // Duration is written before a double quote mark. A subject of length 15 titled
                // "hi" shows as 15"  hi, and an empty title shows only 15".
                tv_title.setText(subjects.length + "\"  " + subjects.title);
            } else {
                tv_title.setText(subjects.length + "\"");
            }

            if (subjects.countings.getViewCount() > 0) {
                btn_topic_listen.setText(subjects.countings.getViewCount() + "");
            } else {
                tv_like_count.setText("");
            }
            tv_time.setText(subjects.timeTipe);
            voice_animation.initData(subjects);
            btn_topic_listen.setVisibility(View.VISIBLE);
            // The listen count is always written here, so a count of 0 shows "0".
            btn_topic_listen.setText(subjects.countings.getViewCount() + "");

            // The liked icon and text color follow the signed-in user's gender, not the subject
            // owner's.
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


            // The like count is written only when it is positive.
            if (subjects.countings.getLikeCount() > 0) {
                tv_like_count.setText(subjects.countings.getLikeCount() + "");
            }

            btn_create.setVisibility(View.GONE);
            btn_play.setVisibility(VISIBLE);
            voice_animation.setVisibility(VISIBLE);
            tv_title.setVisibility(VISIBLE);
            tv_like_count.setVisibility(VISIBLE);
            btn_rename.setVisibility(View.VISIBLE);
            // Full opacity for the action buttons, since a subject exists to act on.
            refreshBtnStatus(true);
        } else {//用户还未创建任何话题

            // With no subject, the play controls are swapped for the create button and the action
            // buttons are dimmed. Their click handlers also ignore taps while subjects is null.
            btn_play.setVisibility(GONE);
            btn_create.setVisibility(VISIBLE);
            btn_topic_delete.setVisibility(GONE);
            btn_topic_listen.setVisibility(GONE);
            tv_like_count.setVisibility(INVISIBLE);
            tv_title.setVisibility(VISIBLE);
            tv_title.setText("你还没加入约聊队伍...");
            voice_animation.setVisibility(INVISIBLE);
            btn_rename.setVisibility(INVISIBLE);

            refreshBtnStatus(false);
            tv_like_count.setText("");
            tv_gift_count.setText("");
        }


        // Avatar and nickname come from users in both branches.
        FrescoImageHelper.loadImage(users.coverUrl, iv_avatar);
        tv_nickname.setText(users.displayName);
        //播放状态
        SubjectPlayUtils.getInstance().putSubjectPlayCallback(playStatus);
    }

    /**
     * ImageView.setAlpha(int) takes 0 to 255. A value of 255 is fully opaque, and 150 is about 59%
     * opaque, which marks the buttons as unavailable without hiding them.
     */
    private void refreshBtnStatus(boolean isCreated) {
        if (isCreated) {
            btn_topic_like.setAlpha(255);
            btn_topic_replay.setAlpha(255);
            btn_topic_share.setAlpha(255);
            btn_topic_gift.setAlpha(255);

        } else {
            btn_topic_like.setAlpha(150);
            btn_topic_replay.setAlpha(150);
            btn_topic_share.setAlpha(150);
            btn_topic_gift.setAlpha(150);
        }
    }


    /**
     * Host callback. It receives play requests and delete success, and it is handed to
     * RecorderBottomDialog so create and reply results also reach the host.
     */
    private TopicReplaySubjectControlListener playClickListener;

    /**
     * ButterKnife routes clicks from every listed view id to this single handler.
     */
    @OnClick({R.id.tv_title,
            R.id.btn_create,
            R.id.btn_play,
            R.id.btn_rename,
            R.id.iv_avatar,
            R.id.btn_topic_delete,
            R.id.btn_topic_like,
            R.id.btn_topic_gift,
            R.id.btn_topic_replay,
            R.id.btn_topic_share
    })
    public void onClick(View view) {
        switch (view.getId()) {

            // No break here, so tapping the title falls through and opens the same rename dialog
            // as the rename button.
            case R.id.tv_title:

            case R.id.btn_rename:
                // Needs a live activity and a subject. The dialog reports the new title back
                // through speechSubjectControlListener.
                if(activityWeakReference.get() != null&& subjects != null)
                {
                    TopicRenameDialog dialog = new TopicRenameDialog(activityWeakReference.get(),subjects, speechSubjectControlListener,subjects!=null?subjects.title:"");
                    dialog.show();
                }
                break;
            case R.id.iv_avatar://头像
                NavigationController.gotoUserFragment(getContext(), users.getId(), null);
                break;
            case R.id.btn_play:
                // Toggles playback. If this subject is already playing it is paused here;
                // otherwise the host is asked to start it, because the cell never starts playback
                // itself.
                if (subjects != null) {
                    if (SubjectPlayUtils.getInstance().isPlaying(subjects)) {
                        SubjectPlayUtils.getInstance().pausePlayer(subjects);
                    } else if (playClickListener != null) {
                        playClickListener.onItemPlayClick(subjects);
                    }
                }
                break;
            case R.id.btn_create:
                // Opens the recorder to join topicId. The recording result goes to
                // playClickListener.
                if(activityWeakReference.get() != null)
                {
                    RecorderBean recorderBean = new RecorderBean(topicId, RecorderBean.RECORD_TYPE_JOIN_TOPIC);
                    RecorderBottomDialog.showDialog(activityWeakReference.get(),recorderBean, playClickListener);
                }
                break;
            case R.id.btn_topic_delete:
            {
                // Deletion runs only after the user confirms. Cancel does nothing.
                if (subjects != null) {
                    TipDialog tipDialog = new TipDialog(getContext());
                    tipDialog.setContent("确认删除？");
                    tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                        @Override
                        public void onOkClick(Dialog dialog2) {
                            deleteSubject();
                        }

                        @Override
                        public void onCancleClick(Dialog dialog2) {
                        }
                    });
                    tipDialog.show();

                }
                break;
            }
            case R.id.btn_topic_like:
            {
                // Ignored when there is no subject or it is already liked, which prevents a second
                // like request.
                if (this.subjects == null || subjects.isLike) {
                    return;
                }
                like();
                break;
            }
            case R.id.btn_topic_gift:
                if (subjects != null) {
                    // Kept in a field so onGiftSendListener can dismiss this exact dialog later.
                    giftDialog = new GiftDialog(getContext(), null, this.users.toUserBean(), GiftDialog.TYPE_SUBJECT, subjects,
                            null);
                    giftDialog.setOnGiftSendListener(onGiftSendListener);
                    giftDialog.setSubjectGiftUpdateLintener(subjectGiftUpdateLintener);
                    giftDialog.show();
                }
                break;
            case R.id.btn_topic_replay:
                if (subjects != null) {
                    // Replies use the subject's own id as the record topic id, not the cell's
                    // topicId.
                    RecorderBean recorderBean = new RecorderBean(subjects, users, RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                    recorderBean.setRecordType(RecorderBean.RECORD_TYPE_REPLY_TOPIC);
                    recorderBean.setRecordTopicId(subjects.id+"");
                    if(activityWeakReference.get() != null)
                    {
                        RecorderBottomDialog.showDialog(activityWeakReference.get(),recorderBean, playClickListener);
                    }
                }
                break;
            case R.id.btn_topic_share:
                // Shares the subject's shareInfo and needs a live activity.
                if (subjects != null&&activityWeakReference.get() != null) {
                    ShareDialog shareDialog = new ShareDialog(activityWeakReference.get(),
                            "",ShareDialog.SHARE_DIALOG_OPEN_TYPE.OPEN_TYPE_SUBJECT, subjects.shareInfo);
                    shareDialog.show();

                }
                break;
        }
    }


    /**
     * The gift dialog opened most recently. Each gift click replaces it.
     */
    private GiftDialog giftDialog;


    /**
     * Called after a rename succeeds. It copies the new title into the cached subject, redraws the
     * label in the length-then-title format used by setData, and shows a toast.
     */
    private TopicSpeechSubjectControlListener speechSubjectControlListener = new TopicSpeechSubjectControlListener()
    {
        @Override
        public void onTopicSpeechSubjectUpdate(Subjects subject, boolean isPlaying)
        {
            if(subject != null&& subject != null)
            {
                if(subject != null&& subject.id==subject.id)
                {
                    if(DueRecordMineCellLayout.this.subjects!=null)
                    {
                        DueRecordMineCellLayout.this.subjects.title = subject.title;
                    }

                    tv_title.setText(subject.length+"\"  "+subject.title);
                    UIUtils.makeMiddleToastText(activityWeakReference.get(),"修改成功",2000);
                }
            }
        }
    };


    /**
     * Replaces the cached subject countings with the server's copy and updates the gift label from
     * it. A null result changes nothing.
     */
    private SubjectGiftUpdateLintener subjectGiftUpdateLintener = new SubjectGiftUpdateLintener() {
        @Override
        public void onGiftUpdateListener(SubjectCountingsResult topicCountings) {
            if (topicCountings != null) {
                subjects.countings = topicCountings.countings.subjectCountings;
                tv_gift_count.setText(""+topicCountings.countings.subjectCountings.getGiftCount());
            }
        }
    };

    /**
     * Fills in the gift's amount and recipient before posting it on event code 8193. The dialog is
     * closed only for a non-zero gift type while it is still showing; type 0 leaves it open.
     */
    private OnGiftSendListener onGiftSendListener = new OnGiftSendListener() {

        @Override
        public void onGiftSend(Gift gift, int count, User toUser) {
            if (gift != null) {
                gift.amount = count;
                gift.toUser = toUser;
                if(gift.type != 0&&giftDialog!=null&&giftDialog.isShowing())
                {
                    giftDialog.dismiss();
                }
                EventManager.ins().sendEvent(8193, 0, 0, gift);
            }

        }
    };

    /**
     * Requests deletion of the cached subject's id. On ret_code 0 the host is told, and removing
     * or refreshing the cell is left to it. Any other code is ignored without feedback. The
     * callback reads the subjects field at response time, not at request time.
     */
    private void deleteSubject() {

        TopicPresent.getInstance().getDeleteSubject(new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject obj, int ret_code, String err, boolean getFromCache) {
                if (ret_code == 0) {
                    if (playClickListener != null) {
                        playClickListener.onTopicSubjectDeleteSuccess(subjects);
                    }
                }
            }

        }, subjects.id);
    }

    /**
     * 喜欢回复
     */
    private void like() {
        // On success, plays the like animation and parses the response's "countings" object with
        // Gson. It stores the subject counts and isLike on the cached subject, updates the label,
        // and posts the topic-level counts on event code 8194, keyed by topicId or -1 when there
        // is no subject. On failure, the server's err text is shown as a toast.
        TopicPresent.getInstance().getLikeSubject(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject obj, int ret_code, String err, boolean getFromCache) {

                if (ret_code == 0) {
                    startLikeAnim();

                    JSONObject subjectCountings = obj.optJSONObject("countings");
                    if (subjectCountings != null) {
                        CountingsResult countingsResult = new Gson().fromJson(subjectCountings.toString(),
                                CountingsResult.class);
                        if(subjects != null)
                        {
                            subjects.countings = countingsResult.getSubjectCountings();
                            subjects.isLike = true;
                        }

                        tv_like_count.setText(countingsResult.getSubjectCountings().getLikeCount() + "");
                        EventManager.ins().sendEvent(8194, subjects != null ? subjects.topicId : -1, 0, countingsResult.getTopicCountings());
                    }
                } else {
                    UIUtils.makeMiddleToastText(activityWeakReference.get(), err, 2000);
                }
            }
        }, subjects.id);
    }




    /**
     * 开始点赞动画
     */
    private void startLikeAnim() {
        // The drawable is built once, set to one-shot and started. The empty message sent 681 ms
        // later makes AnimationHandler call stopLikeAnim, which puts back the static liked icon.
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createLikeAnimation();
        }
        btn_topic_like.setImageDrawable(animationDrawable);
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        animationHandler.sendEmptyMessageDelayed(0, 681);
    }

    private void stopLikeAnim() {
        if (animationDrawable == null) {
            animationDrawable = AnimationDrawableUtil.createGiftAnim(getContext());
        }
        // Stops a still-running animation before the static icon replaces it.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        // The same gender rule as setData picks the liked icon, so the result matches a freshly
        // bound liked cell.
        if (1 == UserMgr.getInstance().getLoginUser().gender) {
            btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_00057));
        } else {
            btn_topic_like.setImageDrawable(getResources().getDrawable(R.drawable.like_blue_00057));
        }
    }

    /**
     * 播放状态回调
     */
    private SubjectPlayUtils.SubjectPlayStatusCallback playStatus = new SubjectPlayUtils.SubjectPlayStatusCallback() {
        // Every registered cell gets this call for whichever subject is playing. Only the cell
        // whose subject id matches starts its bar and shows the pause icon; every other cell
        // resets to the play state.
        @Override
        public void onPlayCallback(Subjects source, int playTime) {
            //是否是自己的回复
            if (source != null && subjects != null) {
                //是自己的声音
                if (subjects.id == source.id) {
                    voice_animation.startPlay(playTime);
                    btn_play.setImageResource(R.drawable.hh_topic_pause);
                } else {
                    voice_animation.stopPlay();
                    btn_play.setImageResource(R.drawable.hh_topic_play);
                }
            }
        }

        // The parameter shadows the subjects field, so the field is reached through
        // DueRecordMineCellLayout.this. A matching subject pauses its bar and keeps its place,
        // while other cells stop. Every cell shows the play icon afterwards.
        @Override
        public void onPauseCallback(Subjects subjects) {
            if (DueRecordMineCellLayout.this.subjects != null && DueRecordMineCellLayout.this.subjects.id == subjects.id) {

                voice_animation.pausePlay();
            } else {
                voice_animation.stopPlay();
            }
            btn_play.setImageResource(R.drawable.hh_topic_play);

        }

        // After a playback error every cell resets, whichever subject failed.
        @Override
        public void onPlayErrorCallback() {
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_topic_play);
        }
    };

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregistering lets the shared SubjectPlayUtils stop updating a cell that is off screen.
        SubjectPlayUtils.getInstance().removeSubjectPlayCallback(playStatus);
    }

    /**
     * 设置回复高亮
     *
     * @param highLight
     * @param playTime
     */
    public void setVoiceAnimation(boolean highLight, int playTime) {
        // Lets a host set the playing look directly. It uses the same visuals as a matching
        // onPlayCallback, including the given playTime.
        if (highLight) {
            voice_animation.startPlay(playTime);
            btn_play.setImageResource(R.drawable.hh_topic_pause);
        } else {
            voice_animation.stopPlay();
            btn_play.setImageResource(R.drawable.hh_topic_play);
        }
    }

    /**
     * Static, with only a weak reference to the cell, so a delayed message still queued cannot
     * keep a detached cell in memory.
     */
    static
    class AnimationHandler extends Handler {
        WeakReference<DueRecordMineCellLayout> mReference;

        AnimationHandler(DueRecordMineCellLayout layout) {
            mReference = new WeakReference<DueRecordMineCellLayout>(layout);
        }

        public void handleMessage(Message msg) {
            DueRecordMineCellLayout layout = mReference.get();
            // The message is dropped when the cell has been collected or its handler was never set
            // up.
            if (layout == null || !(layout instanceof DueRecordMineCellLayout) || layout.animationHandler == null)
                return;
            layout.stopLikeAnim();
        }
    }

}
