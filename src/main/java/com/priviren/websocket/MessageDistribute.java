package com.priviren.websocket;

import android.text.TextUtils;

import com.base.host.HostApplication;
import com.base.utils.LogWriter;
import com.google.gson.Gson;
import com.priviren.gsonbean.GiftWebScoketBean;
import com.priviren.logic.UserMgr;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.priviren.model.msg.ActionMessageDispatcher;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.MessageDispatcher;
import com.priviren.model.msg.TipMessageUtils;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.GiftV2Message;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.bean.StartLiveNotifyMessage;
import com.priviren.model.msg.bean.tip.TipMessage;
import com.priviren.model.msg.due.DueMessageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * The message channel: one websocket to HostApplication.strWebsocketUrl, signed in with the
 * account's token. Each text frame is one JSON object whose "action" names its kind; the frame is
 * parsed here and handed to the dispatcher that owns that kind. The socket is opened again 3 s
 * after any failure or close.
 */
public class MessageDistribute {
    private static final String TAG = "MessageDistribute";
    private static final long RECONNECT_DELAY_SECONDS = 3;

    private static volatile MessageDistribute mInstance;

    private final OkHttpClient mClient;
    // Reconnects wait here, off the main thread.
    private final ScheduledExecutorService mScheduler;
    private WebSocket mWebSocket;
    private boolean bReconnectScheduled;
    // Set after the first open, so later opens count as reconnections.
    private boolean bOpenedBefore;

    public static MessageDistribute getInstance() {
        if (mInstance == null) {
            synchronized (MessageDistribute.class) {
                if (mInstance == null) {
                    mInstance = new MessageDistribute();
                }
            }
        }
        return mInstance;
    }

    private MessageDistribute() {
        mClient = new OkHttpClient.Builder()
                .pingInterval(30, TimeUnit.SECONDS)
                .build();
        mScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "MessageDistribute");
                thread.setDaemon(true);
                return thread;
            }
        });
        connect();
    }

    /**
     * Opens the socket unless one is open. Without an address or a token it only tries again
     * later.
     */
    private synchronized void connect() {
        if (mWebSocket != null) {
            return;
        }
        String token = UserMgr.getInstance().getToken();
        if (TextUtils.isEmpty(HostApplication.strWebsocketUrl) || TextUtils.isEmpty(token)) {
            scheduleReconnect();
            return;
        }
        String url = HostApplication.strWebsocketUrl;
        try {
            url += (url.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
        }
        LogWriter.i(TAG, "connect " + HostApplication.strWebsocketUrl);
        Request request = new Request.Builder().url(url).build();
        mWebSocket = mClient.newWebSocket(request, mListener);
    }

    private synchronized void scheduleReconnect() {
        if (bReconnectScheduled) {
            return;
        }
        bReconnectScheduled = true;
        mScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (MessageDistribute.this) {
                    bReconnectScheduled = false;
                }
                connect();
            }
        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Forgets a socket that closed or failed and plans the next one.
     */
    private synchronized void onSocketGone(WebSocket webSocket) {
        if (mWebSocket == webSocket) {
            mWebSocket = null;
            scheduleReconnect();
        }
    }

    /**
     * Sends one frame. False when no socket is open (rooms are joined again on the next open).
     */
    public synchronized boolean send(JSONObject frame) {
        if (mWebSocket == null) {
            return false;
        }
        return mWebSocket.send(frame.toString());
    }

    private final WebSocketListener mListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogWriter.i(TAG, "onOpen");
            boolean reconnected;
            synchronized (MessageDistribute.this) {
                reconnected = bOpenedBefore;
                bOpenedBefore = true;
            }
            MessageDispatcher.getInstance().rejoinRooms();
            if (reconnected) {
                // A chat in progress may have changed while the socket was down.
                DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("scoket_reconnection_refersh_status"));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                distribute(text);
            } catch (Exception e) {
                LogWriter.e(TAG, "bad frame " + text + " : " + e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onSocketGone(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onSocketGone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogWriter.e(TAG, "onFailure " + t);
            onSocketGone(webSocket);
        }
    };

    /**
     * Hands one frame to its owner by "action".
     */
    private void distribute(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        String action = json.optString("action");
        LogWriter.i(TAG, "frame " + action);
        switch (action) {
            case "im_message_add":
                IMMessageDispatcher.getInstance().onIMMessage(text);
                break;
            case "gift":
                GiftWebScoketBean giftBean = new Gson().fromJson(text, GiftWebScoketBean.class);
                GiftV2Message giftMessage = giftBean.toGiftV2Message();
                if (giftMessage != null) {
                    IMMessageDispatcher.getInstance().onGiftMessage(giftMessage);
                }
                break;
            case "tip":
                TipMessageUtils.getInstance().onTipMessage(TipMessage.paserTipMessage(json));
                break;
            case "start-live":
                ActionMessage liveMessage = paserActionMessage(json);
                liveMessage.startLiveNotifyMessage = new StartLiveNotifyMessage(json.optString("textHead"),
                        json.optString("textTail"), json.optString("getuiAction"), json.optString("link"));
                TipMessageUtils.getInstance().onStartLiveMessage(liveMessage);
                break;
            case "due-chat":
                ActionMessage dueMessage = paserActionMessage(json);
                // The call card counts down from the user's expire time.
                dueMessage.user.conferenceData.expireTime = json.optInt("expireTime");
                DueMessageUtils.getInstance().bellStartVibration(dueMessage);
                break;
            case "cancel-due-chat":
                DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("cancel-due-chat", paserActionMessage(json)));
                break;
            case "join_room":
                DueMessageUtils.getInstance().joinMessage(new ObServerMessage(json, "join_room"));
                break;
            case "chat_user_status":
                ActionMessage statusMessage = paserChatUserStatusActionMessage(json);
                DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("chat_user_status", statusMessage, statusMessage.chatId));
                break;
            default:
                // Conference actions and any other action someone registered for.
                ActionMessageDispatcher.getInstance().dispatch(paserActionMessage(json));
                break;
        }
    }

    /**
     * An action frame: actionType from "action", and the optional fromUserId, toUserId, text,
     * live, user, status, chatId and data.
     */
    private static ActionMessage paserActionMessage(JSONObject json) {
        ActionMessage message = new ActionMessage(json.optString("fromUserId"), json.optString("toUserId"), json.optString("text"));
        message.actionType = json.optString("action");
        message.live = new LiveInfo(json.optJSONObject("live"));
        message.user = new User(json.optJSONObject("user"));
        message.status = json.optInt("status");
        message.chatId = json.optLong("chatId");
        message.data = json.opt("data");
        return message;
    }

    /**
     * A chat's status, from a "chat_user_status" frame or the chat-status reply: chatId and
     * status (1 connected, 2/3 ended). Null for null.
     */
    public static ActionMessage paserChatUserStatusActionMessage(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActionMessage message = paserActionMessage(json);
        message.actionType = "chat_user_status";
        return message;
    }
}
