/*
 * Shows a one-to-one message screen with another user and lets the current user send text,
 * recorded voice and gifts, or hold a voice call with that user. viewDidLoad reads the navigation
 * parameters and registers this fragment with the message dispatcher, the media player, the
 * due-message observable and the event manager. refresh then loads the newest page of stored
 * messages, binds the input views and their listeners, and joins a call when the screen was opened
 * for one. New rows reach the list from the local database through lastIMMsgCId (newest shown) and
 * downPullCidFlag (oldest shown). Timer threads and network callbacks reach the views through
 * small Handler subclasses that hold the fragment by weak reference, and onDestroyView undoes the
 * registrations and stops timers, playback and recording.
 */
package com.priviren.fragment.im;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.host.AppLogic;
import com.base.host.BaseActivity;
import com.base.host.BaseFragment;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.recorder.RecorderAndPlayUtil;
import com.base.utils.DeviceInfoUtils;
import com.base.utils.ImeUtil;
import com.base.utils.LogWriter;
import com.base.utils.RecordUtils;
import com.base.utils.ThreadManager;
import com.base.utils.TimeUtil;
import com.base.utils.UIUtils;
import com.base.widget.RoundedImageView;
import com.example.lamemp3.MP3Recorder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.google.gson.Gson;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.GiftDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.fragment.blacktopic.api.OnGiftSendListener;
import com.priviren.fragment.im.imviewholder.MeSoundViewHolder;
import com.priviren.fragment.im.imviewholder.OtherSoundViewHolder;
import com.priviren.fragment.im.inter.IMMediaPlayOtherSoundListener;
import com.priviren.fragment.im.inter.MediaPlayerStatusListener;
import com.priviren.fragment.im.inter.OnIMRecordSendListener;
import com.priviren.fragment.im.inter.OnIMTextSendListener;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.priviren.gsonbean.im.AccountBean;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.gsonbean.topicbean.user.ConferenceStatus;
import com.priviren.gsonbean.topicbean.user.UserInfoResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.StatusController;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.IMPresent;
import com.priviren.logic.present.PmPresent;
import com.priviren.logic.present.UserPresent;
import com.priviren.media.RingtoneController;
import com.priviren.media.StreamingManagerFactory;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.IMMessageDetails;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.MessageDispatcher;
import com.priviren.model.msg.api.ActionIMMessageCallback;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.AbstractMessage;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.GiftV2Message;
import com.priviren.model.msg.bean.IMMessage;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;
import com.priviren.websocket.MessageDistribute;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.wmlives.heihei.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that the dispatcher, the media player, the recorder, the
 * gift dialog and the due-message observable all call back into this instance. Those registrations
 * are made in viewDidLoad and removed in onDestroyView, so callbacks only arrive while the view
 * exists.
 */
public class IMDetailsFragment extends BaseFragment implements OnIMTextSendListener, OnIMRecordSendListener, ActionMessageCallback, MP3Recorder.RecordMessageInterface, MediaPlayerStatusListener, IMMediaPlayOtherSoundListener, OnGiftSendListener, ActionIMMessageCallback, Observer {
    /**
     * Message codes for the Handler subclasses declared at the end of the class.
     * MyIMResponseHandler acts on 2000 to 2003, MyRecordHandler on 1000,
     * MyIMGotoOtherFragmentHandler on 4001, MyIMChatHandler on 30001 and MyIMChatStatusHandler on
     * 30002.
     */
    public static final int HANDLER_WHAT_RESPONSE_HINT_FLAG = -1;
    public static final int HANDLER_WHAT_RESPONSE_UPDATE_LASTTIME_FLAG = 2000;
    public static final int HANDLER_WHAT_SHOW_TOAST_FLAG = 2001;
    public static final int HANDLER_WHAT_PLAY_RECORD_ME_FLAG = 2002;
    public static final int HANDLER_WHAT_PLAY_RECORD_OTHER_FLAG = 2003;
    public static final int HANDLER_WHAT_RECORD_UPDATE_TIME_FLAG = 1000;
    public static final int HANDLER_WHAT_RECORD_UPDATE_DECIBEL_FLAG = 1001;
    public static final int HANDLER_WHAT_GOTO_OTHER_FRAGMENT = 4001;
    public static final int HANDLER_WHAT_CHAT_TIME_FLAG = 30001;
    public static final int HANDLER_WHAT_CHAT_STATUS_FLAG = 30002;
    /**
     * Values stored in status by showChatUIByStatus. Only LOAD_SUCCESS, LOAD_FAIL and LOAD_FINISH
     * change the screen there; the other two values are only stored.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_LOAD_SUCCESS = 2;
    private static final int STATUS_LOAD_FAIL = 3;
    private static final int STATUS_LOAD_FINISH = 4;
    /**
     * Cid of the newest message row shown in the list, or -1 before any load.
     * addIMMsgLastDataByCid asks the database for rows after it and then moves it forward, and the
     * send methods set it to the cid of the row they just saved. Being static, it is shared by
     * every instance of this fragment.
     */
    public static long lastIMMsgCId = -1;
    /**
     * Id of the user on the other side, set in viewDidLoad from the bean. It keys every database
     * query in this class, names the recording folder and is sent with call, topic and profile
     * requests.
     */
    public static String strOtherId = "";
    /**
     * Set to the other user's id joined with the current user's id by an underscore while the
     * screen is open, and reset to an empty string in onDestroyView.
     */
    public static String strCurrentIMMessage = "";
    /**
     * Upper bound in seconds for one voice recording. MyRecordHandler stops the recording on the
     * tick where iCurrentRecordTime reaches this value.
     */
    private static int iMaxRecordTime = 60;
    /**
     * Whole seconds recorded so far. startIMRecording resets it to 0 and RecordTimeTask adds one
     * per timer tick, so a press shorter than one second leaves it at 0.
     */
    private static int iCurrentRecordTime = 0;
    /**
     * Last value passed to showChatUIByStatus. update only stops a call on a pmfragment_stop_due
     * message while this equals STATUS_LOAD_SUCCESS.
     */
    private static int status = 0;

    //-------------back--------------------------
    private ImageButton mIB_back;//返回
    //-------------user info-------------------------
    private SimpleDraweeView iv_avatar;
    private ImageView iv_followed;
    private TextView mtv_nickname;
    private ImageView iv_probate;
    private TextView tv_level;
    private TextView tv_post_count;
    private TextView tv_account_number;
    //-------------ListView-------------------------
    private RecyclerView rv_im_detail_view;
    private SwipeRefreshLayout swipeRefreshLayout;

    //listview param
    private long downPullCidFlag = -1;
    private LinearLayoutManager mLinearLayoutManager;
    private IMRefreshAdapter mRefreshAdapter;
    private List<IMMessageDetails> listCurrentData = new ArrayList<IMMessageDetails>();
    private List<IMMessageDetails> listBeforeData = new ArrayList<IMMessageDetails>();
    private List<IMMessageDetails> listLastData = new ArrayList<IMMessageDetails>();
    /**
     * pageSize is the number of rows per database read, both for the first load and for each pull
     * to refresh. pageNum is passed to the older-page query and is not changed by the code in this
     * class.
     */
    public int pageNum = 1;
    public int pageSize = 50;

    private final MyIMResponseHandler mMyIMResponseHandler = new MyIMResponseHandler(this);
    /**
     * True from a debounced ACTION_DOWN that started a recording until the matching UP or CANCEL.
     * UP and MOVE are ignored while it is false, and the recorder's first message only switches to
     * the recording overlay while it is set.
     */
    private boolean isTouchDown = false;
    /**
     * Touch position at ACTION_DOWN, used as the origin for the 256 pixel cancel distance during
     * ACTION_MOVE.
     */
    float startX = 0f;
    float startY = 0f;

    //-------------record ---------------------------
    private Timer mTimerRecord = null;
    private RecordTimeTask mRecordTimeTask = null;
    private MyRecordHandler mMyRecordHandler = new MyRecordHandler(this);
    private RecorderAndPlayUtil mRecorderAndPlayUtil = null;
    public int iFinishRecordByFlag = -1;//停止录音状态  0 是完事录音成 1 是放弃录音 2 事达到最大时常 4 是文件流出错  -1 正在录音
    private boolean isRecording = false;//是否是正在录音  false 没有录音  true 录音
    private boolean isPlaying = false;//是否正在播放  false no play true playing
    private ImageView mIV_im_input_record_extend;

    //-------------chat ---------------------------
    private long iCurrentChatId = 0;
    private RTCMediaStreamingManager mRTCStreamingManager;
    /**
     * Retries made for the 1016 failure code in initChat. It is reset to 0 on each join and on
     * success, and after three retries the failure is reported.
     */
    private int chatTryNumber = 0;
    /**
     * Heartbeat period in milliseconds, 5000 at first. IMChatHeartBeatTask may overwrite it from
     * the server reply, and the new value is used the next time startIMChatHeartBeatTime schedules
     * the timer.
     */
    private int nextTimeout = 5 * 1000;
    private Timer chatHeartBeatTimer = null;
    private IMChatHeartBeatTask mIMChatHeartBeatTask;
    private MyIMChatHandler mMyIMChatHandler = new MyIMChatHandler(this);
    private MyIMChatStatusHandler IMChatStatusHandler = new MyIMChatStatusHandler(this);
    private Timer chatIMChatTimer = null;
    private IMChatTimerTask mIMChatTimerTask = null;
    /**
     * Seconds shown on the call panel. showIMChatViewUI resets it to 0 and each tick of
     * IMChatTimerTask adds one through MyIMChatHandler.
     */
    private int iImChatTime = 0;
    //-------------chat ---------------------------
    private String strCurrentIMType = "";
    /**
     * Recipient handed to each new GiftDialog and used to build the call request. It is rebuilt
     * from imUserBean whenever getUserInfoById receives fresh profile data.
     */
    private User mUserTakeGift;
    //-------------gift ---------------------------
    private IMGiftAnimationController mIMGiftAnimationController;
    private FrameLayout giftContentView;

    //-------------跳转参数--------------------
    private final MyIMGotoOtherFragmentHandler mMyIMGotoOtherFragmentHandler = new MyIMGotoOtherFragmentHandler(this);
    /**
     * Mode of the screen: in modes 1, 2 and 3 recording, switching to the voice bar and voice
     * playback are refused with a toast. initSuccessStatus sets 1, while the live listeners and a
     * failed or finished call reset it to -1.
     */
    private int iCurrentUserPropertyType = -1;// -1 normal 1 chat 2 team 3 conference 4 audience
    /**
     * Time in milliseconds of the last press accepted by clickOlder.
     */
    long lastClickTime = 0L;
    /**
     * Maps a message id to the view holder of the item being played so the player callbacks can
     * start and stop that item's animation. An entry is put just before playback starts and
     * removed when the player reports completion or an error.
     */
    private Hashtable<String, RecyclerView.ViewHolder> mIMPlayerItem = new Hashtable<String, RecyclerView.ViewHolder>();

    @Override
    protected void loadContentView() {
        setContentView(R.layout.im_details_fragment_layout);
    }

    @Override
    protected void viewDidLoad() {
        // Must run first: it creates mRefreshAdapter and binds the list views that the rest of
        // this method and refresh use.
        initViewParams();

        // In call mode the data is the join message and the user bean is built from the user
        // inside its chat info; otherwise the data is the user bean itself. A null bean is
        // replaced by an empty one so later getId and conversion calls have an object to work on.
        if ("chat".equals(mViewParam.type)) {
            strCurrentIMType = mViewParam.type;
            mChatObServerMessage = (ObServerMessage) mViewParam.data;
            imUserBean = mChatObServerMessage.chatInfo.user.toUsers().toIMUserBean();
        } else {
            imUserBean = (IMUserBean) mViewParam.data;
            if (imUserBean == null) {
                imUserBean = new IMUserBean();
            }
        }
        // data1, when present, must be an Integer holding the mode described on
        // iCurrentUserPropertyType; it is unboxed directly.
        if (mViewParam.data1 != null) {
            iCurrentUserPropertyType = (Integer) mViewParam.data1;// -1 normal 1 chat 2 team 3 conference 4 audience
        } else {
            iCurrentUserPropertyType = -1;// -1 normal 1 chat 2 team 3 conference 4 audience
        }
        // Listens for the live events that end modes 2, 3 and 4, so that the screen falls back to
        // mode -1 when the live session closes.
        if (iCurrentUserPropertyType == 2) {
            EventManager.ins().registListener(12289, mLiveClosedListener);
        } else if (iCurrentUserPropertyType == 3) {
            EventManager.ins().registListener(12289, mLiveClosedListener);
            EventManager.ins().registListener(12291, mLiveConferenceClosedListener);
        } else if (iCurrentUserPropertyType == 4) {
            EventManager.ins().registListener(12290, mLiveAudienceLeaveListener);
        }
        strOtherId = imUserBean.getId();

        mUserTakeGift = imUserBean.toUserBeanInfo();
        // The adapter receives the other user's id; the id is needed before any rows are bound.
        mRefreshAdapter.setStrOtherId(strOtherId);
        strCurrentIMMessage = strOtherId + "_" + UserMgr.getInstance().getUid();
        // From here on the screen receives new messages, player events, gift messages and call
        // updates; each registration is removed again in onDestroyView.
        IMMessageDispatcher.getInstance().putActionCallback("im_message_add", this);
        IMMediaPlayUtils.getInstance().setMediaPlayerStatusListener(this);
        IMMediaPlayUtils.getInstance().setImMediaPlayOtherSoundListener(this);
        IMMessageDispatcher.getInstance().putGiftActionCallback("gift", this);
        IMMessageDispatcher.getInstance().setbCurrentIMStatus(true);
        LogWriter.e("im_chat_observer", "--------------add---------------------");
        DueMessageUtils.getInstance().addObserver(this);
        EventManager.ins().registListener(20481, mPhoneStatusListener);

        // initRecordParams needs strOtherId for the recording folder, so it runs after the id is
        // read.
        initUserInfo();
        initListener();
        initRecordParams();
    }

    @Override
    protected void refresh() {
        // Clears the unread count of this conversation in the conversation list table before the
        // messages are read.
        updateConversationUnread();

        getIMDetailsDataByUId();
        initViewValue();
        // The input views are bound here, not in viewDidLoad, and autoLoadViewListener must follow
        // because it attaches listeners to those views.
        autoLoadViewParams();
        autoLoadViewListener();
        if ("chat".equals(strCurrentIMType)) {
            if (mChatObServerMessage != null) {
                initIMChatInfo(mChatObServerMessage);
            }
        }
        // Asks for the microphone permission when it is missing; a refusal only shows a toast, and
        // startIMRecord checks the permission again on each press.
        if (RecordUtils.isRecordeHasPermission(getContext()) == false) {
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("android.permission.RECORD_AUDIO");
            ((BaseActivity) getActivity()).doRequestPermissions(new BaseActivity.PermissionRequestObj(permissions) {
                @Override
                public void callback(boolean isSuccess, List<String> permissions, BaseActivity.PermissionRequestObj pro) {
                    if (!isSuccess) {
                        showToastInFragmentByRes(R.string.record_permission_notices_message_off);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the other user's profile on every resume so the header and the conversation
        // entry show current data.
        if (!TextUtils.isEmpty(strOtherId)) {
            getUserInfoById(strOtherId);
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return "IMDetailsFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in viewDidLoad and stops playback and the timers.
        IMMediaPlayUtils.getInstance().destroyMediaPlay();
        IMMessageDispatcher.getInstance().removeActionCallback("im_message_add", this);
        IMMessageDispatcher.getInstance().setbCurrentIMStatus(false);
        IMMessageDispatcher.getInstance().removeGiftActionCallback("gift", this);
        LogWriter.e("im_chat_observer", "--------------del--------------------");
        DueMessageUtils.getInstance().deleteObserver(this);
        EventManager.ins().removeListener(20481, mPhoneStatusListener);
        strCurrentIMMessage = "";
        EventManager.ins().removeListener(12289, mLiveClosedListener);
        EventManager.ins().removeListener(12291, mLiveConferenceClosedListener);
        EventManager.ins().removeListener(12290, mLiveAudienceLeaveListener);

        if (mRTCStreamingManager != null) {
            mRTCStreamingManager.destroy();
        }
        // The timers of a running chat or recording end with the screen.
        stopIMChatHeartBeatTimeParams();
        stopIMChatTimeTask();
        if (isRecording) {
            stopIMRecord();
        }
    }

    @Override
    public void callback(ActionMessage message) {
        LogWriter.e("IMDetailsFragment", "----callback-----");
        if (message != null) {
            IMMessage imMessage = (IMMessage) message;
            if (imMessage != null) {
                LogWriter.e("IMDetailsFragment", "----callback-----" + message.text);
                if ("audio".equals(imMessage.getMstType())) {
                    IMMediaPlayUtils.getInstance().addIMOtherSoundToFooterQueue(imMessage.getMsgId());
                }
                if (!imMessage.strIMFromUserId.equals(UserMgr.getInstance().getUid())) {
                    RingtoneController.playIMAcceptMusic();
                }
                addIMMsgLastDataByCid();
                try {
                    String strOtherAccount = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getOtherAccountByLastTime(imMessage.getMsgCreateTime());
                    if (!TextUtils.isEmpty(strOtherAccount)) {
                        Gson mGson = new Gson();
                        AccountBean mAccountBean = mGson.fromJson(strOtherAccount, AccountBean.class);
                        upUserAccountInfo(mAccountBean);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected boolean canBack() {
        boolean isCanBack = false;
        if (iCurrentUserPropertyType == 1) {
            showExitIMChatDialog("确定退出约聊吗?", false, -1, "");
        } else {
            isCanBack = true;
        }
        return isCanBack;
    }

    /**
     * gotoFragmentType -1 finishes the activity, 1 opens the other user's profile and 2 opens the
     * subject whose id is in params, each after the call is stopped and the server told. With
     * iscancle true the cancel button is hidden and the dialog cannot be dismissed outside its OK
     * button.
     */
    private void showExitIMChatDialog(String content, boolean iscancle, final int gotoFragmentType, final String params) {
        TipDialog td = new TipDialog(getContext());
        td.setContent(content);
        if (iscancle) {
            td.setBtnCancelVisibity(View.GONE);
            td.setCancelable(false);
            td.setCanceledOnTouchOutside(false);
        }
        td.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
            @Override
            public void onOkClick(Dialog dialog) {
                stopChat(true);
                if (gotoFragmentType == -1) {
                    getActivity().finish();
                }
                if (gotoFragmentType == 1) {
                    NavigationController.gotoUserFragment(mAppCompatActivity, strOtherId, null);
                } else if (gotoFragmentType == 2) {
                    NavigationController.gotoSubjectDetailFragment(mAppCompatActivity, params, false);
                }
            }

            @Override
            public void onCancleClick(Dialog dialog) {

            }
        });
        td.show();
    }

    private void updateConversationUnread() {
        ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).updateConversationUnReadByUserId(strOtherId);
    }

    private void getIMDetailsDataByUId() {
        // Given rows in descending cid order, element 0 is the newest, so it becomes lastIMMsgCId;
        // after the reverse into display order element 0 is the oldest and becomes
        // downPullCidFlag. Example: rows 120 down to 71 give lastIMMsgCId 120 and downPullCidFlag
        // 71.
        listCurrentData = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getCurrentIMMessageDetailsDesc(strOtherId, pageSize);
        LogWriter.e("IMDetailsFragment", "the listcurrentData size is : " + listCurrentData.size());
        if ((listCurrentData != null) && listCurrentData.size() > 0) {
            lastIMMsgCId = listCurrentData.get(0).getCid();
            Collections.reverse(listCurrentData);
            downPullCidFlag = listCurrentData.get(0).getCid();
            LogWriter.e("IMDetailsFragment", "------------time----------- " + String.valueOf(lastIMMsgCId) + "<>" + String.valueOf(downPullCidFlag));
        }
        // Queues, in display order, each voice message from the other user that is not yet played,
        // so that automatic playback can take them one after another.
        if ((listCurrentData != null) && listCurrentData.size() > 0) {
            int size = listCurrentData.size();
            for (int i = 0; i < size; i++) {
                IMMessageDetails itemData = listCurrentData.get(i);
                LogWriter.e("im_detail_play", "------- ---------:" + itemData.getMsgId());
                if ("audio".equals(itemData.getMsgType())) {
                    if (strOtherId.equals(itemData.getFromUserId())) {
                        if (IMBean.IM_STATUS_PLAYED != itemData.getState()) {
                            LogWriter.e("im_detail_play", "-------add queur to footer ---------:" + itemData.getMsgId());
                            IMMediaPlayUtils.getInstance().addIMOtherSoundToFooterQueue(itemData.getMsgId());
                        }
                    }
                }
            }
        }
        // Replaces the adapter contents with this page and jumps to the newest row at the bottom.
        mRefreshAdapter.setRefreshDatas(listCurrentData);
        if ((listCurrentData != null) && listCurrentData.size() > 0) {
            rv_im_detail_view.scrollToPosition(listCurrentData.size() - 1);
        }
    }

    /**
     * config params
     */
    private void initViewParams() {
        //------------top-info-----------------------
        mIB_back = (ImageButton) findViewById(R.id.btn_back);
        iv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        iv_followed = (ImageView) findViewById(R.id.iv_followed);
        mtv_nickname = (TextView) findViewById(R.id.tv_nickname);
        iv_probate = (ImageView) findViewById(R.id.iv_probate);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_post_count = (TextView) findViewById(R.id.tv_post_count);
        tv_account_number = (TextView) findViewById(R.id.tv_account_number);
        //------------bottom-info---------------------
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv_im_detail_view = (RecyclerView) findViewById(R.id.rv_im_detail_view);
        // Moves the refresh spinner's end position to 0.
        swipeRefreshLayout.setProgressViewEndTarget(false, 0);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRefreshAdapter = new IMRefreshAdapter(getContext());
        mRefreshAdapter.setIMMsgHandler(mMyIMResponseHandler);
        mRefreshAdapter.setIMGotoHandler(mMyIMGotoOtherFragmentHandler);
        rv_im_detail_view.setLayoutManager(mLinearLayoutManager);
        rv_im_detail_view.setAdapter(mRefreshAdapter);
    }

    //-------------input-------------------------------
    private LinearLayout mRL_im_input_text_terrace;

    private ImageView mIV_im_input_text_record_switch;
    private ImageView mIV_im_input_text_extend;
    private Button mBtn_im_text_send;
    private EditText mET_im_input_text_content;
    private ImageView mIV_im_input_text_chat;
    private ImageView mIV_im_input_text_topic;
    private ImageView mIV_im_input_text_gift;
    private TextView mTV_im_input_text_war;
    private RelativeLayout mRL_im_input_record_terrace;

    private ImageView mIV_im_input_record_text_switch;
    private TextView mTV_im_input_record_content;
    private ImageView mIV_im_input_record_gift;
    private ImageView mIV_im_input_record_chat;
    private ImageView mIV_im_input_record_topic;
    //-------------recording---------------------------
    private View mView_im_details_record_view;
    private TextView mTV_im_details_record_time;
    private RelativeLayout mRl_im_details_record_icon;
    private ImageView mIV_im_details_record_icon;
    private ImageView mIV_im_details_record_cancle_icon;
    private TextView mTV_im_details_record_text;
    //-------------gift---------------------
    private IMGiftSecondView im_gift_layout;
    //-------------chat---------------------
    private View mView_im_details_chat_layout;
    private ImageView mIV_im_chat_record;
    private ImageView mIV_im_chat_record_icon;
    private TextView mTV_im_chat_record_time;
    private LinearLayout mLL_im_chat;
    private ImageView mIV_im_chat_stop;
    private TextView mTV_im_chat_text;

    /**
     * Puts the input bars back to a base state: each extend, gift, chat, topic and send control
     * handled here is hidden and disabled, animated buttons snap back to their start position, and
     * both expanded flags are cleared. Callers then open exactly the one control they want. The
     * voice bar's gift and chat buttons are not touched here.
     */
    private void hideIMExtendViews() {
        mIV_im_input_text_extend.setVisibility(View.GONE);
        mIV_im_input_text_extend.setEnabled(false);
        isIMTextExtendImgAnimator = false;
        mIV_im_input_text_gift.setVisibility(View.GONE);
        mIV_im_input_text_gift.setEnabled(false);
        viewGotoOriginQuick(mIV_im_input_text_gift);
        mIV_im_input_text_chat.setVisibility(View.GONE);
        mIV_im_input_text_chat.setEnabled(false);
        viewGotoOriginQuick(mIV_im_input_text_chat);
        mIV_im_input_text_topic.setVisibility(View.GONE);
        mIV_im_input_text_topic.setEnabled(false);
        viewGotoOriginQuick(mIV_im_input_text_topic);
        mBtn_im_text_send.setVisibility(View.GONE);
        mBtn_im_text_send.setEnabled(false);
        mIV_im_input_record_extend.setVisibility(View.GONE);
        mIV_im_input_record_extend.setEnabled(false);
        isIMRecordExtendImgAnimator = false;
        mIV_im_input_record_topic.setVisibility(View.GONE);
        mIV_im_input_record_topic.setEnabled(false);
        viewGotoOriginQuick(mIV_im_input_record_topic);
    }

    /**
     * Visibility and enabled state are always changed together by these two helpers.
     */
    private void openIMExtendView(View mView) {
        mView.setVisibility(View.VISIBLE);
        mView.setEnabled(true);
    }

    private void hideIMExtendView(View mView) {
        mView.setVisibility(View.GONE);
        mView.setEnabled(false);
    }

    //------------user-info---------------------------------------------
    private IMUserBean imUserBean;

    private void initViewValue() {
        // In call mode the back button asks for confirmation first, as canBack does; otherwise it
        // finishes the activity.
        mIB_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCurrentUserPropertyType == 1) {
                    showExitIMChatDialog("确定退出约聊吗?", false, -1, "");
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    private void initUserInfo() {
        // Loads the avatar with the default and failure images. This method is called again after
        // each profile reload, so it rewrites every header field.
        FrescoParam frescoParam = new FrescoParam(imUserBean.getCoverUrl());
        frescoParam.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar();
        frescoParam.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
        FrescoImageHelper.getImage(frescoParam, iv_avatar);

        // The followed icon is shown only for followed users, with a female image when the gender
        // is exactly "Female" and the male image otherwise.
        if (imUserBean.isFollowed()) {
            iv_followed.setVisibility(View.VISIBLE);
            if ("Female".equals(imUserBean.getGender())) {
                iv_followed.setImageResource(R.drawable.hh_live_following_female);
            } else {
                iv_followed.setImageResource(R.drawable.hh_live_following_male);
            }
        } else {
            iv_followed.setVisibility(View.GONE);
        }
        mtv_nickname.setText(imUserBean.getDisplayName());
        iv_probate.setVisibility(View.GONE);
        // Only the first honour is shown as a badge; the JSON array is built only to check the
        // list is not empty. Any parse error is swallowed and leaves the badge hidden.
        if (imUserBean.getHonours() != null) {
            if (imUserBean.getHonours().size() > 0) {
                try {
                    JSONArray mJsonArray = new JSONArray(imUserBean.getHonours());
                    if (mJsonArray != null) {
                        if (mJsonArray.length() > 0) {
                            Gson mgson = new Gson();
                            HonourBean honourBean = mgson.fromJson(imUserBean.getHonours().get(0).toJsonString(), HonourBean.class);
                            if (honourBean != null) {
                                iv_probate.setVisibility(View.VISIBLE);
                                FrescoParam fp = new FrescoParam(honourBean.getHonour_img());
                                FrescoImageHelper.getImage(fp, iv_probate);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        tv_level.setText("LV." + imUserBean.getLevel());
        upUserAccountInfo(imUserBean.getAccount());
    }

    private void upUserAccountInfo(AccountBean accountBean) {
        // A null account shows 0 for both figures. The post count is highlighted in its label by
        // matcherSearchTitle, so a count of 12 appears with the 12 in the highlight colour.
        String strPostAccount = "0";
        String strAllEarnPoint = "0";
        if (accountBean != null) {
            strPostAccount = String.valueOf(accountBean.getPostCount());
            strAllEarnPoint = String.valueOf(accountBean.getAllEarnPoint());
        }
        SpannableStringBuilder styledText = UIUtils.matcherSearchTitle(getContext().getResources().getColor(R.color.hh_color_h), "送出: " + strPostAccount, strPostAccount);
        tv_post_count.setText(styledText);
        tv_account_number.setText("黑票数: " + strAllEarnPoint);
    }

    private void initListener() {
        initPullRefresh();
    }

    private void initPullRefresh() {
        // The older page is read 3000 ms after the pull, on a Handler bound to the main thread.
        // Rows are reversed into display order, downPullCidFlag moves to the oldest of them, and
        // unplayed voice messages from the other user go to the head of the playback queue. The
        // spinner is stopped in every case, including when there is nothing older.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listBeforeData = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getBeforeIMMessageDetailsByDescFromCid(strOtherId, downPullCidFlag, pageSize, pageNum);
                        if ((listBeforeData != null) && (listBeforeData.size() > 0)) {
                            Collections.reverse(listBeforeData);
                            downPullCidFlag = listBeforeData.get(0).getCid();
                            //------deal frist data---------------
                            if ((listBeforeData != null) && (listBeforeData.size() > 0)) {
                                int size = listBeforeData.size();
                                for (int i = 0; i < size; i++) {
                                    IMMessageDetails itemData = listBeforeData.get(i);
                                    if ("audio".equals(itemData.getMsgType())) {
                                        if (strOtherId.equals(itemData.getFromUserId())) {
                                            if (IMBean.IM_STATUS_PLAYED != itemData.getState()) {
                                                IMMediaPlayUtils.getInstance().addIMOtherSoundToHeadQueue(itemData.getMsgId());
                                            }
                                        }
                                    }
                                }
                            }
                            // The older rows are inserted above the rows already shown.
                            mRefreshAdapter.addHeaderRefreshDatas(listBeforeData);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    private void getUserInfoById(String strId) {
        UserPresent.getInstance().getUserInfoV2(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // Only a zero error code updates anything. Account, level, number, cover and
                // follow state are copied into imUserBean, the gift recipient is rebuilt, the
                // header is redrawn and the conversation entry is updated with the new user data
                // and its stored pinned flag.
                if (errCode == 0) {
                    Gson gson = new Gson();
                    UserInfoResult result = gson.fromJson(json.toString(), UserInfoResult.class);
                    if ((result != null) && (result.user != null)) {
                        if (result.user.account != null) {
                            AccountBean accountBean = new AccountBean(result.user.account.postCount, result.user.account.allEarnPoint, result.user.account.goldCount, result.user.account.point);
                            imUserBean.setAccount(accountBean);
                        }
                        imUserBean.setLevel(String.valueOf(result.user.level));
                        imUserBean.setHeiNum(String.valueOf(result.user.heiNum));
                        imUserBean.setCoverUrl(String.valueOf(result.user.coverUrl));
                        imUserBean.setFollowed(result.user.isFollowed);
                        mUserTakeGift = imUserBean.toUserBeanInfo();
                        initUserInfo();
                        ConversationMessageList otherEntry = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getOneConversationListByOthreId(strOtherId);
                        if (otherEntry != null) {
                            imUserBean.setStickied(otherEntry.getStickied() == 1);
                            otherEntry.setMsgUserEntry(imUserBean);
                        }
                        ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).updateConversationListEntry(otherEntry);
                    }
                }
            }
        }, strId, "");
    }

    private void autoLoadViewParams() {
        //---------------文本输入框-----------------------------
        mRL_im_input_text_terrace = (LinearLayout) findViewById(R.id.rl_im_text_terrace);
        mRL_im_input_text_terrace.setVisibility(View.VISIBLE);
        mIV_im_input_text_record_switch = (ImageView) findViewById(R.id.iv_im_text_record_flag);
        mIV_im_input_text_extend = (ImageView) findViewById(R.id.iv_im_text_extend_flag);
        mBtn_im_text_send = (Button) findViewById(R.id.btn_im_text_send);
        mET_im_input_text_content = (EditText) findViewById(R.id.et_im_text_input);
        mIV_im_input_text_chat = (ImageView) findViewById(R.id.iv_im_text_chat_flag);
        mIV_im_input_text_topic = (ImageView) findViewById(R.id.iv_im_text_topic_flag);
        mIV_im_input_text_gift = (ImageView) findViewById(R.id.iv_im_text_gift_flag);
        mTV_im_input_text_war = (TextView) findViewById(R.id.tv_im_text_warn);
        mRL_im_input_record_terrace = (RelativeLayout) findViewById(R.id.rl_im_record_terrace);
        mRL_im_input_record_terrace.setVisibility(View.GONE);
        mIV_im_input_record_text_switch = (ImageView) findViewById(R.id.iv_im_record_text_flag);
        mTV_im_input_record_content = (TextView) findViewById(R.id.tv_im_record_content);
        mIV_im_input_record_gift = (ImageView) findViewById(R.id.iv_im_record_gift_flag);
        mIV_im_input_record_chat = (ImageView) findViewById(R.id.iv_im_record_chat_flag);
        mIV_im_input_record_extend = (ImageView) findViewById(R.id.iv_im_record_extend_flag);
        mIV_im_input_record_topic = (ImageView) findViewById(R.id.iv_im_record_topic_flag);
        //--------------录音----------------------------------
        mView_im_details_record_view = findViewById(R.id.view_im_details_record);
        mTV_im_details_record_time = (TextView) findViewById(R.id.tv_im_detail_record_time);
        mRl_im_details_record_icon = (RelativeLayout) findViewById(R.id.rl_im_detail_record_icon);
        mIV_im_details_record_icon = (ImageView) findViewById(R.id.iv_im_detail_record_icon);
        mIV_im_details_record_cancle_icon = (ImageView) findViewById(R.id.iv_im_detail_record_cancle_icon);
        mTV_im_details_record_text = (TextView) findViewById(R.id.tv_im_detail_record_text);
        //---------------gift---------------------------------
        im_gift_layout = (IMGiftSecondView) findViewById(R.id.im_gift_layout);
        // The gift view is set to type 2; gift messages are queued into it by onGiftSend and
        // addIMGiftCallbackView.
        im_gift_layout.setType(2);
        giftContentView = (FrameLayout) findViewById(R.id.gift_contentView);
        //--------------chat----------------------------------
        mView_im_details_chat_layout = findViewById(R.id.view_im_details_chat);
        mIV_im_chat_record = (ImageView) findViewById(R.id.iv_im_chat_record);
        mIV_im_chat_record_icon = (ImageView) findViewById(R.id.iv_im_chat_record_icon);
        mTV_im_chat_record_time = (TextView) findViewById(R.id.tv_im_chat_time);
        mTV_im_chat_record_time.setText("00:00");
        mLL_im_chat = (LinearLayout) findViewById(R.id.ll_im_chat);
        mIV_im_chat_stop = (ImageView) findViewById(R.id.iv_im_chat_stop);
        mTV_im_chat_text = (TextView) findViewById(R.id.tv_im_chat_text);
        mView_im_details_chat_layout.setVisibility(View.GONE);
        hideIMExtendViews();
        openIMExtendView(mIV_im_input_text_extend);
    }

    private EventListener mPhoneStatusListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            try {
                if (AppLogic.iPhoneStatus == 1) {
                    mRTCStreamingManager.mute(false);
                } else {
                    mRTCStreamingManager.mute(true);
                }
            } catch (Exception e) {
            }
        }
    };

    private void autoLoadViewListener() {
        //--------------user-info-----------------------------------------
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCurrentUserPropertyType == 1) {
                    showExitIMChatDialog("确定退出约聊吗?", false, 1, "");
                } else {
                    if ((iCurrentUserPropertyType == -1) || (iCurrentUserPropertyType == 4)) {
                        NavigationController.gotoUserFragment(getContext(), strOtherId, null);
                    } else if ((iCurrentUserPropertyType == 2) || (iCurrentUserPropertyType == 3)) {
                        showToastInIMFragmentByType(iCurrentUserPropertyType, 0, "");
                    }
                }
            }
        });
        //-----------------------输入文本框------------------------------------------------
        //文本切换按钮
        mIV_im_input_text_record_switch.setOnClickListener(new View.OnClickListener() {
            // Switching to the voice bar is refused in modes 1, 2 and 3. Otherwise the keyboard is
            // hidden, the extend buttons are reset and the voice bar replaces the text bar.
            @Override
            public void onClick(View v) {
                if ((iCurrentUserPropertyType != 1) && (iCurrentUserPropertyType != 2) && (iCurrentUserPropertyType != 3)) {
                    ImeUtil.hideSoftKeyboard(v);
                    hideIMExtendViews();
                    openIMExtendView(mIV_im_input_record_extend);
                    mRL_im_input_text_terrace.setVisibility(View.GONE);
                    mRL_im_input_record_terrace.setVisibility(View.VISIBLE);
                } else {
                    showToastInIMFragmentByType(iCurrentUserPropertyType, 0, "");
                }
            }
        });
        //输入文本框
        mET_im_input_text_content.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged sees the text before the edit and onTextChanged the text after it;
            // onTextChanged swaps controls only when the wanted one is not visible. Example:
            // typing the first letter, beforeTextChanged sees an empty field and shows the extend
            // button, then onTextChanged sees one letter and shows the send button instead.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null) {
                    String strContent = s.toString();
                    hideIMExtendViews();
                    if (TextUtils.isEmpty(strContent)) {
                        openIMExtendView(mIV_im_input_text_extend);
                    } else {
                        openIMExtendView(mBtn_im_text_send);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strContent = s.toString();
                if (TextUtils.isEmpty(strContent)) {
                    if (mIV_im_input_text_extend.getVisibility() != View.VISIBLE) {
                        hideIMExtendViews();
                        openIMExtendView(mIV_im_input_text_extend);
                    }
                } else {
                    if (mBtn_im_text_send.getVisibility() != View.VISIBLE) {
                        hideIMExtendViews();
                        openIMExtendView(mBtn_im_text_send);
                    }
                }
                // Only shows a warning above 500 characters; the send button enforces the same
                // limit.
                if (strContent.length() > 500) {
                    mTV_im_input_text_war.setVisibility(View.VISIBLE);
                } else {
                    mTV_im_input_text_war.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //扩展点击
        mIV_im_input_text_extend.setOnClickListener(new View.OnClickListener() {
            // Toggles the gift, chat and topic buttons between their raised and resting positions;
            // the flag flips after the animation starts, so it records which state the buttons
            // move to.
            @Override
            public void onClick(View v) {
                if (isIMTextExtendImgAnimator) {
                    hideIMTextExtendImgAnimator();
                    startRotation(mIV_im_input_text_extend, R.drawable.im_extend_down_animation);
                } else {
                    showIMTextExtendImgAnimator();
                    startRotation(mIV_im_input_text_extend, R.drawable.im_extend_up_animation);
                }
                isIMTextExtendImgAnimator = !isIMTextExtendImgAnimator;
            }
        });
        //chat
        mIV_im_input_text_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before a call is requested, then the menu collapses back to
                // the extend button.
                IMMediaPlayUtils.getInstance().stopAllPlayingMsg();
                startImChat();
                hideIMExtendViews();
                openIMExtendView(mIV_im_input_text_extend);
            }
        });
        //gift
        mIV_im_input_text_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every press so it uses the current gift recipient; any
                // dialog still showing is dismissed first.
                if (mIMGiftDialog != null) {
                    if (mIMGiftDialog.isShowing()) {
                        mIMGiftDialog.dismiss();
                    }
                    mIMGiftDialog = null;
                }
                if (mIMGiftDialog == null) {
                    mIMGiftDialog = new GiftDialog(getContext(), "", mUserTakeGift, 3, null, null);
                    mIMGiftDialog.setOnGiftSendListener(IMDetailsFragment.this);
                }

                if (mIMGiftDialog != null) {
                    if (!mIMGiftDialog.isShowing()) {
                        mIMGiftDialog.show();
                    }
                }
                hideIMExtendViews();
                openIMExtendView(mIV_im_input_text_extend);
            }
        });
        //topic
        mIV_im_input_text_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to change the topic of this conversation; only a failure is
                // reported, as a toast. The ringtone plays at once, before the reply arrives.
                IMPresent.getInstance().changeIMMessageTopic(strOtherId, new JSONResponse() {
                    @Override
                    public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                        if (errCode == 0) {

                        } else {
                            showToastInFragmentByConten(msg);
                        }
                    }
                });
                RingtoneController.playMessageRingtone(getContext());
            }
        });
        //发送按钮
        mBtn_im_text_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the checks, so whitespace alone counts as empty.
                // Clearing the field before sending lets the text watcher bring back the extend
                // button.
                String strContent = mET_im_input_text_content.getText().toString().trim();
                if (TextUtils.isEmpty(strContent)) {
                    Toast.makeText(mAppCompatActivity, "不能发送空内容!", Toast.LENGTH_SHORT).show();
                } else {
                    if (strContent.length() > 500) {
                        Toast.makeText(mAppCompatActivity, "内容过多", Toast.LENGTH_SHORT).show();
                    } else {
                        mET_im_input_text_content.setText("");
                        onIMTextSend(strContent);
                        hideIMExtendViews();
                        openIMExtendView(mIV_im_input_text_extend);
                        RingtoneController.playMessageRingtone(getContext());
                    }
                }
            }
        });

        //-----------------------语音切换按扭------------------------------------------------

        mIV_im_input_record_text_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the text bar: the extend button is restored and the field takes focus
                // and opens the keyboard.
                hideIMExtendViews();
                openIMExtendView(mIV_im_input_text_extend);
                mRL_im_input_record_terrace.setVisibility(View.GONE);
                mRL_im_input_text_terrace.setVisibility(View.VISIBLE);
                mET_im_input_text_content.setFocusable(true);
                mET_im_input_text_content.setFocusableInTouchMode(true);
                mET_im_input_text_content.requestFocus();
                ImeUtil.showSoftKeyboard(mET_im_input_text_content);
            }
        });

        mTV_im_input_record_content.setOnTouchListener(new View.OnTouchListener() {
            // Handles the hold-to-talk control and returns true for every event, so the control
            // receives the whole gesture. Any playing message is stopped on each event, and the
            // gesture is refused with a toast in modes 1, 2 and 3.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((iCurrentUserPropertyType != 1) && (iCurrentUserPropertyType != 2) && (iCurrentUserPropertyType != 3)) {
                    IMMediaPlayUtils.getInstance().stopAllPlayingMsg();
                    LogWriter.e("im_detail_record", "----" + event.getAction());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A press within one second of the last accepted one is ignored and
                            // isTouchDown stays false, so the matching MOVE and UP events do
                            // nothing either.
                            if (clickOlder()) {
                                startIMRecord();
                                LogWriter.e("im_detail_record", "--down -- : ");
                                startX = event.getX();
                                startY = event.getY();
                                isCancel = false;
                                isTouchDown = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isTouchDown) {  //判断是否触发了ACTION_DOWN事件
                                LogWriter.e("im_detail_record", "--action_up -- : " + String.valueOf(iFinishRecordByFlag));
                                //不取消录音，为了兼容在录音是时间达到话题配置时，自动停止录音
                                if (iFinishRecordByFlag != 2) {
                                    if (isCancel) {
                                        iFinishRecordByFlag = 1;
                                    } else {
                                        iFinishRecordByFlag = 0;
                                    }
                                    stopIMRecord();
                                }
                                isTouchDown = false;

                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isTouchDown) {  //判断是否触发了ACTION_DOWN事件
                                // Moving the finger 256 pixels or more from the press point in any
                                // direction marks the recording as cancelled and shows the cancel
                                // state. Example: press at (100, 500), move to (110, 200): the
                                // vertical change is -300, below -256, so release will discard the
                                // recording.
                                if (event.getX() - startX >= 256.0F || event.getY() - startY >= 256.0F) {
                                    //判断手指移动的距离是否超过了Button所在的范围，如果超出则取消事件
                                    isCancel = true;
                                    scrollRecordCancleUI();//显示取消的 UI
                                } else if (event.getX() - startX < -256.0F || event.getY() - startY < -256.0F) {
                                    isCancel = true;
                                    scrollRecordCancleUI();//显示取消的 UI
                                } else {
                                    isCancel = false;
                                    initRecordSubmitUI();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture resets the overlay and the flags and shows a
                            // cancel toast; the flag goes back to -1 (still recording) and the
                            // recorder is not stopped here.
                            LogWriter.e("im_detail_record", "--action_cancle -- : ");
                            showToastInFragmentByRes(R.string.im_details_record_cancle_msg);
                            initIMRecordNormalUI();
                            isCancel = false;
                            isTouchDown = false;
                            iFinishRecordByFlag = -1;
                            break;
                    }
                } else {
                    showToastInIMFragmentByType(iCurrentUserPropertyType, 0, "");
                }
                return true;
            }
        });
        //gift
        mIV_im_input_record_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the text bar's gift button, except that the voice bar's extend button is
                // shown afterwards.
                if (mIMGiftDialog != null) {
                    if (mIMGiftDialog.isShowing()) {
                        mIMGiftDialog.dismiss();
                    }
                    mIMGiftDialog = null;
                }
                if (mIMGiftDialog == null) {
                    mIMGiftDialog = new GiftDialog(getContext(), "", mUserTakeGift, 3, null, null);
                    mIMGiftDialog.setOnGiftSendListener(IMDetailsFragment.this);
                }

                if (mIMGiftDialog != null) {
                    if (!mIMGiftDialog.isShowing()) {
                        mIMGiftDialog.show();
                    }
                }
                hideIMExtendViews();
                openIMExtendView(mIV_im_input_record_extend);
            }
        });
        //chat
        mIV_im_input_record_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMMediaPlayUtils.getInstance().stopAllPlayingMsg();
                startImChat();
                hideIMExtendViews();
                openIMExtendView(mIV_im_input_record_extend);
            }
        });
        //topic
        mIV_im_input_record_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMPresent.getInstance().changeIMMessageTopic(strOtherId, new JSONResponse() {
                    @Override
                    public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                        if (errCode == 0) {

                        } else {
                            showToastInFragmentByConten(msg);
                        }
                    }
                });
                RingtoneController.playMessageRingtone(getContext());
            }
        });
        // The voice bar's extend button raises or lowers only the topic button.
        mIV_im_input_record_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIMRecordExtendImgAnimator) {
                    viewGotoOrigin(mIV_im_input_record_topic);
                    startRotation(mIV_im_input_record_extend, R.drawable.im_extend_down_animation);
                } else {
                    viewGotoTop(mIV_im_input_record_topic, 1);
                    startRotation(mIV_im_input_record_extend, R.drawable.im_extend_up_animation);
                }
                isIMRecordExtendImgAnimator = !isIMRecordExtendImgAnimator;
            }
        });
        //chat
        mLL_im_chat.setOnClickListener(new View.OnClickListener() {
            // The call panel ends the call and tells the server; the panel itself is not hidden
            // here.
            @Override
            public void onClick(View v) {
                stopChat(true);
            }
        });
    }

    //---------------------im--text--enent------------------------------------------------------
    boolean isIMTextExtendImgAnimator = false;
    boolean isIMRecordExtendImgAnimator = false;

    @Override
    public void onIMTextSend(String content) {
        String strLocalMsgId = IMUtils.getLocalMsgId();
        Long localTime = System.currentTimeMillis() / 1000;
        IMMsgBean mIMMsgBean = new IMMsgBean();
        mIMMsgBean.setMsgId(strLocalMsgId);
        mIMMsgBean.setLocalMsgId(strLocalMsgId);
        mIMMsgBean.setState(IMBean.IM_STATUS_SENDING);
        mIMMsgBean.setJump(null);
        mIMMsgBean.setCreateTime(localTime);
        ContentBean contentBean = new ContentBean();
        contentBean.setText(content);
        mIMMsgBean.setContent(contentBean);
        mIMMsgBean.setFromUserId(UserMgr.getInstance().getUid());
        mIMMsgBean.setToUserId(strOtherId);
        mIMMsgBean.setMsgType("text");
        mIMMsgBean.setTips("");
        LogWriter.e("im_request", "<> " + mIMMsgBean.toString());
        IMMessageDetails mIMMessageDetails = new IMMessageDetails();
        mIMMessageDetails.setMsgUserEntry(imUserBean);
        mIMMessageDetails.setMsgEntry(mIMMsgBean);
        //-- create system times
        IMMessageDetails mIMMessageDetailsSysTimeBean = null;
        // A system time row is added when the last stored message with this user is at least 300
        // seconds old. It uses the local id plus "t" and a time one second earlier, so it comes
        // just before the message. Example: last 1000, now 1400 gives 400, so a time row at 1399
        // is added. A failure here is swallowed and the message is still saved.
        try {
            long lastTime = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getLastCreateTimeByUserId(imUserBean.getId());
            if ((localTime - lastTime) >= (5 * 60)) {
                IMMsgBean imMsgBeanSystemTime = new IMMsgBean(strLocalMsgId + "t", UserMgr.getInstance().getUid(), strOtherId, "systime", localTime - 1, "", 3, "");
                mIMMessageDetailsSysTimeBean = new IMMessageDetails();
                ContentBean contentBeanTime = new ContentBean();
                contentBeanTime.setText(String.valueOf(imMsgBeanSystemTime.getCreateTime()));
                imMsgBeanSystemTime.setContent(contentBeanTime);
                mIMMessageDetailsSysTimeBean.setMsgEntry(imMsgBeanSystemTime, false);
                mIMMessageDetailsSysTimeBean.setMsgUserEntry(imUserBean);
                IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).insertOrReplace(mIMMessageDetailsSysTimeBean);
            }
        } catch (Exception e) {
        }
        //----db save
        lastIMMsgCId = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).insertOrReplace(mIMMessageDetails);
        //----ui show----
        if (mIMMessageDetailsSysTimeBean != null) {
            // The time row and the message are appended together so that the row comes first.
            mRefreshAdapter.addFooterItemRefreshDatas(mIMMessageDetailsSysTimeBean, mIMMessageDetails);
        } else {
            mRefreshAdapter.addFooterItemRefreshData(mIMMessageDetails);
        }
        rv_im_detail_view.scrollToPosition(mRefreshAdapter.getItemCount() - 1);
        //----conversation----
        ConversationMessageList mConversationMessageList = new ConversationMessageList();
        mConversationMessageList.setMsgEntry(mIMMsgBean, UserMgr.getInstance().getUid(), 0, mIMMsgBean.getCreateTime(), "text");
        mConversationMessageList.setMsgUserEntry(imUserBean);
        ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).saveConverMessageListData(mConversationMessageList);
    }

    //---------------------im--record--enent------------------------------------------------------
    @Override
    public void onIMRecordSend(String path, int time) {
        String strLocalMsgId = IMUtils.getLocalMsgId();
        Long localTime = System.currentTimeMillis() / 1000;
        IMMsgBean mIMMsgBean = new IMMsgBean();
        mIMMsgBean.setMsgId(strLocalMsgId);
        mIMMsgBean.setLocalMsgId(strLocalMsgId);
        mIMMsgBean.setState(IMBean.IM_STATUS_SENDING);
        mIMMsgBean.setJump(null);
        mIMMsgBean.setCreateTime(localTime);
        ContentBean contentBean = new ContentBean();
        contentBean.setLocalpath(path);
        contentBean.setLength(String.valueOf(time));
        mIMMsgBean.setContent(contentBean);
        mIMMsgBean.setFromUserId(UserMgr.getInstance().getUid());
        mIMMsgBean.setToUserId(strOtherId);
        mIMMsgBean.setMsgType("audio");
        mIMMsgBean.setTips("");
        LogWriter.e("im_request", "<audio> " + mIMMsgBean.toString());
        IMMessageDetails mIMMessageDetails = new IMMessageDetails();
        mIMMessageDetails.setMsgUserEntry(imUserBean);
        mIMMessageDetails.setMsgEntry(mIMMsgBean);
        //-- create system times
        IMMessageDetails mIMMessageDetailsSysTimeBean = null;
        try {
            long lastTime = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getLastCreateTimeByUserId(imUserBean.getId());
            if ((localTime - lastTime) >= (5 * 60)) {
                IMMsgBean imMsgBeanSystemTime = new IMMsgBean(strLocalMsgId + "t", UserMgr.getInstance().getUid(), strOtherId, "systime", localTime - 1, "", 3, "");
                mIMMessageDetailsSysTimeBean = new IMMessageDetails();
                ContentBean contentBeanTime = new ContentBean();
                contentBeanTime.setText(String.valueOf(imMsgBeanSystemTime.getCreateTime()));
                imMsgBeanSystemTime.setContent(contentBeanTime);
                mIMMessageDetailsSysTimeBean.setMsgEntry(imMsgBeanSystemTime, false);
                mIMMessageDetailsSysTimeBean.setMsgUserEntry(imUserBean);
                IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).insertOrReplace(mIMMessageDetailsSysTimeBean);
            }
        } catch (Exception e) {
        }
        //----db save
        lastIMMsgCId = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).insertOrReplace(mIMMessageDetails);
        //----ui show----
        if (mIMMessageDetailsSysTimeBean != null) {
            mRefreshAdapter.addFooterItemRefreshDatas(mIMMessageDetailsSysTimeBean, mIMMessageDetails);
        } else {
            mRefreshAdapter.addFooterItemRefreshData(mIMMessageDetails);
        }
        rv_im_detail_view.scrollToPosition(mRefreshAdapter.getItemCount() - 1);
        //----conversation----
        ConversationMessageList mConversationMessageList = new ConversationMessageList();
        mConversationMessageList.setMsgEntry(mIMMsgBean, UserMgr.getInstance().getUid(), 0, mIMMsgBean.getCreateTime(), "audio");
        mConversationMessageList.setMsgUserEntry(imUserBean);
        ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).saveConverMessageListData(mConversationMessageList);
    }

    /**
     * Appends the rows stored after lastIMMsgCId in ascending order and moves lastIMMsgCId to the
     * last of them. Example: with 120 and new rows 121 and 122 it becomes 122. Called for each
     * dispatched message and by MyIMResponseHandler on code 2000; no rows means nothing changes.
     */
    public void addIMMsgLastDataByCid() {
        listLastData = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).getLastIMMessageDetailsAscFromCid(strOtherId, lastIMMsgCId);
        LogWriter.e("IMDetailsFragment", "---------lastIMMsgCId:" + String.valueOf(lastIMMsgCId));
        if ((listLastData != null) && (listLastData.size() > 0)) {
            int lastSize = listLastData.size();
            lastIMMsgCId = listLastData.get(lastSize - 1).getCid();
            LogWriter.e("IMDetailsFragment", "---------listLastData is size :" + String.valueOf(lastSize));
            mRefreshAdapter.addFooterRefreshDatas(listLastData);
            rv_im_detail_view.scrollToPosition(mRefreshAdapter.getItemCount() - 1);
        } else {
            LogWriter.e("IMDetailsFragment", "---------listLastData is size : 0 ");
        }
    }

    /**
     * Raises the three buttons to 1, 2 and 3 steps above their resting place, so they stack
     * without overlap.
     */
    private void showIMTextExtendImgAnimator() {
        viewGotoTop(mIV_im_input_text_gift, 1);
        viewGotoTop(mIV_im_input_text_chat, 2);
        viewGotoTop(mIV_im_input_text_topic, 3);
    }

    private void hideIMTextExtendImgAnimator() {
        viewGotoOrigin(mIV_im_input_text_chat);
        viewGotoOrigin(mIV_im_input_text_gift);
        viewGotoOrigin(mIV_im_input_text_topic);
    }

    private void viewGotoTop(final View view, int index) {
        // Each step is 44 dp converted to pixels, and the negative sign moves the view up.
        // Example: at a density of 2 a step is 88 px, so index 2 moves the view to -176 px, while
        // it fades in over 300 ms.
        int iSpaceY = -DeviceInfoUtils.dip2px(getContext(), 44.0F);//向上移动
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", iSpaceY * index);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(animator).with(alphaAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible when the animation starts but is enabled only at its
                // end.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openIMExtendView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 动画消失(恢复初始状态，复用)
     *
     * @param view
     */
    private void viewGotoOrigin(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(animator).with(alphaAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideIMExtendView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Resets the position in 10 ms without changing alpha or visibility; hideIMExtendViews uses it
     * after hiding the views directly.
     */
    private void viewGotoOriginQuick(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(10);
        set.play(animator);
        set.start();
    }

    AnimationDrawable animationDrawable;

    private void startRotation(View view, int animationId) {
        // The resource must be an animation-list drawable, as the cast of the background to
        // AnimationDrawable requires.
        view.setBackgroundResource(animationId);
        // Keeps the frame animation so stopRotation can stop it later.
        animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.start();
    }

    private void stopRotation() {
        try {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        } catch (Exception e) {
            animationDrawable = null;
        }
    }

    /**
     * Accepts a press only if more than 1000 ms passed since the last accepted one, and stores the
     * time only on acceptance. Example: accepted at 5000 ms, a press at 5800 is refused and one at
     * 6100 is accepted.
     */
    private boolean clickOlder() {
        boolean canDo = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            canDo = true;
        }
        return canDo;
    }

    //---------------------record params init------------------------------------------------------
    private boolean isCancel;
    ValueAnimator mValueAnimator;

    private void initRecordParams() {
        // Recordings are written under the IM cache folder in a subfolder named after the other
        // user's id.
        mRecorderAndPlayUtil = new RecorderAndPlayUtil();
        mRecorderAndPlayUtil.setMP3RecorderDirPath(AppLogic.defaultIMCache + strOtherId + "/");
        mRecorderAndPlayUtil.getRecorder().setRecordMessageInterface(this);
        // Receives the recorder's messages on the main thread. Code 1 shows the recording overlay
        // while the finger is still down; code 2 ends the recording and uses iFinishRecordByFlag
        // to choose what happens to the file; negative codes are errors.
        mRecorderAndPlayUtil.getRecorder().setHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogWriter.e("im_detail_record", "-----------what---------:" + msg.what);
                switch (msg.what) {
                    case 1:
                        if (isTouchDown) {
                            isRecording = true;
                            initRecordSubmitUI();
                        }
                        break;
                    // Flags 0 (released) and 2 (time limit) send the file, flags 1, 3 and 4 delete
                    // it, and flag -1 neither sends nor deletes.
                    case 2:
                        //----结束标识---2
                        isRecording = false;
                        initIMRecordNormalUI();
                        if (iFinishRecordByFlag == 0) {
                            submitIMRecordPath();//提交录音文件
                        } else if (iFinishRecordByFlag == 1) {
                            delIMRecordPath();//删除录音文件
                        } else if (iFinishRecordByFlag == 2) {
                            submitIMRecordPath();//提交录音文件
                        } else if (iFinishRecordByFlag == 3) {
                            delIMRecordPath();//删除录音文件
                        } else if (iFinishRecordByFlag == 4) {
                            delIMRecordPath();//删除录音文件
                        }
                        break;
                    // Each error code marks the stop as failed (4) and stops the recorder, so that
                    // an end message with code 2 deletes the file; a toast names the error.
                    case -1:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "采样率手机不支持", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "创建音频文件出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "初始化录音器出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "录音的时候出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -5:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "编码出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -6:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "文件写入出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -7:
                        iFinishRecordByFlag = 4;
                        stopIMRecord();
                        Toast.makeText(mAppCompatActivity, "文件流关闭出错", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * record model
     */
    private void startIMRecord() {
        // Sets the flag to -1 only after recording starts; without the permission nothing starts
        // and a toast is shown.
        if (RecordUtils.isRecordeHasPermission(getContext())) {
            startIMRecording();
            iFinishRecordByFlag = -1;
        } else {
            showToastInFragmentByRes(R.string.record_permission_notices_message_off);
        }
    }

    private void startIMRecording() {
        // Resets the second counter, starts the recorder, and replaces any earlier tick task and
        // timer. The new daemon timer first fires after one second and then every second.
        iCurrentRecordTime = 0;
        mRecorderAndPlayUtil.startRecording();
        isRecording = true;
        try {
            if (mRecordTimeTask != null) mRecordTimeTask.cancel();
        } catch (Exception e) {
        } finally {
            mRecordTimeTask = null;
        }
        mRecordTimeTask = new RecordTimeTask(IMDetailsFragment.this);

        try {
            if (mTimerRecord != null) mTimerRecord.cancel();
        } catch (Exception e) {
        } finally {
            mTimerRecord = null;
        }
        mTimerRecord = new Timer(true);
        mTimerRecord.schedule(mRecordTimeTask, 1000, 1000);
        showRecordTimeUI(iCurrentRecordTime);
    }

    private void stopIMRecord() {
        // Clears both flags so later touch events are ignored, stops the recorder and cancels the
        // tick timer; with the null checks a second call only repeats stopRecording.
        isRecording = false;
        isTouchDown = false;
        mRecorderAndPlayUtil.stopRecording();
        try {
            if (mRecordTimeTask != null) mRecordTimeTask.cancel();
        } catch (Exception e) {
        } finally {
            mRecordTimeTask = null;
        }
        try {
            if (mTimerRecord != null) {
                mTimerRecord.cancel();
            }
        } catch (Exception e) {
        } finally {
            mTimerRecord = null;
        }
    }

    /**
     * record ui
     */
    private void initIMRecordNormalUI() {
        // Hides the overlay and restores the hold-to-talk text and the icon and hint in their
        // normal colour.
        mView_im_details_record_view.setVisibility(View.GONE);
        mTV_im_input_record_content.setText(R.string.im_details_record_down_speek);
        mRl_im_details_record_icon.setVisibility(View.VISIBLE);

        mIV_im_details_record_cancle_icon.setVisibility(View.GONE);
        //取消
        mTV_im_details_record_text.setTextColor(mAppCompatActivity.getResources().getColor(R.color.hh_color_b));
        mTV_im_details_record_text.setText(R.string.im_details_record_scroll_up_cancle);
    }

    private void initRecordSubmitUI() {
        // Recording state: the overlay is shown with the microphone icon and the release-to-send
        // text.
        if (mView_im_details_record_view.getVisibility() != View.VISIBLE) {
            mView_im_details_record_view.setVisibility(View.VISIBLE);
        }
        mTV_im_input_record_content.setText(R.string.im_details_record_up_finish);
        mRl_im_details_record_icon.setVisibility(View.VISIBLE);

        mIV_im_details_record_cancle_icon.setVisibility(View.GONE);
        //取消
        mTV_im_details_record_text.setTextColor(mAppCompatActivity.getResources().getColor(R.color.hh_color_b));
        mTV_im_details_record_text.setText(R.string.im_details_record_scroll_up_cancle);
    }

    private void scrollRecordCancleUI() {
        // Cancel state: the microphone icon is replaced by the cancel icon and the hint turns red.
        mTV_im_input_record_content.setText(R.string.im_details_record_up_cancle);
        mRl_im_details_record_icon.setVisibility(View.GONE);
        mIV_im_details_record_cancle_icon.setVisibility(View.VISIBLE);
        //取消
        mTV_im_details_record_text.setTextColor(mAppCompatActivity.getResources().getColor(R.color.hh_color_r));
        mTV_im_details_record_text.setText(R.string.im_details_record_up_cancle);
    }

    private void submitIMRecordPath() {
        // A recording under one whole second is refused with a toast. Example: released after 0.9
        // s the counter is still 0, so nothing is sent.
        if (iCurrentRecordTime < 1) {
            showToastInFragmentByConten("录音时间太短");
        } else {
            LogWriter.e("im_detail_record", "---------submitIMRecordPath-------");
            onIMRecordSend(mRecorderAndPlayUtil.getRecorderPath(), iCurrentRecordTime);
        }
    }

    private void delIMRecordPath() {
        // Deletes the file at the recorder's last path if it exists; errors are ignored.
        String mp3Path = mRecorderAndPlayUtil.getRecorderPath();
        if (!(TextUtils.isEmpty(mp3Path))) {
            try {
                File mFile = new File(mp3Path);
                if (mFile != null) {
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void showRecordTimeUI(int time) {
        // Formats seconds as minutes and seconds with a fixed 00 for minutes. Example: 7 shows
        // 00:07 and 42 shows 00:42; the handler stops at 60 instead of showing it, so 00:59 is the
        // largest value.
        StringBuffer sb = new StringBuffer();
        sb.append("00:");
        if (time <= 9) {
            sb.append("0");
        }
        sb.append(time);
        mTV_im_details_record_time.setText(sb.toString());
    }

    private void showRecordDecibelUI(int volumeValue) {
    }

    @Override
    public void onRecordVolumeValue(int volumeValue) {
        showRecordDecibelUI(volumeValue);
    }

    @Override
    public void playOnErrorListener(String msgId) {
        LogWriter.e("im_detail_play", "---------playOnErrorListener-------");
        if (!TextUtils.isEmpty(msgId)) {
            try {
                stopIMItemPlayInfo(mIMPlayerItem.get(msgId));
                mIMPlayerItem.remove(msgId);
            } catch (Exception e) {
                LogWriter.e("im_detail_play", "---------playOnErrorListener------Exception-");
            }
        }
    }

    @Override
    public void playOnCompleteListener(String msgId) {
        LogWriter.e("im_detail_play", "---------playOnCompleteListener-------");
        if (!TextUtils.isEmpty(msgId)) {
            try {
                stopIMItemPlayInfo(mIMPlayerItem.get(msgId));
                mIMPlayerItem.remove(msgId);
            } catch (Exception e) {
                LogWriter.e("im_detail_play", "---------playOnCompleteListener------Exception-");
            }
        }
    }

    @Override
    public void playOnStartListener(String msgId) {
        LogWriter.e("im_detail_play", "---------playOnStartListener-------");
        if (!TextUtils.isEmpty(msgId)) {
            try {
                startIMItemPlayInfo(mIMPlayerItem.get(msgId));
            } catch (Exception e) {
                LogWriter.e("im_detail_play", "---------playOnStartListener------Exception-");
            }
        }
    }

    /**
     * auto play at at footer
     *
     * @param msgid
     */
    @Override
    public void autoStartIMMediaPlayOtherSoundItem(String msgid) {
        // Called by the player to play the next queued voice message. The adapter position of the
        // id is looked up; -1 means the message is not in the list, and a toast reports the file
        // as missing.
        LogWriter.e("im_detail_play", "---------autoStartIMMediaPlayOtherSoundItem------msgid---:" + msgid);
        int position = mRefreshAdapter.getItemPositionByMsgId(msgid);
        LogWriter.e("im_detail_play", "---------autoStartIMMediaPlayOtherSoundItem------position---:" + position);
        if (position > -1) {
            playOtherRecordMsgByPosition(position);
        } else {
            showToastInFragmentByConten("文件不存在");
        }
    }

    private void startIMItemPlayInfo(RecyclerView.ViewHolder viewHolder) {
        // Voice items from the other user also get their status view refreshed when playback
        // starts.
        if (viewHolder != null) {
            if (viewHolder instanceof MeSoundViewHolder) {
                MeSoundViewHolder meSoundViewHolder = (MeSoundViewHolder) viewHolder;
                meSoundViewHolder.startRecordAndPlayerAnimation();
            } else if (viewHolder instanceof OtherSoundViewHolder) {
                OtherSoundViewHolder otherSoundViewHolder = (OtherSoundViewHolder) viewHolder;
                otherSoundViewHolder.startRecordAndPlayerAnimation();
                otherSoundViewHolder.updateOtherSoundViewStatus();
            }
        }
    }

    private void stopIMItemPlayInfo(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            if (viewHolder instanceof MeSoundViewHolder) {
                MeSoundViewHolder meSoundViewHolder = (MeSoundViewHolder) viewHolder;
                meSoundViewHolder.stopRecordAndPlayerAnimation();
            } else if (viewHolder instanceof OtherSoundViewHolder) {
                OtherSoundViewHolder otherSoundViewHolder = (OtherSoundViewHolder) viewHolder;
                otherSoundViewHolder.stopRecordAndPlayerAnimation();
            }
        }
    }

    private RecyclerView.ViewHolder getIMItemViewHolderByPosition(int position) {
        // RecyclerView children are only the attached views, so the child index is the adapter
        // position minus the first visible position. Example: first visible 10 and position 13
        // give child 3. Both branches compute the same index; a failing lookup is caught and
        // yields null.
        RecyclerView.ViewHolder mViewHolder = null;
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        LogWriter.e("im_detail_play", "---------firstItemPosition-------:" + String.valueOf(firstItemPosition));
        try {
            if (firstItemPosition == 0) {
                LogWriter.e("im_detail_play", "--------- not man ping -------");
                View mView = rv_im_detail_view.getChildAt(position);
                mViewHolder = rv_im_detail_view.getChildViewHolder(mView);
            } else {
                LogWriter.e("im_detail_play", "---------man ping -------");
                View mView = rv_im_detail_view.getChildAt(position - firstItemPosition);
                mViewHolder = rv_im_detail_view.getChildViewHolder(mView);
            }
        } catch (Exception e) {
            LogWriter.e("im_detail_play", "---------man ping ----Exception---");
        }
        return mViewHolder;
    }

    private IMMessageDetails getIMItemDataByPosition(int position) {
        return mRefreshAdapter.getItemDataByPosition(position);
    }

    public void playMeRecordMsgByPosition(int position) {
        // Pressing the item that is already playing stops it and returns; pressing another item
        // stops the current one and starts the new one. The holder at the position must be a
        // MeSoundViewHolder, otherwise the file counts as missing.
        LogWriter.e("im_detail_play", "----me-----position-------:" + String.valueOf(position));
        if (IMMediaPlayUtils.getInstance().isPlayingPlayer()) {
            IMMediaPlayUtils.getInstance().stopMediaPlayByPathToMe();
            if (IMMediaPlayUtils.getInstance().getiPlayingPosition() == position) {
                LogWriter.e("im_detail_play", "--me-------stop-------:" + String.valueOf(position));
                return;
            }
        }
        LogWriter.e("im_detail_play", "----me-----start-------");
        RecyclerView.ViewHolder mViewHolder = getIMItemViewHolderByPosition(position);
        IMMessageDetails mItemData = null;
        if (mViewHolder != null) {
            if (mViewHolder instanceof MeSoundViewHolder) {
                mItemData = getIMItemDataByPosition(position);
            }
        }
        if (mItemData != null) {
            String msgId = mItemData.getMsgId();
            String localPath = "";
            String serverPath = "";
            // The stored content JSON gives the local path and the server address; a parse failure
            // leaves both empty and leads to the missing-file toast.
            try {
                Gson mGson = new Gson();
                ContentBean contentBean = mGson.fromJson(mItemData.getContent(), ContentBean.class);
                if (contentBean != null) {
                    localPath = contentBean.getLocalpath();
                    serverPath = contentBean.getAudio();
                }
            } catch (Exception e) {
            }
            LogWriter.e("im_detail_play", "---------------me------------localPath:" + localPath + "<>serverPath:" + serverPath);
            //playpath
            if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(serverPath)) {
                showToastInFragmentByConten("文件不存在");
            } else {
                // The local file is preferred; when it is missing a toast says so and the server
                // address is played instead.
                if (!checkLocalSoundFile(localPath)) {
                    localPath = serverPath;
                }
                LogWriter.e("im_detail_play", "---------------me------------playpath:" + localPath);
                mIMPlayerItem.put(msgId, mViewHolder);
                //start
                LogWriter.e("im_detail_play", "---------------me------------path:" + localPath);
                IMMediaPlayUtils.getInstance().startMediaPlayByPathToMe(position, msgId, localPath);
            }

        } else {
            showToastInFragmentByConten("文件不存在");
        }
    }

    public void setAutoOrderPlayOtherRecordMsg(String msgId) {
        // Tells the player which message to continue automatic playback from.
        LogWriter.e("im_detail_play", "-----setAutoOrderPlayOtherRecordMsg-----msgId--:" + String.valueOf(msgId));
        IMMediaPlayUtils.getInstance().setIMOtherSoundPlayingQueue(msgId);
    }

    public void playOtherRecordMsgByPosition(int position) {
        // Same toggle as for own messages, but only the server address is played and the holder
        // must be an OtherSoundViewHolder.
        LogWriter.e("im_detail_play", "-----other----position-------:" + String.valueOf(position));
        if (IMMediaPlayUtils.getInstance().isPlayingPlayer()) {
            IMMediaPlayUtils.getInstance().stopMediaPlayByPathToMe();
            if (IMMediaPlayUtils.getInstance().getiPlayingPosition() == position) {
                LogWriter.e("im_detail_play", "---other------stop-------:" + String.valueOf(position));
                return;
            }
        }
        LogWriter.e("im_detail_play", "------other---start-------");
        RecyclerView.ViewHolder mViewHolder = getIMItemViewHolderByPosition(position);
        IMMessageDetails mItemData = null;
        if (mViewHolder != null) {
            if (mViewHolder instanceof OtherSoundViewHolder) {
                mItemData = getIMItemDataByPosition(position);
            }
        }
        if (mItemData != null) {
            String msgId = mItemData.getMsgId();
            String serverPath = "";
            try {
                Gson mGson = new Gson();
                ContentBean mContentBean = mGson.fromJson(mItemData.getContent(), ContentBean.class);
                if (mContentBean != null) {
                    serverPath = mContentBean.getAudio();
                }
            } catch (Exception e) {
            }
            mIMPlayerItem.put(msgId, mViewHolder);
            //start
            IMMediaPlayUtils.getInstance().startMediaPlayByPathToOther(position, msgId, serverPath);
            // Scrolls one row past the played item so the next one shows, limited to the last row.
            // Example: 10 rows and position 8 scroll to 9; position 9 also scrolls to 9.
            if (mRefreshAdapter.getItemCount() > position + 1) {
                rv_im_detail_view.scrollToPosition(position + 1);
            } else {
                rv_im_detail_view.scrollToPosition(mRefreshAdapter.getItemCount() - 1);
            }
        } else {
            showToastInFragmentByConten("文件不存在");
        }
    }

    private boolean checkLocalSoundFile(String localPath) {
        // Returns true only for a non-empty path that names an existing file, and shows a toast in
        // every other case.
        boolean isExist = false;
        if (TextUtils.isEmpty(localPath)) {
            showToastInFragmentByConten("本地文件丢失");
        } else {
            try {
                File mFile = new File(localPath);
                if (mFile != null && !(mFile.exists())) {
                    showToastInFragmentByConten("本地文件丢失");
                } else {
                    isExist = true;
                }
            } catch (Exception e) {
                showToastInFragmentByConten("本地文件丢失");
            }
        }
        return isExist;
    }

    //----------------------------------------------gift-----------------------------
    private GiftDialog mIMGiftDialog;

    @Override
    public void onGiftSend(Gift gift, int amount, User touser) {
        LogWriter.e("im_gift", "------onGiftSend------amount:" + String.valueOf(amount));
        if (gift != null) {
            AudienceGift mAudienceGift = new AudienceGift();
            mAudienceGift.fromUser = UserMgr.getInstance().getLoginUser();
            if (touser != null) {
                mAudienceGift.toUserInfo = touser.toUsers();
            }
            mAudienceGift.gift = gift;
            mAudienceGift.amount = amount;
            mAudienceGift.time = System.currentTimeMillis();
            mAudienceGift.gift_uuid = gift.gift_uuid;
            mAudienceGift.honoursData = UserMgr.getInstance().getLoginUser().honours;
            if (gift.type == 0) {
                //小礼物 添加礼物队列 开始执行动画
                im_gift_layout.addAudienceGift(mAudienceGift);
            } else {
                if (mIMGiftDialog != null) {
                    if (mIMGiftDialog.isShowing()) {
                        mIMGiftDialog.dismiss();
                    }
                }
                if (mIMGiftAnimationController == null) {
                    mIMGiftAnimationController = new IMGiftAnimationController(getActivity(), giftContentView, IMDetailsFragment.this);
                }
                mIMGiftAnimationController.addAnimation(mAudienceGift);
            }
        }
    }

    @Override
    public void addIMGiftCallbackView(AbstractMessage msg) {
        LogWriter.e("get_im_gift", "-------addIMGiftCallbackView-----type--------:" + (msg != null ? msg.msgType : null));
        if (msg != null) {
            if (msg instanceof GiftV2Message) {
                GiftV2Message v2Message = (GiftV2Message) msg;
                if (UserMgr.getInstance().getUid().equals(String.valueOf(v2Message.toUserId))) {
                    AudienceGift mAudienceGift = v2Message.toAudienceGift();
                    mAudienceGift.fromScoketGiftData = true;
                    if (mAudienceGift.gift.type == 0) {
                        //小礼物 添加礼物队列 开始执行动画
                        im_gift_layout.addAudienceGift(mAudienceGift);
                    } else {
                        if (mIMGiftDialog != null) {
                            if (mIMGiftDialog.isShowing()) {
                                mIMGiftDialog.dismiss();
                            }
                        }
                        if (mIMGiftAnimationController == null) {
                            mIMGiftAnimationController = new IMGiftAnimationController(getActivity(), giftContentView, IMDetailsFragment.this);
                        }
                        mIMGiftAnimationController.addAnimation(mAudienceGift);
                    }
                }
            }
        }
    }

    //----------------------------------------------chat-----------------------------

    /**
     * stop time heart beart
     */
    private void stopIMChatHeartBeatTimeParams() {
        // Cancels the heartbeat timer and task and clears both fields; calling it without a
        // running heartbeat does nothing.
        try {
            if (chatHeartBeatTimer != null) {
                chatHeartBeatTimer.cancel();
            }
        } catch (Exception e) {
        } finally {
            chatHeartBeatTimer = null;
        }
        try {
            if (mIMChatHeartBeatTask != null) {
                mIMChatHeartBeatTask.cancel();
            }
        } catch (Exception e) {
        } finally {
            mIMChatHeartBeatTask = null;
        }
    }

    /**
     * start time heart beart
     */
    private void startIMChatHeartBeatTime() {
        // The first heartbeat runs after 3 ms; the period is nextTimeout as read now, so a value
        // changed later is used only on the next start.
        chatHeartBeatTimer = new Timer();
        mIMChatHeartBeatTask = new IMChatHeartBeatTask();
        chatHeartBeatTimer.schedule(mIMChatHeartBeatTask, 3, nextTimeout);
    }

    /**
     * start timer
     */
    private void startImChatTimeTask() {
        // ------------取消
        try {
            if (chatIMChatTimer != null) {
                chatIMChatTimer.cancel();
            }
        } catch (Exception e) {
        } finally {
            chatIMChatTimer = null;
        }
        try {
            if (mIMChatTimerTask != null) {
                mIMChatTimerTask.cancel();
            }
        } catch (Exception e) {
        } finally {
            mIMChatTimerTask = null;
        }
        // ------------启动
        chatIMChatTimer = new Timer();
        mIMChatTimerTask = new IMChatTimerTask();
        chatIMChatTimer.schedule(mIMChatTimerTask, 0, 1 * 1000);
    }

    /**
     * stop chat timer
     */
    private void stopIMChatTimeTask() {
        // Also drops tick messages already queued in MyIMChatHandler, so the clock stops at once.
        try {
            if (chatIMChatTimer != null) {
                chatIMChatTimer.cancel();
            }
        } catch (Exception e) {
        } finally {
            chatIMChatTimer = null;
        }
        try {
            if (mIMChatTimerTask != null) {
                mIMChatTimerTask.cancel();
            }
        } catch (Exception e) {
        } finally {
            mIMChatTimerTask = null;
        }
        try {
            if (mMyIMChatHandler != null) {
                mMyIMChatHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示chat ui model
     */
    private void showIMChatViewUI() {
        // Runs only when the panel is hidden, so repeated success updates do not reset the clock
        // of a call in progress.
        if (mView_im_details_chat_layout.getVisibility() != View.VISIBLE) {
            mView_im_details_chat_layout.setVisibility(View.VISIBLE);
            mIV_im_chat_stop.setVisibility(View.VISIBLE);
            mTV_im_chat_text.setText("挂断");
            mTV_im_chat_record_time.setText("00:00");
            iImChatTime = 0;
            startImChatTimeTask();
        }
    }

    /**
     * 更新时间
     */
    private void updateIMChatTime() {
        // Adds one second and shows the total through TimeUtil.getHSMFormat.
        iImChatTime++;
        mTV_im_chat_record_time.setText(TimeUtil.getHSMFormat(iImChatTime));
    }

    /**
     * 隐藏图聊
     */
    private void hideIMChatViewUI() {
        // The clock is stopped even when the panel was already hidden.
        if (mView_im_details_chat_layout.getVisibility() != View.GONE) {
            mView_im_details_chat_layout.setVisibility(View.GONE);
            mIV_im_chat_stop.setVisibility(View.GONE);
            mTV_im_chat_text.setText("约聊");
        }
        stopIMChatTimeTask();
    }

    /**
     * 根据数据显示不同的状态
     *
     * @param status
     */
    public void showChatUIByStatus(int status) {
        // Stores the value first. Failure and finish both return to mode -1, hide the panel and
        // stop the heartbeat, and failure also sets StatusController to 0; success shows the panel
        // and sets StatusController to 3. Other values are only stored.
        IMDetailsFragment.status = status;
        if (status == STATUS_LOAD_FAIL) {
            iCurrentUserPropertyType = -1;
            LogWriter.e("im_chat_ui", "--------STATUS_LOAD_FAIL-----");
            hideIMChatViewUI();
            stopIMChatHeartBeatTimeParams();
            try {
                StatusController.getInstance().setCurrentStatus(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == STATUS_LOAD_SUCCESS) {
            LogWriter.e("im_chat_ui", "--------STATUS_LOAD_SUCCESS-----");
            showIMChatViewUI();
            try {
                StatusController.getInstance().setCurrentStatus(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == STATUS_LOAD_FINISH) {
            iCurrentUserPropertyType = -1;
            LogWriter.e("im_chat_ui", "--------STATUS_LOAD_FINISH-----");
            hideIMChatViewUI();
            stopIMChatHeartBeatTimeParams();
        }
    }

    private void startImChat() {
        // Requests a call with the other user; on success a user dialog in the dueing state shows
        // the expiry time and call id from the reply. This method only opens that dialog; joining
        // the room happens in initIMChatInfo.
        if (mUserTakeGift != null && !TextUtils.isEmpty(strOtherId)) {
            PmPresent.getInstance().getDueChat(new JSONResponse() {
                @Override
                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                    if (errCode == 0) {
                        int expireTime = json.optInt("expireTime");
                        long chatId = json.optLong("chatId");
                        ConferenceStatus conferenceStatus = new ConferenceStatus();
                        conferenceStatus.expireTime = expireTime;
                        conferenceStatus.chatId = chatId;
                        Users users = mUserTakeGift.toUsers();
                        users.userStatus = conferenceStatus;
                        NewUserDialog dialog = new NewUserDialog(getContext(), users,
                                new LiveInfo(), false, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DUEING, System.currentTimeMillis());
                        dialog.show();
                    } else {
                        showToastInFragmentByConten(msg);
                    }
                }
            }, strOtherId);
        } else {
            showToastInFragmentByConten("约聊失败");
        }

    }

    private ObServerMessage mChatObServerMessage;
    private ActionMessage otherUserActionMessage;

    private void initIMChatInfo(ObServerMessage obServerMessage) {
        // A new streaming manager is created for each join, after the one of an earlier join is
        // destroyed. onDestroyView destroys it only if one exists.
        if (mRTCStreamingManager != null) {
            mRTCStreamingManager.destroy();
        }
        mRTCStreamingManager = StreamingManagerFactory.createRTCStreamingManager(getContext(), null);
        // A null join message leaves the new streaming manager created but joins nothing.
        if (obServerMessage != null) {
            mChatObServerMessage = obServerMessage;
            initSuccessStatus(mChatObServerMessage);
        }
    }

    private void initSuccessStatus(final ObServerMessage chatMsg) {
        // Order: leave any dispatcher room for this call id, join it again, start capture, and
        // start the conference on a background thread after 3 seconds. The screen then enters mode
        // 1 and the heartbeat is restarted. An exception here is reported as a failed status
        // through the handler; the finally block starts the conference even if the sleep is
        // interrupted.
        try {
            LogWriter.e("im_chat", "---------initSuccessStatus--------------start---");
            iCurrentChatId = chatMsg.chatId;
            chatTryNumber = 0;
            MessageDispatcher.getInstance().onDestroy(String.valueOf(iCurrentChatId));
            //连麦之前如果没有加入房间
            MessageDispatcher.getInstance().joinRoom(String.valueOf(iCurrentChatId));
            mRTCStreamingManager.startCapture();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TimeUnit.SECONDS.sleep(3);//延时3秒
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        initChat(UserMgr.getInstance().getUid(), chatMsg.qiniu.roomName, chatMsg.qiniu.roomToken);
                    }
                }
            });
            iCurrentUserPropertyType = 1;//判断是不是在约会聊天
            stopIMChatHeartBeatTimeParams();
            startIMChatHeartBeatTime();
            LogWriter.e("im_chat", "---------initSuccessStatus--------------end---");
        } catch (Exception e) {
            LogWriter.e("im_chat", "---------initSuccessStatus--------------Exception---:" + e.getMessage());
            LogWriter.e("im_chat", "---------initSuccessStatus--------------IMChatStatusHandler---");
            Message msg = Message.obtain();
            msg.what = HANDLER_WHAT_CHAT_STATUS_FLAG;
            msg.arg1 = STATUS_LOAD_FAIL;
            IMChatStatusHandler.sendMessage(msg);
        }
    }

    private void initChat(final String id, final String name, final String token) {

        LogWriter.e("im_chat", "----------initChat------id:" + id + ",-----------" +
                "name:" + name);
        // The results are posted to IMChatStatusHandler, so the screen changes run on that
        // handler's thread rather than on the callback's thread.
        mRTCStreamingManager.startConference(id, name, token, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                LogWriter.e("im_chat", "---------initChat---------onStartConferenceSuccess-----IMChatStatusHandler---");
                chatTryNumber = 0;
                Message msg = Message.obtain();
                msg.what = HANDLER_WHAT_CHAT_STATUS_FLAG;
                msg.arg1 = STATUS_LOAD_SUCCESS;
                IMChatStatusHandler.sendMessage(msg);
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                // Failure code 1016 is retried after a 3 second sleep on the callback's thread, at
                // most three times, so up to four attempts in total. Any other code, or a fourth
                // failure, is reported as a failed status.
                if (errorCode == 1016 && chatTryNumber < 3) {
                    chatTryNumber++;
                    try {
                        TimeUnit.SECONDS.sleep(3);//延时3秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        initChat(id, name, token);
                    }
                } else {
                    LogWriter.e("im_chat", "---------initChat---------onStartConferenceFailed-----IMChatStatusHandler-----errorCode:" + errorCode);
                    Message msg = Message.obtain();
                    msg.what = HANDLER_WHAT_CHAT_STATUS_FLAG;
                    msg.arg1 = STATUS_LOAD_FAIL;
                    IMChatStatusHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * ismineQuit is true when this user ends the call, and the server is then told with the call
     * id; it is false when the other side ended it.
     */
    public void stopChat(boolean ismineQuit) {
        stopConference();
        if (ismineQuit) {
            PmPresent.getInstance().getStopChat(null, iCurrentChatId);
        }
    }

    private void stopConference() {
        // Stops capture and the conference on a worker thread; exceptions, such as a manager that
        // was never created, are printed and ignored.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mRTCStreamingManager.stopCapture();
                    mRTCStreamingManager.stopConference();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object data) {
        // Called by the due-message observable; data is cast to ObServerMessage, and its type
        // selects the action.
        ObServerMessage ob = (ObServerMessage) data;
        LogWriter.e("im_chat", "----------------update--------------type:" + ob.type);
        switch (ob.type) {
            // A join message (re)creates the streaming manager and joins the call it describes.
            case "join_room":
                initIMChatInfo(ob);
                break;
            case "pmfragment_stop_due":
                if (status == STATUS_LOAD_SUCCESS) {
                    // Stops the chat on the UI thread, and only while one runs (the stored status
                    // is STATUS_LOAD_SUCCESS).
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopChat(true);
                        }
                    });
                }
                break;
            case "scoket_reconnection_refersh_status":
                // After a socket reconnection the call status is fetched again and passed to
                // DueMessageUtils.chatUserStatus as a chat_user_status message.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PmPresent.getInstance().getChatStatus(iCurrentChatId, new JSONResponse() {
                            @Override
                            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                                if (errCode == 0) {
                                    ActionMessage actionMessage = MessageDistribute.paserChatUserStatusActionMessage(json);
                                    if (actionMessage != null) {
                                        DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("chat_user_status", actionMessage, actionMessage.chatId));
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case "chat_user_status":
                // Only updates for the current call id count. Status 1 reports success; 2 and 3
                // report the call finished and stop the conference without telling the server.
                if (ob != null && ob.actionMessage != null) {
                    if (ob.chatId == iCurrentChatId) {
                        otherUserActionMessage = ob.actionMessage;
                        LogWriter.e("im_chat", "---------------------actionMessage-----------status----------:" + String.valueOf(otherUserActionMessage.status));
                        switch (otherUserActionMessage.status) {
                            case 1:
                                LogWriter.e("im_chat", "---------ObServerMessage-----IMChatStatusHandler---------1111111111111111------------");
                                Message msg1 = Message.obtain();
                                msg1.what = HANDLER_WHAT_CHAT_STATUS_FLAG;
                                msg1.arg1 = STATUS_LOAD_SUCCESS;
                                IMChatStatusHandler.sendMessage(msg1);
                                break;
                            case 2:
                            case 3:
                                LogWriter.e("im_chat", "---------ObServerMessage-----IMChatStatusHandler---------3333333333333333333------------");
                                Message msg3 = Message.obtain();
                                msg3.what = HANDLER_WHAT_CHAT_STATUS_FLAG;
                                msg3.arg1 = STATUS_LOAD_FINISH;
                                IMChatStatusHandler.sendMessage(msg3);
                                stopChat(false);
                                break;
                        }
                    }
                }
                break;
            case "cancel-due-chat":
                break;
        }
    }

    /**
     * Handles requests from list items on the main thread; the weak reference lets the fragment be
     * collected while messages are still queued. Code 2000 appends new rows, 2002 and 2003 play a
     * voice item only in modes -1 and 4, and 2001 shows the text sent with the message.
     */
    public static class MyIMResponseHandler extends Handler {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public MyIMResponseHandler(IMDetailsFragment fragment) {
            fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            LogWriter.e("IMDetailsFragment", "-------------handler --------" + String.valueOf(msg.what));
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.what) {
                        case HANDLER_WHAT_RESPONSE_UPDATE_LASTTIME_FLAG:
                            fragmentRef.get().addIMMsgLastDataByCid();
                            break;
                        case HANDLER_WHAT_PLAY_RECORD_ME_FLAG:
                            if (fragmentRef.get() != null) {
                                if ((fragmentRef.get().iCurrentUserPropertyType == -1) || (fragmentRef.get().iCurrentUserPropertyType == 4)) {
                                    fragmentRef.get().playMeRecordMsgByPosition(msg.getData().getInt("position"));
                                } else {
                                    fragmentRef.get().showToastInIMFragmentByType(fragmentRef.get().iCurrentUserPropertyType, 0, "");
                                }
                            }
                            break;
                        case HANDLER_WHAT_PLAY_RECORD_OTHER_FLAG:
                            if (fragmentRef.get() != null) {
                                if ((fragmentRef.get().iCurrentUserPropertyType == -1) || (fragmentRef.get().iCurrentUserPropertyType == 4)) {
                                    // The message id sets the automatic playback queue before the
                                    // item at the given position is played.
                                    fragmentRef.get().setAutoOrderPlayOtherRecordMsg(msg.getData().getString("msg_id"));
                                    fragmentRef.get().playOtherRecordMsgByPosition(msg.getData().getInt("position"));
                                } else {
                                    fragmentRef.get().showToastInIMFragmentByType(fragmentRef.get().iCurrentUserPropertyType, 0, "");
                                }
                            }
                            break;
                        case HANDLER_WHAT_SHOW_TOAST_FLAG:
                            fragmentRef.get().showToastInIMFragmentByType(-1, 0, msg.getData().getString("msg"));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Runs once per recording tick. At 60 seconds or more the stop is marked as the time limit (2)
     * and the recording is stopped, so the recorder's end message sends the file; otherwise the
     * time is shown.
     */
    public static class MyRecordHandler extends Handler {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public MyRecordHandler(IMDetailsFragment fragment) {
            this.fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.what) {
                        case HANDLER_WHAT_RECORD_UPDATE_TIME_FLAG:
                            if (iCurrentRecordTime >= iMaxRecordTime) {
                                fragmentRef.get().iFinishRecordByFlag = 2;
                                fragmentRef.get().stopIMRecord();
                            } else {
                                fragmentRef.get().showRecordTimeUI(iCurrentRecordTime);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Applies call status values on its own thread so timer and call callbacks never change views
     * directly.
     */
    public static class MyIMChatStatusHandler extends Handler {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public MyIMChatStatusHandler(IMDetailsFragment fragment) {
            this.fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.what) {
                        case HANDLER_WHAT_CHAT_STATUS_FLAG:
                            fragmentRef.get().showChatUIByStatus(msg.arg1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Turns each call clock tick into one increment of the shown time.
     */
    public static class MyIMChatHandler extends Handler {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public MyIMChatHandler(IMDetailsFragment fragment) {
            this.fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.what) {
                        case HANDLER_WHAT_CHAT_TIME_FLAG:
                            fragmentRef.get().updateIMChatTime();
                            break;
                    }
                }
            }
        }
    }

    private void gotoSubjectDetailFragment(String strSubjectId) {
        // An empty subject id is ignored; during a call the user must confirm, which stops the
        // call before the subject opens.
        if (!TextUtils.isEmpty(strSubjectId)) {
            if (iCurrentUserPropertyType == 1) {
                showExitIMChatDialog("确定退出约聊吗?", false, 2, strSubjectId);
            } else {
                NavigationController.gotoSubjectDetailFragment(mAppCompatActivity, strSubjectId, false);
            }
        }
    }


    /**
     * Opens the subject whose id comes in msg.obj, converted with String.valueOf.
     */
    public static class MyIMGotoOtherFragmentHandler extends Handler {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public MyIMGotoOtherFragmentHandler(IMDetailsFragment fragment) {
            fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    switch (msg.what) {
                        case HANDLER_WHAT_GOTO_OTHER_FRAGMENT:
                            fragmentRef.get().gotoSubjectDetailFragment(String.valueOf(msg.obj));
                            break;
                    }
                }
            }
        }
    }

    private class IMChatHeartBeatTask extends TimerTask {
        /**
         * Each run asks the server to keep the call alive; a positive nextTimeout in the reply, in
         * seconds, is stored as milliseconds.
         */
        @Override
        public void run() {
            PmPresent.getInstance().getChatHeartBeat(new JSONResponse() {
                @Override
                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                    if (errCode == 0) {
                        int time = json.optInt("nextTimeout");
                        if (time > 0) {
                            if (time != nextTimeout) {
                                nextTimeout = time * 1000;
                            }
                        }
                    }
                }
            }, iCurrentChatId);
        }
    }

    private class IMChatTimerTask extends TimerTask {
        /**
         * Runs on the timer thread and only posts a message, so the clock view is updated on the
         * handler's thread.
         */
        @Override
        public void run() {
            mMyIMChatHandler.sendEmptyMessage(HANDLER_WHAT_CHAT_TIME_FLAG);
        }
    }

    /**
     * Holds the fragment weakly so a pending timer does not keep a closed screen alive; it stops
     * counting once the fragment is collected.
     */
    public static class RecordTimeTask extends TimerTask {
        private final WeakReference<IMDetailsFragment> fragmentRef;

        public RecordTimeTask(IMDetailsFragment fragment) {
            fragmentRef = new WeakReference<IMDetailsFragment>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef != null) {
                if (fragmentRef.get() != null) {
                    // Runs on the timer thread. The counter is static and is read on the main
                    // thread by MyRecordHandler, so every instance shares it.
                    iCurrentRecordTime++;
                    fragmentRef.get().mMyRecordHandler.sendEmptyMessage(HANDLER_WHAT_RECORD_UPDATE_TIME_FLAG);
                }
            }
        }
    }

    /**
     * Modes 1, 2 and 3 show a fixed text from resources for the busy state, whatever
     * defaultContent is; -1, 4 and any other mode show defaultContent. showType 0 uses the normal
     * toast and any other value the middle-top toast.
     */
    public void showToastInIMFragmentByType(int userPropertyType, int showType, String defaultContent) {
        Resources mResources = getContext().getResources();
        String strContent = defaultContent;
        switch (userPropertyType) {
            case -1:
                strContent = defaultContent;
                break;
            case 1:
                strContent = mResources.getString(R.string.im_details_chating_msg);
                break;
            case 2:
                strContent = mResources.getString(R.string.im_details_teaming_msg);
                break;
            case 3:
                strContent = mResources.getString(R.string.im_details_conferencing_msg);
                break;
            case 4:
                strContent = defaultContent;
                break;
        }
        if (showType == 0) {
            showToastInFragmentByConten(strContent);
        } else {
            showToastMiddleTopFragmentByConten(strContent);
        }
    }

    //---------------initViewMode-------------------------------
    public EventListener mLiveClosedListener = new EventListener() {
        // A closed live session ends modes 2, 3 and 4 and returns the screen to mode -1.
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if (12289 == what) {
                if ((iCurrentUserPropertyType == 2) || (iCurrentUserPropertyType == 3) || (iCurrentUserPropertyType == 4)) {
                    iCurrentUserPropertyType = -1;
                }
            }
        }
    };
    /**
     * The end of a conference only ends mode 3.
     */
    public EventListener mLiveConferenceClosedListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if (12291 == what) {
                if (iCurrentUserPropertyType == 3) {
                    iCurrentUserPropertyType = -1;
                }
            }
        }
    };
    /**
     * Leaving as audience only ends mode 4.
     */
    public EventListener mLiveAudienceLeaveListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if (12290 == what) {
                if (iCurrentUserPropertyType == 4) {
                    iCurrentUserPropertyType = -1;
                }
            }
        }
    };
}
