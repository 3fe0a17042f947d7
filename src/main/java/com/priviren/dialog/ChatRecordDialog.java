/*
 * Records a short mono AAC voice clip while the user holds a key view, then lets them play it
 * back, record it again or upload it. Pressing the key creates a timestamped file under external
 * storage and starts a MediaRecorder. It also posts two self-repeating runnables: one updates the
 * seconds label every second and stops the recording at 15 seconds, the other advances the
 * progress bar every 100 ms. Releasing the key, or reaching the time limit, calls stopRecord,
 * which keeps the clip only if it lasted at least 2 whole seconds. The path in mSoundData, the
 * duration in mTime and the recordSuccess flag are shared by the touch handler, the playback
 * controls and the upload button.
 */
package com.priviren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.http.JSONResponse;
import com.base.utils.ImageUtils;
import com.base.utils.LogWriter;
import com.base.utils.MD5FileUtil;
import com.base.utils.SharedPreferencesUtil;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.base.utils.preference.MediaPlayUtil;
import com.base.widget.ChatRecordImageView;
import com.base.widget.MyRecordProgressBar;
import com.priviren.fragment.RecordResourcesFragment;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.RecordListPresent;
import com.wmlives.heihei.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Bottom-anchored, full-width dialog. It also acts as the click listener for the close, progress
 * bar, finish, reset and play/stop views.
 */
public class ChatRecordDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private MediaRecorder mRecorder;
    private ImageView mIV_chatRecord_finish;
    private View ll_chat_record;
    private ImageView btn_close;
    /**
     * Set by stopRecord. When it is true, the close button asks for confirmation before discarding
     * the clip.
     */
    private boolean recordSuccess = false;//是否录音成功

    /**
     * Recording folder with a trailing slash, so that a generated file name can be appended
     * directly. Set by initSoundData.
     */
    private String dataPath;

    private float downY;

    /**
     * mStartTime is taken right after the recorder starts. ACTION_UP takes mEndTime, and the
     * difference in whole seconds becomes mTime.
     */
    private long mStartTime, mEndTime;

    /**
     * Clip duration in whole seconds, truncated: a 3.9 s hold gives 3. It is shown on the progress
     * bar and sent with the upload as a string.
     */
    private int mTime;

    private ImageView mIV_chat_record_playstop, mIV_chat_record_reset;
    private TextView tv_chat_record_playstop, tv_chat_record_reset;

    private MediaPlayUtil mMediaPlayUtil;

    /**
     * Path of the current clip file, or empty when there is none. ACTION_DOWN assigns a new path
     * and deleteSoundFileUnSend clears it.
     */
    private String mSoundData = "";

    private TextView mTV_chat_record_title, mTV_chat_record_content, mTV_chat_record_ware, mTV_chat_record_notice, mTV_chat_record_time;

    private MyRecordProgressBar mPB_chat_record;
    private ImageView mIV_chat_record_bg_1, mIV_chat_record_bg_2, mIV_chat_record_anim, mIV_chat_record_animStop;

    private ChatRecordImageView mAvatarImageViewKey;

    private AnimationDrawable mImageAnimRecord;

    /**
     * Notified through onPublish after a successful upload. It may be null, and that case is
     * checked before the call.
     */
    private RecordResourcesFragment.RecordReourceCellListener cellListener;

    /**
     * Current progress bar value. It starts at 20 and runnableProgress adds one every 100 ms, so
     * after 3 seconds it is about 50. initRecord resets it to 20.
     */
    private int mStartPositon = 20;

    /**
     * Set when the per-second runnable stops the recording at the time limit, so that the later
     * ACTION_UP does not call stopRecord a second time. Cleared on every ACTION_DOWN.
     */
    private boolean isStop = false;

    /**
     * Uses the ActionSheet style and makes the host the owner activity when the context is an
     * Activity. The window width is set to the screen width, with gravity at the bottom and no
     * decor padding. Touches outside the dialog do not dismiss it.
     */
    public ChatRecordDialog(Context context, RecordResourcesFragment.RecordReourceCellListener cellListener) {
        super(context, R.style.ActionSheet);
        this.context = context;
        this.cellListener = cellListener;
        mMediaPlayUtil = new MediaPlayUtil();
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        WindowManager mWm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Views must be looked up before anything else here, because the listeners and initRecord all
     * use them. initRecord comes last and puts the UI into its ready-to-record state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatrecord_dialog);
        initView();
        initSoundData();
        mAvatarImageViewKey.setShowCircleStroke(true);
        // When playback ends, the animation is stopped and the play button goes back to its idle
        // icon and label.
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("record", "-----onCompletion----");
                stopRecordAndPlayerAnimation();
                mIV_chat_record_playstop.setBackgroundResource(R.drawable.hh_playback_play);
                tv_chat_record_playstop.setText("试听");
            }
        });
        mMediaPlayUtil.setPlayOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Toasts are shown on the activity at the top of ActivityManager's stack, not on
                // this dialog's own context.
                UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), "播放出错(\u30fb\u1dc4\u1d4c\u30fb\u1dc5)", 1500);
                return false;
            }
        });
        initRecord();
    }

    /**
     * Builds the path of the recording folder on external storage and creates it, along with any
     * missing parent folders, if it does not exist yet.
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Looks up every view and wires the listeners. The touch listener on the key view drives
     * recording, and five views route their clicks to onClick.
     */
    private void initView() {
        mTV_chat_record_title = (TextView) findViewById(R.id.tv_chat_record_tile);
        mTV_chat_record_content = (TextView) findViewById(R.id.tv_chat_record_content);
        mIV_chat_record_bg_1 = (ImageView) findViewById(R.id.iv_chat_record_bg_1);
        mPB_chat_record = (MyRecordProgressBar) findViewById(R.id.pb_chat_record);
        mPB_chat_record.setShowText(false);
        // A gender value of 1 on the logged-in user selects the female progress drawable; any
        // other value selects the male one.
        if (UserMgr.getInstance().getLoginUser().gender == 1) {
            mPB_chat_record.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_list_progress_drawable_female));
        } else {
            mPB_chat_record.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.layer_list_progress_drawable_male));
        }
        mPB_chat_record.setProgress(0);
        mIV_chat_record_bg_2 = (ImageView) findViewById(R.id.iv_chat_record_bg_2);
        mTV_chat_record_ware = (TextView) findViewById(R.id.iv_chat_record_ware);
        mIV_chat_record_anim = (ImageView) findViewById(R.id.iv_chat_record_anim);
        mIV_chat_record_animStop = (ImageView) findViewById(R.id.iv_chat_record_anim_stop);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        mTV_chat_record_notice = (TextView) findViewById(R.id.tv_chat_record_notice);
        mTV_chat_record_time = (TextView) findViewById(R.id.tv_chat_record_time);
        mAvatarImageViewKey = (ChatRecordImageView) findViewById(R.id.iv_chat_record_key);
        mAvatarImageViewKey.setOnTouchListener(new VoiceTouch());
        mIV_chatRecord_finish = (ImageView) findViewById(R.id.iv_chat_record_finish);

        mIV_chat_record_reset = (ImageView) findViewById(R.id.iv_chat_record_reset);
        tv_chat_record_playstop = (TextView) findViewById(R.id.tv_chat_record_playstop);
        tv_chat_record_reset = (TextView) findViewById(R.id.tv_chat_record_reset);
        mIV_chat_record_playstop = (ImageView) findViewById(R.id.iv_chat_record_playstop);
        mIV_chatRecord_finish.setOnClickListener(this);
        mIV_chat_record_playstop.setOnClickListener(this);
        mIV_chat_record_reset.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        mPB_chat_record.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                try {
                    // Only a successfully recorded clip triggers a confirmation dialog. Its OK
                    // button dismisses this dialog, while cancel closes only the confirmation.
                    if (recordSuccess) {
                        TipDialog dialog = new TipDialog(getContext());
                        dialog.setContent("是否放弃录音？");
                        dialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                ChatRecordDialog.this.dismiss();
                            }

                            @Override
                            public void onCancleClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        this.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // Tapping the progress bar toggles playback of the current clip: it stops a clip that
            // is playing, otherwise it starts one.
            case R.id.pb_chat_record:
                if (mMediaPlayUtil != null) {
                    if (mMediaPlayUtil.isPlayingPlayer()) {
                        mMediaPlayUtil.stopPlayer();
                        this.stopPlayerRecord();
                    } else {
                        this.startPlayerRecord();
                        mMediaPlayUtil.initPlay(mSoundData);
                    }
                }
                break;
            case R.id.iv_chat_record_finish:
                // Does nothing when no clip path is set. Otherwise it stores the path in
                // preferences under "mineRecordFile" and uploads the file with its MD5 and its
                // duration in seconds.
                if (!mSoundData.equals("")) {
                    SharedPreferencesUtil.getInstance().setValueStr("mineRecordFile", mSoundData);
                    File file = new File(mSoundData);
                    if (file != null && file.exists()) {
                        try {
                            // The finish, reset and close controls and back-cancel stay disabled
                            // while the upload is pending. Both the response callback and the
                            // exception path turn them back on.
                            viewUnEnableClick();
                            String md5 = MD5FileUtil.getFileMD5String(file);
                            UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), "录音上传中...", 2000);
                            RecordListPresent.getInstance().getUploadRecord(file, md5, mTime + "", new JSONResponse() {
                                @Override
                                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                                    viewEnableClick();
                                    // Error code 0 counts as success: the listener is notified and
                                    // the dialog is dismissed. Any other code shows the returned
                                    // message.
                                    if (errCode == 0) {
                                        try {
                                            if (cellListener != null) cellListener.onPublish();
                                            ChatRecordDialog.this.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), msg, 1500);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewEnableClick();
                        }

                    }
                }
                break;
            case R.id.iv_chat_record_reset:
                resetRecord();
                break;
            // Toggles between playing and stopping, based on whether the player is currently
            // playing.
            case R.id.iv_chat_record_playstop:
                if (mMediaPlayUtil.isPlayingPlayer()) {
                    this.stopPlayerRecord();
                } else {
                    this.startPlayerRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback when the dialog leaves the window, so audio does not keep playing after it
     * closes.
     */
    @Override
    public void onDetachedFromWindow() {

        if (mMediaPlayUtil.isPlayingPlayer())
            mMediaPlayUtil.stopPlayer();
        super.onDetachedFromWindow();
    }

    /**
     * File name made of the current time to the second, as 14 digits, followed by a random number
     * from 0 to 999. The number is not zero-padded, so a name is 15 to 17 characters long.
     */
    public String getRandomFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());

        String rel = simpleDateFormat.format(date);

        return rel + new Random().nextInt(1000);
    }

    /**
     * Stops playback and the animation, then restores the pre-recording layout. mSoundData keeps
     * its value until the next ACTION_DOWN replaces it.
     */
    private void resetRecord() {
        if (mMediaPlayUtil.isPlayingPlayer()) {
            mMediaPlayUtil.stopPlayer();
        }
        stopRecordAnimation();
        initRecord();
        mIV_chat_record_playstop.setBackgroundResource(R.drawable.hh_playback_play);
        tv_chat_record_playstop.setText("试听");
    }

    /**
     * Calls stopPlayerRecord first so that any current playback and animation are stopped before a
     * new playback starts. The button then switches to the stop icon and label.
     */
    private void startPlayerRecord() {
        stopPlayerRecord();
        startRecordAndPlayerAnimation();
        mMediaPlayUtil.initPlay(mSoundData);
        mIV_chat_record_playstop.setBackgroundResource(R.drawable.hh_record_stop);
        tv_chat_record_playstop.setText("停止");
    }

    /**
     * Stops the player only if it is playing. The button and animation are reset either way, so
     * this is safe to call when idle.
     */
    private void stopPlayerRecord() {
        if (mMediaPlayUtil.isPlayingPlayer()) mMediaPlayUtil.stopPlayer();
        mIV_chat_record_playstop.setBackgroundResource(R.drawable.hh_playback_play);
        tv_chat_record_playstop.setText("试听");
        stopRecordAndPlayerAnimation();
    }

    /**
     * Both helpers check for null, so they can be called before onCreate has looked up the views.
     */
    public void hideChatRecordWare() {
        if (mTV_chat_record_ware != null) {
            mTV_chat_record_ware.setVisibility(View.GONE);
        }
    }

    public void showChatRecordWare() {
        if (mTV_chat_record_ware != null) {
            mTV_chat_record_ware.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the animation from the animated view's background, which must be an AnimationDrawable.
     * It shows that view and hides the static one while the animation runs.
     */
    private void startRecordAndPlayerAnimation() {
        if (mIV_chat_record_anim != null && mIV_chat_record_animStop != null) {
            mImageAnimRecord = (AnimationDrawable) mIV_chat_record_anim.getBackground();
            mIV_chat_record_anim.setVisibility(View.VISIBLE);
            mIV_chat_record_animStop.setVisibility(View.GONE);
            mImageAnimRecord.start();
        }
    }

    /**
     * Does nothing until a start call has stored mImageAnimRecord.
     */
    private void stopRecordAndPlayerAnimation() {
        if (mIV_chat_record_anim != null && mIV_chat_record_animStop != null && mImageAnimRecord != null) {
            mIV_chat_record_anim.setVisibility(View.GONE);
            mIV_chat_record_animStop.setVisibility(View.VISIBLE);
            mImageAnimRecord.stop();
        }
    }

    /**
     * Hides only the animated view and leaves the static view's visibility unchanged. Any
     * exception is ignored.
     */
    private void stopRecordAnimation() {
        try {
            if (mIV_chat_record_anim != null) {
                mIV_chat_record_anim.setVisibility(View.GONE);
            }
            if (mImageAnimRecord != null) {
                mImageAnimRecord.stop();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the recording label followed by the seconds and a double quote as a colored span. For
     * example, 7 shows the label then 7" in color.
     */
    private void showRecordTime(int time) {
        if (mTV_chat_record_time.getVisibility() != View.VISIBLE) {
            mTV_chat_record_time.setVisibility(View.VISIBLE);
        }
        mTV_chat_record_time.setText("录音中 ");
        mTV_chat_record_time.append(StringUtils.createSpannable(time + "\"", Color.parseColor("#ffb3f99b")));
    }

    /**
     * Besides hiding the label, it sets the text to "0", which showRecordTime replaces on the next
     * recording.
     */
    private void hideRecordTime() {
        if (mTV_chat_record_time.getVisibility() != View.GONE) {
            mTV_chat_record_time.setVisibility(View.GONE);
        }
        mTV_chat_record_time.setText(String.valueOf(0));
    }

    /**
     * These show and hide helpers change visibility only when it differs from the target.
     */
    private void showRecordNotices() {
        if (mTV_chat_record_notice.getVisibility() != View.VISIBLE) {
            mTV_chat_record_notice.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecordNotices() {
        if (mTV_chat_record_notice.getVisibility() != View.GONE) {
            mTV_chat_record_notice.setVisibility(View.GONE);
        }
    }

    private void showRecordBg_1() {
        if (mIV_chat_record_bg_1.getVisibility() != View.VISIBLE) {
            mIV_chat_record_bg_1.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecordBg_1() {
        if (mIV_chat_record_bg_1.getVisibility() != View.GONE) {
            mIV_chat_record_bg_1.setVisibility(View.GONE);
        }
    }

    /**
     * Clears mTime, deletes the clip file and empties mSoundData. If creating or deleting the file
     * throws, the path is left unchanged.
     */
    public void deleteSoundFileUnSend() {
        mTime = 0;
        if (!"".equals(mSoundData)) {
            try {
                File file = new File(mSoundData);
                file.delete();
                mSoundData = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the review layout. The hint, timer and record key are hidden, the finish button
     * slides in, and the reset and play/stop controls appear.
     */
    private void successRecord() {
        hideRecordBg_1();
        hideRecordTime();
        hideRecordNotices();
        mAvatarImageViewKey.setShowCircleStroke(true);
        mAvatarImageViewKey.setVisibility(View.GONE);
        initViewFinishAnimation();
        mIV_chat_record_reset.setVisibility(View.VISIBLE);
        mIV_chat_record_playstop.setVisibility(View.VISIBLE);
        tv_chat_record_reset.setVisibility(View.VISIBLE);
        tv_chat_record_playstop.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the pre-recording state. Both counters are zeroed, the progress bar is set to 0
     * with its text hidden, and the record key is shown again. clearAnimation removes the finish
     * button's fill-after slide so it can run again after the next success.
     */
    private void initRecord() {
        mPB_chat_record.setShowText(false);
        mTime = 0;
        progressTime = 0;
        mStartPositon = 20;
        mPB_chat_record.setProgress(0);
        showChatRecordWare();
        hideRecordTime();
        showRecordNotices();
        showRecordBg_1();
        mAvatarImageViewKey.setShowCircleStroke(true);
        mAvatarImageViewKey.setVisibility(View.VISIBLE);
        mIV_chatRecord_finish.clearAnimation();
        mIV_chatRecord_finish.setVisibility(View.GONE);
        mIV_chat_record_reset.setVisibility(View.GONE);
        mIV_chat_record_playstop.setVisibility(View.GONE);
        tv_chat_record_reset.setVisibility(View.GONE);
        tv_chat_record_playstop.setVisibility(View.GONE);
    }

    /**
     * Used only to post and remove the two timer runnables. The default Handler constructor binds
     * it to the looper of the thread that builds the dialog, so both runnables run on that thread.
     */
    private Handler mHandlerRecord = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * The outcome depends on mTime: under 2 seconds the clip is deleted and the UI reset;
     * otherwise the review layout appears with the seconds shown on the progress bar. For example,
     * releasing at 1.9 s gives mTime 1, so the clip is discarded, while 2.0 s keeps it.
     */
    public void stopRecord() {
        if (mImageAnimRecord != null)
            mImageAnimRecord.stop();
        //录音复位
        if (mTime < 2) {
            deleteSoundFileUnSend();
            initRecord();
            recordSuccess = false;
            UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), "时间太短啦~", 2000);
        } else {
            successRecord();
            recordSuccess = true;
            mPB_chat_record.showProgressBarText(Color.parseColor("#ff212427"), ImageUtils.dip2px(12), mTime + "\"");
        }
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured. The
            // recorder is released either way; the message text decides which toast the user sees.
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception e) {
            // In this path initRecord brings back the pre-recording layout, even if successRecord
            // already ran above.
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            initRecord();
            // String.valueOf turns a null message into "null", which does not contain the phrase,
            // so such failures get the generic error toast.
            if (!String.valueOf(e.getMessage()).contains("stop failed")) {
                UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), "录音发生错误,请重新录音", 2000);
            } else {
                UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), "时间太短啦~", 2000);
            }
        }
        // Both runnables repost themselves, so they must be removed here or the timer and progress
        // bar would keep ticking.
        mHandlerRecord.removeCallbacks(runnable);
        mHandlerRecord.removeCallbacks(runnableProgress);
        // Clearing the field makes the next ACTION_DOWN build a new MediaRecorder instead of
        // calling reset on a released one.
        if (mRecorder != null) {
            mRecorder = null;
            System.gc();
        }

    }

    /**
     * Blocks finish, reset, close and back-cancel while an upload runs. The play/stop button and
     * the progress bar stay clickable.
     */
    private void viewUnEnableClick() {
        mIV_chatRecord_finish.setEnabled(false);
        mIV_chat_record_reset.setEnabled(false);
        btn_close.setEnabled(false);
        setCancelable(false);
    }

    /**
     * Re-enables the controls blocked by viewUnEnableClick. Any exception is ignored.
     */
    private void viewEnableClick() {
        try {
            mIV_chatRecord_finish.setEnabled(true);
            mIV_chat_record_reset.setEnabled(true);
            btn_close.setEnabled(true);
            setCancelable(true);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the finish button up by 20% of its own height over 100 ms, and fill-after keeps it
     * there. A 100 px tall view ends 20 px higher.
     */
    private void initViewFinishAnimation() {
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
        mTranslateAnimation.setDuration(100);
        mTranslateAnimation.setFillAfter(true);
        mIV_chatRecord_finish.setAnimation(mTranslateAnimation);
        mIV_chatRecord_finish.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for every event so that the key view keeps receiving the gesture through UP or
     * CANCEL.
     */
    class VoiceTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            LogWriter.e("onTouch", motionEvent.getAction() + "<<>>");
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press starts a fresh clip: the stop flag and counters are reset and a
                    // new .aac path is built inside dataPath.
                    isStop = false;
                    mTime = 0;
                    progressTime = 0;
                    mPB_chat_record.setProgress(mStartPositon);
                    showRecordBg_1();
                    downY = motionEvent.getY();
                    mAvatarImageViewKey.setShowCircleStroke(false);
                    mSoundData = dataPath + getRandomFileName() + ".aac";
                    // Any failure to create the file is only logged, and recorder setup goes on
                    // regardless.
                    try {
                        File mFile = new File(mSoundData);
                        if (mFile != null && !mFile.exists()) {
                            mFile.createNewFile();
                        }
                    } catch (Exception e) {
                        LogWriter.e("chatRecordDialog", "file create is " + e.getMessage());
                    }

                    // Resets a recorder that is still held, otherwise creates one. After
                    // stopRecord or ACTION_CANCEL the field is null, so a new one is built.
                    if (mRecorder != null) {
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                    }
                    // MediaRecorder requires this order: the source before the output format, and
                    // the format before the output file and encoder, all before prepare.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    mRecorder.setOutputFile(mSoundData);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mRecorder.setAudioChannels(1);
                    // A prepare failure is only logged. If start then throws, the catch below also
                    // skips the timers, so neither runnable is posted.
                    try {
                        mRecorder.prepare();
                    } catch (IOException e) {
                        Log.i("chatRecordDialog", "prepare() failed-Exception-" + e.toString());
                    }
                    try {
                        mRecorder.start();
                        mStartTime = System.currentTimeMillis();
                        showRecordTime(0);
                        hideRecordNotices();
                        // The seconds label first updates after 1 second, and the progress bar
                        // first moves after 100 ms.
                        mHandlerRecord.postDelayed(runnable, 1000);
                        mHandlerRecord.postDelayed(runnableProgress, 100);
                    }  catch (Exception e) {
                        Log.i("chatRecordDialog", "prepare() failed-Exception-" + e.toString());
                    }
                    hideChatRecordWare();
                    try{
                        mIV_chat_record_animStop.setVisibility(View.INVISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Skips stopRecord if the time limit already stopped the recording. Playback then
                // starts only if a path remains. After a clip under 2 seconds the path has already
                // been cleared, so nothing plays.
                case MotionEvent.ACTION_UP:
                    if (!isStop) {
                        mEndTime = System.currentTimeMillis();
                        mTime = (int) ((mEndTime - mStartTime) / 1000);
                        stopRecord();
                    }
                    try{
                        if (!TextUtils.isEmpty(mSoundData))
                            startPlayerRecord();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Removes both timers and releases the recorder without calling stop, then resets
                // the UI. The clip file, mSoundData and recordSuccess are left as they are.
                case MotionEvent.ACTION_CANCEL:
                    Log.i("record_test", "权限影响录音录音");
                    mHandlerRecord.removeCallbacks(runnable); //停止
                    mHandlerRecord.removeCallbacks(runnableProgress);
                    if(mRecorder!=null){
                        mRecorder.release();
                        mRecorder = null;
                        System.gc();
                    }
                    initRecord();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    //时间开始计时
    Runnable runnable = new Runnable() {
        // Whole seconds since mStartTime update the label. At 15 or more, isStop and mTime are set
        // before stopRecord so that ACTION_UP will not stop again. Otherwise the runnable reposts
        // itself for the next second. For example, a 15.3 s elapsed time gives 15 and ends the
        // recording.
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);
                showRecordTime(time);
                //判断是否超时
                if (time >= 15) {
                    isStop = true;
                    mTime = time;
                    stopRecord();
                    UIUtils.showEToast(context, "时间过长");
                } else {
                    mHandlerRecord.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Counts 100 ms progress ticks. It is set to zero on ACTION_DOWN and in initRecord.
     */
    int progressTime = 0;
    Runnable runnableProgress = new Runnable() {
        // Each tick adds one to mStartPositon and reposts itself after 100 ms. Over a full 15
        // seconds, about 150 ticks move the bar from 20 to about 170.
        public void run() {
            progressTime++;
            mStartPositon++;
            mPB_chat_record.setProgress(mStartPositon);
            mHandlerRecord.postDelayed(this, 100);
        }
    };
}
