package com.priviren.model.msg;

import android.content.Context;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.utils.LogWriter;
import com.base.utils.ThreadManager;
import com.google.gson.Gson;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.im.IMDetailsFragment;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.logic.UserMgr;
import com.priviren.media.RingtoneController;
import com.priviren.model.msg.api.ActionIMMessageCallback;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.GiftV2Message;
import com.priviren.model.msg.bean.IMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Private messages from the message channel: stores each one in the chat history and the
 * conversation list, keeps the unread total, and hands it to the open chat screen ("im_message_add")
 * on the main thread. Gift frames go to the "gift" callbacks.
 */
public class IMMessageDispatcher {
    private static final String TAG = "IMMessageDispatcher";

    private static volatile IMMessageDispatcher mInstance;

    private final Map<String, List<ActionMessageCallback>> mActionCallbacks = new ConcurrentHashMap<>();
    private final Map<String, List<ActionIMMessageCallback>> mGiftCallbacks = new ConcurrentHashMap<>();
    // True while a chat screen is open; IMDetailsFragment.strOtherId names its user.
    private volatile boolean bCurrentIMStatus;

    public static IMMessageDispatcher getInstance() {
        if (mInstance == null) {
            synchronized (IMMessageDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new IMMessageDispatcher();
                }
            }
        }
        return mInstance;
    }

    private IMMessageDispatcher() {
    }

    public synchronized void putActionCallback(String key, ActionMessageCallback callback) {
        List<ActionMessageCallback> list = mActionCallbacks.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mActionCallbacks.put(key, list);
        }
        list.add(callback);
    }

    public synchronized void removeActionCallback(String key, ActionMessageCallback callback) {
        List<ActionMessageCallback> list = mActionCallbacks.get(key);
        if (list != null) {
            list.remove(callback);
        }
    }

    public synchronized void putGiftActionCallback(String key, ActionIMMessageCallback callback) {
        List<ActionIMMessageCallback> list = mGiftCallbacks.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mGiftCallbacks.put(key, list);
        }
        list.add(callback);
    }

    public synchronized void removeGiftActionCallback(String key, ActionIMMessageCallback callback) {
        List<ActionIMMessageCallback> list = mGiftCallbacks.get(key);
        if (list != null) {
            list.remove(callback);
        }
    }

    public void setbCurrentIMStatus(boolean bCurrentIMStatus) {
        this.bCurrentIMStatus = bCurrentIMStatus;
    }

    /**
     * Sets the unread total from the conversation list.
     */
    public void updateIMUnReadCount() {
        int count = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getUnReadCountConversationList();
        IMMessageUtils.getInstance().setiUnReadIMCount(count);
    }

    /**
     * An "im_message_add" frame (IMBean JSON). Runs on the channel's thread.
     */
    public void onIMMessage(String frame) {
        IMBean bean = new Gson().fromJson(frame, IMBean.class);
        IMMsgBean msg = bean.getMsg();
        if (msg == null) {
            return;
        }
        Context context = HostApplication.getAppContext();
        IMMessageDetailsDBManager detailsDB = IMMessageDetailsDBManager.getInstance(context);
        String uid = UserMgr.getInstance().getUid();
        boolean fromMe = uid.equals(msg.getFromUserId());
        String otherId = fromMe ? msg.getToUserId() : msg.getFromUserId();
        if (fromMe) {
            // The server's copy of a message sent from here: the local row becomes sent.
            IMMessageDetails local = detailsDB.getIMMessageDeailsItemData(msg.getLocalMsgId());
            if (local != null) {
                local.setMsgId(msg.getMsgId());
                local.setState(IMBean.IM_STATUS_SENT);
                detailsDB.updateEntryByKey(local);
                return;
            }
        }
        IMUserBean other = bean.getUsers();
        boolean isOpen = bCurrentIMStatus && otherId.equals(IMDetailsFragment.strOtherId);
        boolean isUnRead = !fromMe && !isOpen;

        // A time divider goes before a message that comes 5 minutes or more after the last one,
        // as for sent messages.
        long lastTime = detailsDB.getLastCreateTimeByUserId(otherId);
        if (msg.getCreateTime() - lastTime >= 5 * 60) {
            IMMsgBean timeBean = new IMMsgBean(msg.getMsgId() + "t", msg.getFromUserId(), msg.getToUserId(),
                    IMBean.IM_TYPE_SYSTIME_CONTENT, msg.getCreateTime() - 1, "", 3, "");
            ContentBean timeContent = new ContentBean();
            timeContent.setText(String.valueOf(timeBean.getCreateTime()));
            timeBean.setContent(timeContent);
            IMMessageDetails timeDetails = new IMMessageDetails();
            timeDetails.setMsgEntry(timeBean, false);
            timeDetails.setMsgUserEntry(other);
            detailsDB.insertOrReplace(timeDetails);
        }
        IMMessageDetails details = new IMMessageDetails();
        details.setMsgUserEntry(other);
        details.setMsgEntry(msg, isUnRead);
        detailsDB.insertOrReplace(details);

        ConverMessageListDBManager converDB = ConverMessageListDBManager.getInstance(context);
        ConversationMessageList conversation = converDB.getOneConversationListByOthreId(otherId);
        int unread = 0;
        String iconState = "";
        if (conversation == null) {
            conversation = new ConversationMessageList();
        } else {
            unread = conversation.getUnreadCount();
            iconState = conversation.getIconState();
        }
        if (isUnRead) {
            unread++;
        } else {
            iconState = "clear";
        }
        conversation.setMsgEntry(msg, msg.getFromUserId(), unread, msg.getCreateTime(), iconState);
        conversation.setMsgUserEntry(other);
        converDB.saveConverMessageListData(conversation);
        updateIMUnReadCount();

        String text = msg.getContent() != null && msg.getContent().getText() != null ? msg.getContent().getText() : "";
        final IMMessage imMessage = new IMMessage(msg.getFromUserId(), msg.getToUserId(), msg.getCreateTime(),
                msg.getMsgId(), msg.getMsgType(), text);
        imMessage.setMessageActionType("im_message_add");
        final boolean ring = isUnRead && AppLogic.OPEN_ALERT_STATUS;
        LogWriter.i(TAG, "im message " + msg.getMsgId() + " from " + msg.getFromUserId() + " unread " + isUnRead);
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ring) {
                    RingtoneController.playIMAcceptMusic();
                }
                List<ActionMessageCallback> list = mActionCallbacks.get("im_message_add");
                if (list != null) {
                    for (ActionMessageCallback callback : list) {
                        callback.callback(imMessage);
                    }
                }
            }
        });
    }

    /**
     * A gift frame, handed to the "gift" callbacks on the main thread.
     */
    public void onGiftMessage(final GiftV2Message message) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<ActionIMMessageCallback> list = mGiftCallbacks.get(message.msgType);
                if (list != null) {
                    for (ActionIMMessageCallback callback : list) {
                        callback.addIMGiftCallbackView(message);
                    }
                }
            }
        });
    }
}
