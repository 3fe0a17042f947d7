package com.priviren.model.msg.due;

import android.app.Activity;
import android.os.Looper;

import com.base.host.ActivityManager;
import com.base.host.AppLogic;
import com.base.host.BaseFragment;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.utils.ThreadManager;
import com.priviren.dialog.AnchorConferenceNotifyDialog;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.fragment.im.IMDetailsFragment;
import com.priviren.logic.ConferenceRequestStatusController;
import com.priviren.media.RingtoneController;
import com.priviren.model.LiveInfo;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.ObServerMessage;

import java.util.Observable;

/**
 * Due-chat and conference events for the screens: every event reaches the observers as an
 * ObServerMessage, on the main thread. An incoming chat request shows the call card, a joined
 * chat opens the chat screen, and a conference invitation shows the answer dialog.
 */
public class DueMessageUtils extends Observable implements BellStatusApi {

    private static volatile DueMessageUtils mInstance;

    public static DueMessageUtils getInstance() {
        if (mInstance == null) {
            synchronized (DueMessageUtils.class) {
                if (mInstance == null) {
                    mInstance = new DueMessageUtils();
                }
            }
        }
        return mInstance;
    }

    private DueMessageUtils() {
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadManager.getInstance().getHandler().post(runnable);
        }
    }

    private static Activity getTopActivity() {
        BaseFragment page = ActivityManager.getInstance().peek();
        return page == null ? null : page.getActivity();
    }

    /**
     * Tells the observers; a conference invitation also opens its answer dialog.
     */
    @Override
    public void chatUserStatus(final ObServerMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if ("conference_notify".equals(message.type)) {
                    Activity activity = getTopActivity();
                    if (activity != null) {
                        new AnchorConferenceNotifyDialog(activity, message.actionMessage.user.conferenceData.expireTime,
                                message.actionMessage.live.liveId).show();
                    }
                }
                setChanged();
                notifyObservers(message);
            }
        });
    }

    /**
     * Someone asks this user for a due chat: the call card (accept / refuse, counting down the
     * caller's expire time) rings until answered.
     */
    @Override
    public void bellStartVibration(final ActionMessage beanMsg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getTopActivity();
                if (activity == null) {
                    return;
                }
                LiveInfo info = new LiveInfo();
                info.chatId = beanMsg.chatId;
                NewUserDialog dialog = new NewUserDialog(activity, beanMsg.user, info, false,
                        UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_CALLING, beanMsg.chatId);
                dialog.show();
                DueDialogUtils.getInstance().putCallingUserDialog(dialog);
            }
        });
    }

    /**
     * The chat was accepted: the ringing stops, the observers hear "join_room", and the chat
     * screen opens unless the one with this user is already open (it joins by itself).
     */
    @Override
    public void joinMessage(final ObServerMessage beanMsg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DueDialogUtils.getInstance().clearUserdialogs();
                boolean open = IMDetailsFragment.strCurrentIMMessage.length() > 0
                        && beanMsg.chatInfo.user.uid.equals(IMDetailsFragment.strOtherId);
                setChanged();
                notifyObservers(beanMsg);
                if (!open) {
                    BaseFragment.ViewParam param = new BaseFragment.ViewParam();
                    param.type = "chat";
                    param.data = beanMsg;
                    Activity activity = getTopActivity();
                    NavigationController.gotoFragment(activity != null ? activity : HostApplication.getAppContext(),
                            IMDetailsFragment.class, param);
                }
            }
        });
    }

    /**
     * Recounts the unread messages (the messages badge and list follow).
     */
    @Override
    public void bellMessageSum() {
        IMMessageDispatcher.getInstance().updateIMUnReadCount();
    }

    /**
     * A due chat was asked for, answered or stopped: the message list and its count are read
     * again; with bell, the message sound plays first (when alerts are on).
     */
    public void insertMessageList(boolean bell) {
        if (bell && AppLogic.OPEN_ALERT_STATUS) {
            RingtoneController.playIMAcceptMusic();
        }
        bellMessageSum();
    }

    /**
     * The wait for a mic line ran out: this user no longer asks for one.
     */
    public void refershRequestLingStatus() {
        ConferenceRequestStatusController.getInstance().resetStatus();
    }

    public void onDestroy() {
        deleteObservers();
        DueDialogUtils.getInstance().clearUserdialogs();
    }
}
