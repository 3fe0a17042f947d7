/*
 * Records a voice clip as an MP3 in a bottom sheet with an optional text caption, lets the user
 * pause, resume, preview and delete it, then publishes it as a new subject or as a reply. The
 * recorder reports through two channels: status codes arrive on the Handler registered in
 * initRecordParams, and volume samples arrive through onRecordVolumeValue, which feeds
 * MyRecordVolumeHandler and mVoiceVolumeData. Two Timers count seconds for recording and playback
 * and post their display updates to main-thread Handlers. Publishing runs
 * actionMicStatusByPublish, then the OSS upload, then onSuccessUpload, then setCreateSubject or
 * setReplySubject, which notify the listener, dismiss and release resources. The fields
 * mIsRecording, mIsPlayStatus, iFinishRecordByFlag and iRecorderTime are shared by the click
 * handlers, timers and recorder messages, and initData must run in onCreate before onCreateDialog
 * wires the views.
 */
package com.priviren.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.base.host.ActivityManager;
import com.base.http.JSONResponse;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.base.ossutils.UpLoadInterface;
import com.base.ossutils.UploadALiResultBean;
import com.base.recorder.RecorderAndPlayUtil;
import com.base.utils.KeyBoardUtil;
import com.base.utils.LogWriter;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.base.widget.RoundFrameLayout;
import com.base.widget.voicebar.view.RecordVoiceScrollBar;
import com.base.widget.voicebar.view.VoiceScrollBar;
import com.example.lamemp3.MP3Recorder;
import com.google.gson.Gson;
import com.priviren.dialog.bean.RecorderBean;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.TopicPresent;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements both the recorder's message interface and the upload callback interface, so the same
 * instance is handed to the recorder in initRecordParams and to the upload helper in initData.
 */
public class RecorderBottomDialog extends BaseDialogFragment implements MP3Recorder.RecordMessageInterface,UpLoadInterface {
    private final static String TAG = RecorderBottomDialog.class.getSimpleName();
    /**
     * Holds the dialog built in onCreateDialog; closedDialog dismisses through this reference.
     */
    protected Dialog dialog;
    private OSS oss;
    /**
     * Created lazily by showLoadingDialog and set back to null by hideLoadingDialog, so each
     * publish attempt gets a fresh instance.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Root of the sheet layout; tapping it hides the soft keyboard.
     */
    private View layout_record_dialog;
    /*声音工具类**/
    private RecorderAndPlayUtil mRecorderAndPlayUtil = null;
    /*录制时间**/
    private int mRecorderTimeCount = 0;
    //录音是否在录制
    private boolean mIsRecording = false;
    //播放状态
    private int mIsPlayStatus = -1;
    /*录音时间定时器**/
    private TimerTask mTimerTaskRecord = null;
    /**
     * Rebuilt by initTimerTaskMediaPlayer on every start or resume of playback, because a
     * cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask mTimerTaskMediaPlayer = null;
    /**
     * Daemon Timer, recreated on every start or resume of recording, because a cancelled Timer
     * cannot take new tasks.
     */
    private Timer mTimerRecord = null;
    private Timer mTimerMediaPlayer = null;
    private Thread mDelayedThread = null;
    /*录音数据**/
    private RecorderBean mRecorderBean;
    /**
     * Logged-in user read in initData; initViewData wires no listeners at all when this is null.
     */
    private User mUserInfo;
    /*******界面初始化*****/
    //一级显示
    private TextView mTVRecordBottomTitle;
    /*二级显示*/
    private EditText mETRecordBottomContent;
    /**
     * Edit icon next to the caption field, kept visible only while the field holds text.
     */
    private ImageView mIVRecordBottomClosed, mIVRecordBottomContentET;
    /*三级显示*/
    private RoundFrameLayout mRLRecodBottomAudioParentView;
    //录音提示消息
    private TextView mTVRecordBottomNoticeMsg;
    /*删除录音按钮*/
    private ImageView mIVRecordBottomDel;
    //时间显示
    private TextView mTvRecordBottomTime;
    /*录音处理*/
    private RecordVoiceScrollBar mViewRecordBottomView;
    /**
     * Playback waveform bar; mViewRecordBottomView is the recording animation, and showRecordingUI
     * or showPlayingUI shows one of them at a time.
     */
    private VoiceScrollBar mVoiceScrollBar;
    /*录音状态*/
    private ImageView mIVRecordBottomMicStatus;
    //录音状态消息
    private TextView mTVRecordBottomMicStatusMsg;
    /*播放**/
    private LinearLayout mLLRecordPlayAndStop;
    //播放状态
    private ImageView mIVRecordBottomPlayStop;
    //提示消息
    private TextView mTVRecordBottomPlayStopMsg;
    /*发布**/
    private LinearLayout mLLRecordPublish;
    //发布状态
    private ImageView mIVRecordBottomPublish;
    //提示消息
    private TextView mTVRecordBottomPublishMsg;
    //播放\暂停 停止 时间
    int playTime = 0;
    // 停止录音标识 默认时
    private int iFinishRecordByFlag = 0;
    /*录音时间**/
    private int iRecorderTime = 0;
    /*播放时间**/
    private int iMediaPlayerTime = 0;
    //录音音量值
    private List<Integer> mVoiceVolumeData = new ArrayList<>();
    //录音回调Handler
    Handler mRecordTimeHandler = new Handler();
    //播放回调Handler
    Handler mMediaPlayerTimeHandler = new Handler();
    //录音音量回调
    MyRecordVolumeHandler myRecordVolumeHandler = new MyRecordVolumeHandler();
    /**
     * Receives the created or replied subject; when it is null a successful publish still closes
     * the sheet, but nobody is notified.
     */
    private TopicReplaySubjectControlListener subjectCreateListener;
    /**
     * Built in initData with this fragment as the callback, so upload results return through
     * onSuccessUpload, onFailsUpload and onExceptionUpload.
     */
    private OssTokenAndUploadUtils mOssTokenAndUploadUtils;
    private UpLoadInterface mUpLoadInterface;
    /*EditText获取焦点*/
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        // While showChange is true, a recording is in progress, so focus is taken back, the
        // keyboard is hidden and a toast explains why; otherwise gaining focus clears the hint,
        // and the mic click puts it back when the field is empty.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (showChange) {
                    mETRecordBottomContent.clearFocus();
                    KeyBoardUtil.hideSoftKeyBoard(mBaseActivity);
                    UIUtils.makeMiddleToastText(mBaseActivity, "正在录音中，不可以添加文字哦~", 2000);
                } else {
                    if (hasFocus) {
                        mETRecordBottomContent.setHint("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //录音中时禁止编辑文字
    private boolean showChange = false;

    /**
     * The listener is kept only in a field, while the recording data travels in the arguments
     * bundle set by newInstance.
     */
    public RecorderBottomDialog() {
    }

    public void setSubjectCreateCallback(TopicReplaySubjectControlListener playClickListener) {
        this.subjectCreateListener = playClickListener;
    }

    /**
     * Stores the bean under the "data" key, which initData reads back; the listener is set
     * directly on the instance.
     */
    public static RecorderBottomDialog newInstance(RecorderBean recorderBean, TopicReplaySubjectControlListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("data", recorderBean);
        RecorderBottomDialog fragment = new RecorderBottomDialog();
        fragment.setSubjectCreateCallback(listener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns no view because the content is inflated and wired in onCreateDialog instead.
     */
    @Override
    public View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, which depends on mRecorderBean, mUserInfo and
        // mRecorderAndPlayUtil being set here.
        initData();
    }

    /**
     * Requires arguments holding a RecorderBean under "data", as newInstance supplies;
     * mRecorderTimeCount becomes the recording limit in seconds that the record timer stops at.
     */
    private void initData() {
        mRecorderBean = (RecorderBean) getArguments().getSerializable("data");
        mUserInfo = UserMgr.getInstance().getLoginUser();
        mRecorderAndPlayUtil = new RecorderAndPlayUtil();
        mRecorderTimeCount = mRecorderBean.getRecordTopicCountTime();
        mOssTokenAndUploadUtils = new OssTokenAndUploadUtils(getActivity(), this);

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated and fully wired through initParamsView and initViewData before it
        // is given to the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        View view = View.inflate(mBaseActivity, R.layout.recorder_bottom_dialog_layout, null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initParamsView(view);//初始化界面
        initViewData();
        builder.setView(view);
        dialog = builder.create();
        // With both flags off, neither an outside touch nor the back key closes the sheet; only
        // the close icon or a successful publish does.
        dialog.setCanceledOnTouchOutside(false);//点击外面不消失
        setCancelable(false);
        Window window = dialog.getWindow();
        // 设置弹窗位置
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;  //这里可以设置dialog的width
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Forces full width and content height each time the fragment starts, matching the
            // bottom gravity set in onCreateDialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops focus from the caption field as the view goes away.
        mETRecordBottomContent.clearFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard against the host activity whenever the fragment stops.
        KeyBoardUtil.hideSoftKeyBoard(getActivity());
    }

    /**
     * Binds every view field used later; it must run before initViewData, which attaches listeners
     * to them.
     */
    private void initParamsView(View view) {
        if (view != null) {
            layout_record_dialog = view.findViewById(R.id.layout_record_dialog);
            mTVRecordBottomTitle = (TextView) view.findViewById(R.id.tv_record_bottom_title);
            mETRecordBottomContent = (EditText) view.findViewById(R.id.et_record_bottom_content);
            mIVRecordBottomClosed = (ImageView) view.findViewById(R.id.iv_closed);
            mIVRecordBottomContentET = (ImageView) view.findViewById(R.id.iv_record_edit);
            mRLRecodBottomAudioParentView = (RoundFrameLayout) view.findViewById(R.id.ll_recorder_audio);
            mTVRecordBottomNoticeMsg = (TextView) view.findViewById(R.id.tv_record_notice_msg);
            mIVRecordBottomDel = (ImageView) view.findViewById(R.id.iv_record_del);
            mTvRecordBottomTime = (TextView) view.findViewById(R.id.tv_recorder_time);
            /*录音处理*/
            mViewRecordBottomView = (RecordVoiceScrollBar) view.findViewById(R.id.view_record_animation);
            mVoiceScrollBar = (VoiceScrollBar) view.findViewById(R.id.view_record_play_animation);
            /*录音状态*/
            mIVRecordBottomMicStatus = (ImageView) view.findViewById(R.id.iv_recorder_mic_status);
            mTVRecordBottomMicStatusMsg = (TextView) view.findViewById(R.id.tv_recorder_mic_status_msg);
            /*播放**/
            mLLRecordPlayAndStop = (LinearLayout) view.findViewById(R.id.ll_record_play_stop);
            mIVRecordBottomPlayStop = (ImageView) view.findViewById(R.id.iv_recorder_shiting);
            mTVRecordBottomPlayStopMsg = (TextView) view.findViewById(R.id.tv_recorder_shiting);
            /*发布**/
            mLLRecordPublish = (LinearLayout) view.findViewById(R.id.ll_record_push);
            mIVRecordBottomPublish = (ImageView) view.findViewById(R.id.iv_recorder_fabu);
            mTVRecordBottomPublishMsg = (TextView) view.findViewById(R.id.tv_recorder_fabu);

        }
    }

    /**
     * Returns true only when the recorder reports a non-empty path and a file exists there; an
     * exception while checking counts as false. The close button uses this to decide whether to
     * ask for confirmation.
     */
    private boolean checkRecorded() {
        boolean flag = false;
        if (mRecorderAndPlayUtil != null) {
            String uri = mRecorderAndPlayUtil.getRecorderPath();
            if (!StringUtils.isEmpty(uri)) {
                try {
                    File file = new File(uri);
                    if (file.exists()) {
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return flag;
    }

    /**
     * Record type 1 shows the join title, and type 2 shows a reply title naming the other user;
     * any other type leaves the title text unchanged but still visible.
     */
    private void initViewData() {
        if (mUserInfo != null && mRecorderBean != null) {
            if (mRecorderBean.getRecordType() == 1) {
                mTVRecordBottomTitle.setText(mActContext.getResources().getString(R.string.join_topic_msg));
            } else if (mRecorderBean.getRecordType() == 2) {
                int iColor = -1;
                // Gender 1 selects the hh_color_f colour, and every other value selects
                // hh_color_male.
                if (mRecorderBean.getRecordTopicUserGender() == 1) {
                    iColor = mActContext.getResources().getColor(R.color.hh_color_f);
                } else {
                    iColor = mActContext.getResources().getColor(R.color.hh_color_male);
                }
                // Builds the styled title from the reply prefix followed by the user name, passing
                // that name and iColor as the part to style.
                SpannableStringBuilder styledText = UIUtils.matcherSearchTitle(iColor,
                        mActContext.getResources().getString(R.string.replay_msg) + mRecorderBean.getRecordTopicUserName(), mRecorderBean.getRecordTopicUserName());
                mTVRecordBottomTitle.setText(styledText);
            }
            mTVRecordBottomTitle.setVisibility(View.VISIBLE);
            /*关闭*/
            mIVRecordBottomClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a recorded file on disk the user must confirm discarding it; cancelling
                    // the prompt leaves everything as it is.
                    if (checkRecorded()) {
                        TipDialog tipDialog = new TipDialog(getContext());
                        tipDialog.setContent("是否放弃保存？");
                        tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                // Dismisses first, then cancels timers and releases the recorder
                                // and player through actionDialogClosed.
                                closedDialog();
                                actionDialogClosed();
                            }

                            @Override
                            public void onCancleClick(Dialog dialog) {

                            }
                        });
                        tipDialog.show();
                    } else {
                        closedDialog();
                        actionDialogClosed();
                    }

                }
            });

            /*初始化二级按钮组*/

            mETRecordBottomContent.setOnFocusChangeListener(onFocusChangeListener);
            // Keeps the edit icon in step with the field: shown as soon as text exists, hidden
            // when the visible field becomes empty.
            mETRecordBottomContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String strContent = mETRecordBottomContent.getText().toString();
                    if (strContent.length() <= 0 && mETRecordBottomContent.getVisibility() == View.VISIBLE) {
                        mIVRecordBottomContentET.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strContent = mETRecordBottomContent.getText().toString();
                    // Only switches the icon on when it is not already visible, so repeated
                    // keystrokes skip the call.
                    if ((strContent != null && strContent.length() > 0) && mIVRecordBottomContentET.getVisibility() != View.VISIBLE) {
                        mIVRecordBottomContentET.setVisibility(View.VISIBLE);
                    } else {
                        if (strContent.length() <= 0 && mETRecordBottomContent.getVisibility() == View.VISIBLE) {
                            mIVRecordBottomContentET.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strContent = mETRecordBottomContent.getText().toString();
                    if (strContent.length() <= 0 && mETRecordBottomContent.getVisibility() == View.VISIBLE) {
                        mIVRecordBottomContentET.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // A single filter enforces three rules on every insertion: no leading blank, no blank
            // next to another blank, and a length cap of 28 as measured by getLengthOfByteCode.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter() {


                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    //按该系数判断字数
                    int startLen = StringUtils.getLengthOfByteCode(source.toString());
                    int destLen = StringUtils.getLengthOfByteCode(dest.toString());
                    int BYTE = 2;
                    // Example: typing a space into an empty field gives dstart 0, so "" is
                    // returned and nothing is inserted.
                    if (dstart == 0 && StringUtils.isBlackChar(source.toString())) { // 输入首位为空格
                        return "";
                    } else if (dest.toString().endsWith(" ") && StringUtils.isBlackChar(source.toString())) { // 上一位是空格 再点空格时直接 过
                        return "";
                    } else if (dstart >= 1 && dstart <= dest.length()) {
                        String s = dest.subSequence(dstart - 1, dstart).toString();
                        LogWriter.d("edit", s);
                        if (StringUtils.isBlackChar(s) && StringUtils.isBlackChar(source.toString())) { // 输入两位为空格也不 让输入
                            return "";
                        }
                    }
                    // The cap of 28 is in getLengthOfByteCode units; MaxCount / BYTE gives 14, the
                    // number of characters kept by the cut below.
                    int MaxCount = 28 ;
                    // When the combined length is over 28, a toast is shown. Input of 14 or more
                    // characters is cut to its first 14 when they fit, and is otherwise rejected
                    // entirely.
                    if (startLen + destLen > MaxCount) {
                        UIUtils.makeMiddleTopToastText(getActivity(), getContext().getString(R.string.topic_to_long), 2 * 1000);
                        try {
                            // Example: pasting 20 characters into an empty field whose combined
                            // measure exceeds 28 keeps the first 14 when those 14 measure 28 or
                            // less. Any exception while measuring falls through to rejecting the
                            // input.
                            if (source.length() >= MaxCount / BYTE && destLen + StringUtils.getLengthOfByteCode(source.subSequence(0, MaxCount / BYTE).toString()) <= MaxCount) {
                                return source.subSequence(0, MaxCount / BYTE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning "" rejects the insertion. Example: dest measures 26 and a
                        // 2-character source measures 4; 30 exceeds 28, and 2 is under 14, so
                        // nothing is inserted.
                        return "";
                    }
                    // Returning the source unchanged accepts the input as typed.
                    return source;
                }

            };
            mETRecordBottomContent.setFilters(filters);
            /*初始化三级按钮组*/
            //背景初始化
            int iBgDrawableId = R.drawable.hh_topic_m_bg_default;
            // Reads the login user again instead of mUserInfo; gender 1 keeps the m background,
            // and every other value uses the f background.
            if (UserMgr.getInstance().getLoginUser().gender == 1) {
                iBgDrawableId = R.drawable.hh_topic_m_bg_default;
            } else {
                iBgDrawableId = R.drawable.hh_topic_f_bg_default;
            }

            mRLRecodBottomAudioParentView.setBackgroundResource(iBgDrawableId);
            /*麦克风点击*/
            mIVRecordBottomMicStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the caption field before recording starts and restores its hint when
                    // it is empty, undoing the hint cleared in onFocusChange.
                    try {
                        mETRecordBottomContent.clearFocus();
                        KeyBoardUtil.hideSoftKeyBoard(mBaseActivity);
                        String content = mETRecordBottomContent.getText().toString();
                        if (StringUtils.isEmpty(content)) {
                            mETRecordBottomContent.setHint("添加文字描述");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops any playback before touching the recorder. Playing (0) is first paused
                    // through the play button's own click, which sets 1; the next check then moves
                    // 1 to 2 and stops the player.
                    if (mIsPlayStatus == 0) {
                        mLLRecordPlayAndStop.performClick();
                    }
                    if (mIsPlayStatus == 1) {
                        mIsPlayStatus = 2;
                        mRecorderAndPlayUtil.stopPlaying();
                    }
                    // Toggles through three states: idle starts a recording, active recording
                    // pauses, and a paused recording resumes; showChange follows so the caption is
                    // locked only while audio is being captured.
                    if (!mIsRecording) {
                        showChange = true;
                        actionStartRecordMicRecording();
                    } else if (mIsRecording && !mRecorderAndPlayUtil.isRecordPauseStatus()) {
                        actionPauseRecordMicRecording();
                        showChange = false;
                        // The record timer ticks at 0 ms and then every second, so iRecorderTime
                        // is already 1 right after starting. A pause before the 1-second tick
                        // therefore counts as too short, and the clip is discarded.
                        if (iRecorderTime <= 1) {
                            Toast.makeText(mActContext, "录音时间太短", Toast.LENGTH_SHORT).show();
                            showMicStatusByDel();
                        }
                    } else if (mIsRecording && mRecorderAndPlayUtil.isRecordPauseStatus()) {
                        actionReStartRecordMicRecording();
                        showChange = true;
                    }
                }
            });
            //默认状态
            mTVRecordBottomMicStatusMsg.setVisibility(View.VISIBLE);
            // Initial mic label, the same style and text that showDefaultMicRecording and
            // showMicStatusByDel restore.
            mTVRecordBottomMicStatusMsg.setTextAppearance(mActContext, R.style.tv_a_20);
            mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_msg));
            /*播放*/
            mLLRecordPlayAndStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWriter.e("record_dialog_play", "----------------------:" + mIsPlayStatus);
                    // mIsPlayStatus uses -1 for never played or finished, 0 for playing, 1 for
                    // paused and 2 for stopped by the mic button. States -1 and 2 restart from the
                    // beginning, so the playback counter is reset to 0.
                    if (mIsPlayStatus == -1 || mIsPlayStatus == 2) {
                        iMediaPlayerTime = 0;
                        showPlayingUI();
                        mIsPlayStatus = 0;
                        //开始播放
                        mRecorderAndPlayUtil.startPlaying(mRecorderAndPlayUtil.getRecorderPath());
                        showPlayAndPause();
                    } else if (mIsPlayStatus == 0) {
                        actionPausePlaying();
                        mIsPlayStatus = 1;
                        mRecorderAndPlayUtil.pausePlaying();
                        showPlayAndStop_play();
                    } else if (mIsPlayStatus == 1) {
                        actionRestartPlaying();
                        mIsPlayStatus = 0;
                        mRecorderAndPlayUtil.reStartPalaying();
                        showPlayAndPause();
                    }

                }
            });


            mRecorderAndPlayUtil.setOnPlayerCompletionListener(new RecorderAndPlayUtil.onPlayerCompletionListener() {
                @Override
                public void onPlayerCompletion() {
                    // Completion resets the state only after the mic button stopped playback
                    // (state 2); a natural end of playback is handled by the waveform's stop
                    // listener below.
                    if (mIsPlayStatus == 2) {
                        mIsPlayStatus = -1;
                        actionStopPlaying();
                    }

                }

                @Override
                public void onPlayerStart() {
                    actionStartPlaying(playTime);
                }

                @Override
                public void onPlayerTime(int time) {
                    LogWriter.e("player_time", Integer.valueOf(time));
                    // Keeps the last time reported by the player; onPlayerStart passes it on to
                    // actionStartPlaying.
                    playTime = time;
                }
            });
            mVoiceScrollBar.setmVoiceScrollBarListener(new VoiceScrollBar.VoiceScrollBarListener() {
                @Override
                public void onStopPlayListener() {
                    // Fires when the waveform finishes, ending the playback timer and returning
                    // the button to its play label so the next tap starts over.
                    actionStopPlaying();
                    mIsPlayStatus = -1;
                    showPlayAndStop_play();
                }
            });
            /*发布**/
            mLLRecordPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Publishing is refused while playback is running. When recording is still
                    // active, the flag is set to 2 and recording is stopped, so the stop message
                    // later starts the upload once the file is closed.
                    if (mIsPlayStatus == 0) {
                        Toast.makeText(mActContext, mActContext.getResources().getString(R.string.public_play_error_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!mRecorderAndPlayUtil.getRecorderStatus()) {
                            actionMicStatusByPublish();
                        } else {//还在录音中
                            iFinishRecordByFlag = 2;
                            mIsRecording = false;
                            mRecorderAndPlayUtil.stopRecording();
                        }
                    }
                }
            });

            /*删除录音*/
            mIVRecordBottomDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is refused while playback is running; otherwise the user confirms
                    // before the clip and its samples are discarded.
                    if (mIsPlayStatus == 0) {
                        Toast.makeText(mActContext, mActContext.getResources().getString(R.string.del_play_error_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mActContext != null) {
                            TipDialog tipDialog = new TipDialog(mActContext);
                            tipDialog.setContent("是否删除录音？");
                            tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                                @Override
                                public void onOkClick(Dialog dialog) {
                                    showMicStatusByDel();
                                }

                                @Override
                                public void onCancleClick(Dialog dialog) {

                                }
                            });
                            tipDialog.show();
                        }

                    }

                }
            });

            // Hooks the recorder callbacks last, after mRecorderAndPlayUtil has been created in
            // initData.
            initRecordParams();
            layout_record_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtil.hideSoftKeyBoard(mBaseActivity);
                }
            });
        }
    }


    /**
     * @param fragmentActivity
     * @param recorderBean
     */
    public static RecorderBottomDialog showDialog(AppCompatActivity fragmentActivity, RecorderBean recorderBean, TopicReplaySubjectControlListener subjectChangeListener) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // An existing fragment with this tag is reused as is, so the bean and listener passed here
        // are then ignored.
        RecorderBottomDialog dialog = (RecorderBottomDialog) fragmentManager.findFragmentByTag("RecorderBottomDialog");
        if (dialog == null) {
            dialog = RecorderBottomDialog.newInstance(recorderBean, subjectChangeListener);
        }
        // Adds the fragment only if the activity is still alive and the fragment is not already
        // added; commitAllowingStateLoss lets the commit go through even after the activity has
        // saved its state. The instance is returned either way.
        if (!fragmentActivity.isFinishing() && dialog != null && !dialog.isAdded()) {
            fragmentManager.beginTransaction().add(dialog, "RecorderBottomDialog").commitAllowingStateLoss();
        }
        return dialog;
    }

    //主动关闭dialog
    public void closedDialog() {
        // Only dismisses the dialog and hides the keyboard; callers follow this with
        // actionDialogClosed to stop timers and release the recorder.
        if (dialog != null && dialog.isShowing()) {
            KeyBoardUtil.hideSoftKeyBoard(mBaseActivity);
            dialog.dismiss();
        }
    }

    /**
     * 录音Params
     */
    private void initRecordParams() {
        // Routes volume samples from the recorder to onRecordVolumeValue.
        mRecorderAndPlayUtil.getRecorder().setRecordMessageInterface(this);
        // Created without a Looper argument, so it binds to the thread running onCreateDialog,
        // which is the main thread, and the UI changes below run there.
        mRecorderAndPlayUtil.getRecorder().setHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Every negative code is a recorder failure: the flag is reset so no stop
                    // action follows, the sheet returns to its idle mic state, and a toast names
                    // the failure.
                    case -7:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "文件流关闭出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -6:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "文件写入出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -5:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "编码出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "录音的时候出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "初始化录音器出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "创建音频文件出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        iFinishRecordByFlag = 0;
                        showDefaultMicRecording();
                        Toast.makeText(mActContext, "采样率手机不支持", Toast.LENGTH_SHORT).show();
                        break;
                    case 1: // 开始录音
                        showRecordingUI();
                        showRecordMicRecording();
                        break;
                    case 2: // 停止录音
                        // iFinishRecordByFlag chooses the follow-up once recording has actually
                        // stopped: 1 means the time limit was reached, so the finished UI is
                        // shown; 2 means publish was pressed, so the upload starts; 3 means the
                        // clip was deleted, so the file is removed; 0 and 4 do nothing.
                        if (iFinishRecordByFlag == 0) {
                        } else if (iFinishRecordByFlag == 1) {
                            showFinishRecordMicRecording();
                        } else if (iFinishRecordByFlag == 2) {
                            actionMicStatusByPublish();
                        } else if (iFinishRecordByFlag == 3) {
                            // Deleting here covers the case where showMicStatusByDel ran while the
                            // recorder was still active and could not remove the file yet.
                            mRecorderAndPlayUtil.delMp3File();
                        } else if (iFinishRecordByFlag == 4) {

                        }
                        break;
                    case 3: // 暂停录音
                        showRecordMicRecord_pause();
                        break;
                    case 4: // 显示录音界面
                        showRecordingUI();
                        showRecordMicRecording();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /*隐藏播放 暂停 发布按钮并禁用**/
    private void hidePlayAndStopAndPublish() {
        // INVISIBLE rather than GONE keeps the controls' space, so the layout does not shift
        // between states.
        mLLRecordPlayAndStop.setVisibility(View.INVISIBLE);
        mIVRecordBottomDel.setVisibility(View.INVISIBLE);
        mLLRecordPublish.setVisibility(View.INVISIBLE);
    }

    /*显示播放 暂停 发布按钮并可用**/
    private void showPlayAndStopAndPublish() {
        // Resets the play button to its play label before showing the three controls.
        showPlayAndStop_play();
        mLLRecordPlayAndStop.setVisibility(View.VISIBLE);
        mIVRecordBottomDel.setVisibility(View.VISIBLE);
        mLLRecordPublish.setVisibility(View.VISIBLE);
    }

    /*显示 暂停 **/
    private void showPlayAndPause() {
        // While playing, the button shows the stop label with the pause icon.
        mTVRecordBottomPlayStopMsg.setText("停止");
        mIVRecordBottomPlayStop.setImageResource(R.drawable.hh_zanting);
        mLLRecordPlayAndStop.setVisibility(View.VISIBLE);
    }

    /*显示 播放 **/
    private void showPlayAndStop_play() {
        mTVRecordBottomPlayStopMsg.setText("试听");
        mIVRecordBottomPlayStop.setImageResource(R.drawable.hh_shiting);
        mLLRecordPlayAndStop.setVisibility(View.VISIBLE);
    }

    /**
     * 显示默认麦克风
     */
    private void showDefaultMicRecording() {
        // The timers may be null when no recording ran; the resulting exception is ignored.
        try {
            mTimerRecord.cancel();
            mTimerTaskRecord.cancel();
        } catch (Exception e) {

        }
        // Used for recorder errors: stops the recorder and resets the counter and UI, but keeps
        // the samples and does not delete any file.
        mRecorderAndPlayUtil.stopRecording();
        mIsRecording = false;
        iRecorderTime = 0;
        mTVRecordBottomNoticeMsg.setVisibility(View.VISIBLE);
        mTvRecordBottomTime.setVisibility(View.INVISIBLE);
        hidePlayAndStopAndPublish();
        mIVRecordBottomMicStatus.setClickable(true);
        mIVRecordBottomMicStatus.setBackgroundResource(R.drawable.bg_recorder_mic_shape);
        mIVRecordBottomMicStatus.setImageResource(R.drawable.hh_record_microphone_black);
        mTVRecordBottomMicStatusMsg.setTextAppearance(mActContext, R.style.tv_a_20);
        mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_msg));
    }

    /*通过删除 来显示默认麦克风**/
    public void showMicStatusByDel() {
        // Setting the flag to 3 makes the stop message delete the MP3 if the recorder is still
        // active; otherwise the file is deleted at the end of this method.
        iFinishRecordByFlag = 3;
        mViewRecordBottomView.deleteView();
        mRecorderAndPlayUtil.stopRecording();
        mIsRecording = false;
        iRecorderTime = 0;
        iMediaPlayerTime = 0;
        mTVRecordBottomNoticeMsg.setVisibility(View.VISIBLE);
        mTvRecordBottomTime.setVisibility(View.INVISIBLE);
        hidePlayAndStopAndPublish();
        mIVRecordBottomMicStatus.setClickable(true);
        mIVRecordBottomMicStatus.setBackgroundResource(R.drawable.bg_recorder_mic_shape);
        mIVRecordBottomMicStatus.setImageResource(R.drawable.hh_record_microphone_black);
        mTVRecordBottomMicStatusMsg.setTextAppearance(mActContext, R.style.tv_a_20);
        mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_msg));
        mViewRecordBottomView.setVisibility(View.INVISIBLE);
        mVoiceScrollBar.setVisibility(View.INVISIBLE);
        // Clearing the samples keeps old volume values out of the next waveform and out of the
        // uploaded sample string.
        mVoiceVolumeData.clear();
        // Deletes right away only when the recorder has already stopped; otherwise the recorder's
        // stop message handles the deletion.
        if (!mRecorderAndPlayUtil.getRecorderStatus()) {
            mRecorderAndPlayUtil.delMp3File();
        }
    }

    private long lastClickTime = 0;

    // 连续点击回复的操作
    private boolean clickOlder() {
        // Returns true at most once per 2000 ms, and the first call always passes because
        // lastClickTime starts at 0. Example: calls at t, t+1500 and t+2500 return true, false and
        // true.
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 2 * 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    private void actionMicStatusByPublish() {
        // Throttled so rapid taps start only one upload; the loading dialog stays up until an
        // upload callback or the publish response hides it.
        if (clickOlder()) {
            showLoadingDialog();
            mOssTokenAndUploadUtils.setStrUploadPath(mRecorderAndPlayUtil.getRecorderPath());
            // Sends the recorder's file path with the "mp3" and "record" parameters; the outcome
            // returns through the UpLoadInterface methods.
            mOssTokenAndUploadUtils.getOssTokenUploadByNetwork("mp3", "record");
        }

    }

    private void setReplySubject(final String subjectId, final String sign, final String samples, final String title, final int length, final String path) {
        TopicPresent.getInstance().getSubjectReplay(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // On success the response is parsed and passed to the listener, and the subject is
                // cached in SubjectPlayUtils under the numeric subjectId. A non-numeric id throws
                // inside the try and is only logged, and no caching happens without a listener.
                if (errCode == 0) {
                    SubjectDetailResult subjectDetailResult = new Gson().fromJson(json.toString(), SubjectDetailResult.class);
                    if (subjectCreateListener != null) {
                        subjectCreateListener.onReplaySubjectSuccess(subjectDetailResult.getData());
                        try {
                            Subjects subjects = subjectDetailResult.getData().subject;
                            if (subjects != null) {
                                SubjectPlayUtils.getInstance().putSubject(Integer.valueOf(subjectId), subjects);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The dialog closes only on errCode 0, releasing what it recorded with. The
                    // loading dialog is hidden in either case.
                    dismiss();
                    // Releases the timers, the record handler and the recorder after the sheet is
                    // dismissed.
                    actionDialogClosed();
                } else {
                    // Errors are shown on the activity at the top of ActivityManager's stack, and
                    // the sheet stays open so the user can retry.
                    UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), msg, 2000);
                }
                hideLoadingDialog();
            }
        }, subjectId, sign, samples, title, length, path);
    }

    private void setCreateSubject(final String topicId, final String sign, final String samples, final String title, final int length, final String path) {
        TopicPresent.getInstance().getSubjectCreate(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // Same flow as the reply path, but nothing is cached, and the error toast uses
                // mBaseActivity.
                if (errCode == 0) {
                    SubjectDetailResult createSubjectResult = new Gson().fromJson(json.toString(), SubjectDetailResult.class);
                    if (subjectCreateListener != null) {
                        subjectCreateListener.onCreateSubjectSuccess(createSubjectResult.getData());
                    }
                    dismiss();
                    actionDialogClosed();
                } else {
                    UIUtils.makeMiddleToastText(mBaseActivity, msg, 2000);
                }
                hideLoadingDialog();
            }
        }, topicId, sign, samples, title, "" + length, path);
    }

    /**
     * 开始录音
     */
    private void actionStartRecordMicRecording() {
        // mIsRecording is set before the recorder starts, so a second mic tap pauses instead of
        // starting again. A fresh task and a daemon timer fire immediately and then every 1000 ms.
        KeyBoardUtil.hideSoftKeyBoard(mBaseActivity);
        mIsRecording = true;
        initTimerTaskRecord();
        mRecorderAndPlayUtil.startRecording();
        mTimerRecord = new Timer(true);
        mTimerRecord.schedule(mTimerTaskRecord, 0, 1000);
    }

    /**
     * 显示录音麦克风
     */
    private void showRecordMicRecording() {
        // Hides the playback, delete and publish controls while capturing and shows the running
        // time instead of the notice text.
        hidePlayAndStopAndPublish();
        mTVRecordBottomNoticeMsg.setVisibility(View.GONE);
        mIVRecordBottomDel.setVisibility(View.INVISIBLE);
        mTvRecordBottomTime.setVisibility(View.VISIBLE);
        mIVRecordBottomMicStatus.setImageResource(R.drawable.hh_record_microphone_black_06);
        mTVRecordBottomMicStatusMsg.setTextAppearance(mActContext, R.style.tv_c_20);
        mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_doing_msg));
    }

    /**
     * 暂停录音
     */
    private void actionPauseRecordMicRecording() {
        // Cancelling keeps iRecorderTime, so the count continues from the same value when
        // recording resumes.
        mRecorderAndPlayUtil.pauseRecording();
        try {
            mTimerRecord.cancel();
            mTimerTaskRecord.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * 显示暂停 麦克风
     */
    private void showRecordMicRecord_pause() {
        // While paused, the clip can be previewed, deleted or published through the controls shown
        // here.
        showPlayAndStopAndPublish();
        mIVRecordBottomMicStatus.setImageResource(R.drawable.hh_record_microphone_black);
        mTVRecordBottomMicStatusMsg.setTextAppearance(mActContext, R.style.tv_c_20);
        mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_go_on_msg));

    }

    /**
     * 继续录音
     */
    private void actionReStartRecordMicRecording() {
        // Resumes the recorder and schedules a new task on a new Timer, since the ones cancelled
        // at pause cannot be reused.
        mRecorderAndPlayUtil.reStoreRecording();
        initTimerTaskRecord();
        mTimerRecord = new Timer(true);
        mTimerRecord.schedule(mTimerTaskRecord, 0, 1000);
    }

    /**
     * 完成录音
     */
    private void showFinishRecordMicRecording() {
        showPlayAndStopAndPublish();
        // The mic is disabled after a finished recording; only a delete makes it clickable again.
        mIVRecordBottomMicStatus.setClickable(false);
        mIVRecordBottomMicStatus.setImageResource(R.drawable.hh_record_microphone_black);
        mIVRecordBottomMicStatus.setBackgroundResource(R.drawable.bg_recorder_mic_uneanble_shape);
        mTVRecordBottomMicStatusMsg.setText(mActContext.getResources().getString(R.string.record_over_msg));
        try {
            mTimerRecord.cancel();
            mTimerTaskRecord.cancel();
        } catch (Exception e) {

        }

    }

    /**
     * 显示录音时间
     *
     * @param recordTime
     * @param timeCount
     */
    private void showRecordMicTime(int recordTime, int timeCount) {
        // Example: 12 and 60 produce 12" / 60 ".
        StringBuilder strTimeMsg = new StringBuilder();
        strTimeMsg.append(String.valueOf(recordTime)).append("\"").append(" / ").append(String.valueOf(timeCount)).append(" \"");
        mTvRecordBottomTime.setText(strTimeMsg.toString());
        if (mTvRecordBottomTime.getVisibility() != View.VISIBLE) {
            mTvRecordBottomTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示播放时间
     *
     * @param recordTime
     * @param timeCount
     */
    private void showMediaPlayTime(int recordTime, int timeCount) {
        // Uses the same format as the recording time; during playback the second value is the
        // recorded length.
        StringBuilder strTimeMsg = new StringBuilder();
        strTimeMsg.append(String.valueOf(recordTime)).append("\"").append(" / ").append(String.valueOf(timeCount)).append(" \"");
        mTvRecordBottomTime.setText(strTimeMsg.toString());
        if (mTvRecordBottomTime.getVisibility() != View.VISIBLE) {
            mTvRecordBottomTime.setVisibility(View.VISIBLE);
        }
    }

    /*显示录音UI**/
    private void showRecordingUI() {
        mVoiceScrollBar.setVisibility(View.INVISIBLE);
        mViewRecordBottomView.setVisibility(View.VISIBLE);
    }

    /*显示播放UI**/
    private void showPlayingUI() {
        mVoiceScrollBar.setVisibility(View.VISIBLE);
        mViewRecordBottomView.setVisibility(View.INVISIBLE);
    }

    /**
     * 录音语音播放
     */
    private void actionStartPlaying(int time) {
        // Builds a Subjects from the recorded samples and length so the playback bar draws the
        // same waveform over the recorded duration, starting at 0.
        initTimerTaskMediaPlayer();
        Subjects mSubjects = new Subjects();
        mSubjects.setSamplesList(mVoiceVolumeData);
        mSubjects.setLength(iRecorderTime);
        mVoiceScrollBar.initData(mSubjects);
        mVoiceScrollBar.startPlay(0);
        mTimerMediaPlayer = new Timer(true);
        initTimerTaskMediaPlayer();
        // Each tick advances iMediaPlayerTime and posts the updated display to the main thread.
        mTimerMediaPlayer.schedule(mTimerTaskMediaPlayer, 0, 1000);
    }

    /**
     * 暂停语音播放
     */
    private void actionPausePlaying() {
        // Freezes the waveform and cancels the playback timer; iMediaPlayerTime keeps its value
        // for the resume.
        mVoiceScrollBar.pausePlay();
        try {
            mTimerMediaPlayer.cancel();
            mTimerTaskMediaPlayer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * 重新开始听
     */
    private void actionRestartPlaying() {
        // Resumes the waveform at the stored second count and schedules a new task on a new Timer.
        mVoiceScrollBar.startPlay(iMediaPlayerTime);
        mTimerMediaPlayer = new Timer(true);
        initTimerTaskMediaPlayer();
        mTimerMediaPlayer.schedule(mTimerTaskMediaPlayer, 0, 1000);

    }

    /**
     * 停止语音播放
     */
    private void actionStopPlaying() {
        // Exceptions from timers that were never started are ignored.
        mVoiceScrollBar.stopPlay();
        try {
            mTimerMediaPlayer.cancel();
            mTimerTaskMediaPlayer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * This cancels and drops both timers, clears and discards the record handler, then releases
     * the recorder and player. It is called after closedDialog(), and after a publish closes the
     * sheet.
     */
    private void actionDialogClosed() {
        //释放时间
        try {
            // Timer failures are ignored, and finally always clears the references, so a later
            // call finds null and fails quietly too.
            mTimerRecord.cancel();
            mTimerTaskRecord.cancel();
        } catch (Exception e) {

        } finally {
            mTimerRecord = null;
            mTimerTaskRecord = null;
        }
        try {
            mTimerMediaPlayer.cancel();
            mTimerTaskMediaPlayer.cancel();
        } catch (Exception e) {

        } finally {

            mTimerMediaPlayer = null;
            mTimerTaskMediaPlayer = null;
        }
        // Drops queued display updates and then the handler itself.
        if (mRecordTimeHandler != null) {
            mRecordTimeHandler.removeCallbacksAndMessages(null);
            mRecordTimeHandler = null;
        }

        //释放语音通道资源
        mRecorderAndPlayUtil.release();

    }

    /*录音时间轴设置**/
    private void initTimerTaskRecord() {
        // Runs on the Timer thread. It counts a second, posts the display update to the main
        // thread and, exactly when the count reaches the limit, posts a stop with flag 1. Example
        // with a limit of 60: tick 60 posts the stop, and tick 61, if it still runs, cancels the
        // timer.
        mTimerTaskRecord = new TimerTask() {
            @Override
            public void run() {
                ++iRecorderTime;
                mRecordTimeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRecordMicTime(iRecorderTime, mRecorderTimeCount);
                    }
                });
                // The equality test posts the stop once, rather than on every tick past the limit.
                if (iRecorderTime == mRecorderTimeCount) {
                    mRecordTimeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            iFinishRecordByFlag = 1;
                            mIsRecording = false;
                            mRecorderAndPlayUtil.stopRecording();

                        }
                    });
                }
                if (iRecorderTime > mRecorderTimeCount) {
                    mTimerRecord.cancel();
                    mTimerTaskRecord.cancel();
                }
            }
        };
    }

    /*播放语音定时器 初始化**/
    private void initTimerTaskMediaPlayer() {
        // Advances the playback counter but clamps it to the recorded length. Example: an 8-second
        // clip stays at 8" / 8 " even if the timer keeps ticking.
        mTimerTaskMediaPlayer = new TimerTask() {
            @Override
            public void run() {
                ++iMediaPlayerTime;
                if (iMediaPlayerTime > iRecorderTime) {
                    iMediaPlayerTime = iRecorderTime;
                }
                mMediaPlayerTimeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMediaPlayTime(iMediaPlayerTime, iRecorderTime);
                    }
                });
            }
        };
    }

    @Override
    public void onRecordVolumeValue(int volumeValue) {
        // Hands the value to myRecordVolumeHandler in arg1, so the list and the animation are
        // updated on that handler's thread rather than the caller's.
        if (myRecordVolumeHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = volumeValue;
            myRecordVolumeHandler.sendMessage(msg);
        }

    }

    /**
     * Reuses a live instance and only calls show when it is not already showing.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActContext);
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Clears the reference even when the dialog was not showing, so the next show builds a new
     * one.
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    @Override
    public void onSuccessUpload(UploadALiResultBean obj) {
        // Type 1 creates a subject and type 2 posts a reply, both with the uploaded file's sign
        // and path, the comma-joined samples, the caption and the recorded seconds; any other type
        // sends nothing, and the loading dialog stays up.
        if (mRecorderBean.getRecordType() == 1) {
            setCreateSubject(mRecorderBean.getRecordTopicId(), obj.getmOssTokenResult().getFileInfo().getSign(), listToString().toString(), mETRecordBottomContent.getText().toString(), iRecorderTime, obj.getmOssTokenResult().getFileInfo().getPath());
        } else if (mRecorderBean.getRecordType() == 2) {
            setReplySubject(mRecorderBean.getRecordTopicId(), obj.getmOssTokenResult().getFileInfo().getSign(), listToString().toString(), mETRecordBottomContent.getText().toString(), iRecorderTime, obj.getmOssTokenResult().getFileInfo().getPath());
        }
    }

    /**
     * Joins the samples with a trailing comma. Example: [3, 7, 12] gives "3,7,12,", and an empty
     * list gives "".
     */
    private StringBuffer listToString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (mVoiceVolumeData != null && mVoiceVolumeData.size() > 0) {
            for (Integer value : mVoiceVolumeData) {
                stringBuffer.append(value);
                stringBuffer.append(",");
            }
        }
        return stringBuffer;
    }

    @Override
    public void onFailsUpload(UploadALiResultBean obj) {
        // Hides the loading dialog and shows a network toast; the recording stays, so publishing
        // can be tried again.
        hideLoadingDialog();
        UIUtils.makeMiddleTopToastText(mBaseActivity, "网络不给力哦~", 2 * 1000);
    }

    @Override
    public void onExceptionUpload(UploadALiResultBean e) {
        // Only hides the loading dialog; no message is shown.
        hideLoadingDialog();
    }

    /**
     * Upload progress is not displayed.
     */
    @Override
    public void onProgress(OSSRequest request, long currentSize, long totalSize) {
    }

    /*录音音量Handler**/
    class MyRecordVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each sample is stored for playback and upload, and also drawn on the recording
            // animation.
            super.handleMessage(msg);
            Integer mVolumeValue = msg.arg1;
            mVoiceVolumeData.add(mVolumeValue);
            mViewRecordBottomView.addData(mVolumeValue);
        }
    }
}
