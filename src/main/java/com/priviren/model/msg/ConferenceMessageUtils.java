/*
 * Links server-pushed conference actions to REST calls and to one shared conference request state,
 * through a lazily created singleton. joinRoom registers a single callback for five action types
 * with ActionMessageDispatcher. That callback sends each action to the join request, to
 * DueMessageUtils.chatUserStatus, or to this object's own observers through
 * refershConferenceStatus. Each remaining public method fires one ConferencePresent request; its
 * response either moves ConferenceRequestStatusController between waiting, connection, timeout and
 * idle states or shows the server message as a toast. liveId is kept from joinRoom until
 * onDestroy, which clears it and unregisters the same five keys, so the two calls are meant to be
 * paired.
 */
package com.priviren.model.msg;

import com.base.host.ActivityManager;
import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.base.utils.ThreadManager;
import com.base.utils.UIUtils;
import com.base.widget.conference.ConferenceRequestStatusObservable;
import com.priviren.logic.ConferenceRequestStatusController;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.ConferencePresent;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;

import java.util.Observable;

import org.json.JSONObject;

/**
 * Extends java.util.Observable so that observers added with addObserver receive the
 * ConferenceRequestStatusObservable objects passed to refershConferenceStatus.
 */
public class ConferenceMessageUtils extends Observable {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ConferenceMessageUtils mConferenceMessageUtils = null;
    //当前连麦liveId
    private String liveId = "";

    /**
     * Join modes that decide how the returned confStatus is checked and whether a failed join is
     * reported; DEFAULT is used for server-pushed joins and skips the status checks.
     */
    public enum joinConferenceAPI {
        OPEN_TYPE_DEFAULT,
        OPEN_TYPE_AUDIENCE,
        OPEN_TYPE_ANCHOR,
        OPEN_TYPE_RETRY
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static ConferenceMessageUtils getInstance() {
        if (mConferenceMessageUtils == null) {
            synchronized (ConferenceMessageUtils.class) {
                if (mConferenceMessageUtils == null) {
                    mConferenceMessageUtils = new ConferenceMessageUtils();
                }
            }
        }
        return mConferenceMessageUtils;
    }

    private ConferenceMessageUtils() {
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * onDestroy removes exactly these five keys, so an action type added here must also be removed
     * there.
     */
    public void joinRoom(String liveId) {
        this.liveId = liveId;
        ActionMessageDispatcher.getInstance().putActionCallback("join-conference", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().putActionCallback("conference-notify", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().putActionCallback("conference-status", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().putActionCallback("stop-conference", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().putActionCallback("refresh-live-users", mConferenceMessageCallback);
    }

    /**
     * One callback serves all five registered action types; an action type outside the switch
     * falls through with no effect.
     */
    private ActionMessageCallback mConferenceMessageCallback = new ActionMessageCallback() {
        @Override
        public void callback(ActionMessage message) {
            LogWriter.i("ConferenceMessageUtils", "ConferenceMessageUtils updateCallbackUI ACTION_MESSAGE_TYPE_JOIN_CONFERENCE");
            switch (message.actionType) {
                case "join-conference":
                    LogWriter.i("ConferenceMessageUtils", "ACTION_MESSAGE_TYPE_JOIN_CONFERENCE");
                    // Joins using the liveId carried in the pushed message, not the stored field.
                    joinConfetenceAfterActionMessageTypeJoinConference(message.live.liveId, joinConferenceAPI.OPEN_TYPE_DEFAULT);
                    break;
                case "conference-notify":
                    LogWriter.i("ConferenceMessageUtils", "ACTION_MESSAGE_TYPE_CONFERENCE_NOTIFY");
                    DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("conference_notify", message));
                    break;

                case "conference-status":
                    LogWriter.i("ConferenceMessageUtils", "ACTION_MESSAGE_TYPE_CONFERENCE_STATUS");
                    // The whole message is wrapped under the tag "stop-conference-status", while
                    // refresh-live-users wraps only message.data.
                    ConferenceRequestStatusObservable conferenceRequestStatusObservable = new ConferenceRequestStatusObservable("stop-conference-status", message);
                    refershConferenceStatus(conferenceRequestStatusObservable);
                    break;
                case "stop-conference":
                    LogWriter.i("ConferenceMessageUtils", "ACTION_MESSAGE_TYPE_STOP_CONFERENCE");
                    DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("stop-conference", message));
                    break;
                case "refresh-live-users":
                    LogWriter.i("ConferenceMessageUtils", "ACTION_MESSAGE_TYPE_REFRESH_LIVE_USERS");
                    refershConferenceStatus(new ConferenceRequestStatusObservable("refresh-live-users", message.data));
                    break;
            }
        }
    };

    /**
     * ActionMessageTypeConferenceNotify后   同意连麦协议   成功则切换为等待连麦状态
     */
    public void acceptConferenceAfterActionMessageTypeConferenceNotify(String userId, String liveId) {
        // Success moves the state to waiting; failure shows the server message on the top activity
        // and moves the state to timeout.
        ConferencePresent.getInstance().getAcceptConference(liveId, userId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    ConferenceRequestStatusController.getInstance().setConferenceWaitingStatus();
                } else {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                    ConferenceRequestStatusController.getInstance().setConferenceTimeoutStatus();
                }
            }
        });
    }

    /**
     * ActionMessageTypeJoinConference接收后  加入连麦协议    --如果失败   提示并结束连麦
     *
     * @param liveId
     */
    public void joinConfetenceAfterActionMessageTypeJoinConference(String liveId, final joinConferenceAPI conferenceAPI) {
        // On success the state becomes waiting first, then confStatus may abort the join before
        // the token is used. Example: in AUDIENCE mode, status 1 with fromUserId equal to the
        // current uid passes; status 2, or another user's id, posts stop-conference and returns.
        // ANCHOR checks only the status, and a response without confStatus skips both checks.
        ConferencePresent.getInstance().getJoinConference(liveId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    ConferenceRequestStatusController.getInstance().setConferenceWaitingStatus();
                    if (json.has("confStatus")) {
                        JSONObject object = json.optJSONObject("confStatus");
                        // A missing status reads as -1, which fails both the audience and the
                        // anchor check.
                        int status = object.optInt("status", -1);
                        String uid = object.optString("fromUserId", "");
                        if (conferenceAPI == joinConferenceAPI.OPEN_TYPE_AUDIENCE) {
                            if ((status == 0 || status == 1) && uid.equals(UserMgr.getInstance().getUid())) {

                            } else {
                                DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("stop-conference"));
                                return;
                            }
                        } else if (conferenceAPI == joinConferenceAPI.OPEN_TYPE_ANCHOR) {
                            if (status == 0 || status == 1) {

                            } else {
                                DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("stop-conference"));
                                return;
                            }
                        }
                    }
                    // The token is forwarded as a join_conference message only when the response
                    // holds a JSON object under "token".
                    JSONObject token = json.optJSONObject("token");
                    if (token != null && token instanceof JSONObject) {
                        DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage(token, "join_conference"));
                    }
                } else {
                    // A failed join shows a toast and posts stop-conference only when the mode is
                    // not RETRY and msg is non-null; in RETRY mode the failure is not reported.
                    if (conferenceAPI != joinConferenceAPI.OPEN_TYPE_RETRY) {
                        if (msg != null) {
                            UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                            DueMessageUtils.getInstance().chatUserStatus(new ObServerMessage("stop-conference", true));
                        }
                    } else if (conferenceAPI == joinConferenceAPI.OPEN_TYPE_RETRY) {
                    }
                }
            }
        });
    }

    /**
     * ActionMessageTypeConferenceNotify接收后  获取用户信息   进行对方用户状态更新
     */
    public void conferenceUserInfoByAnchor(String userId, String liveId, JSONResponse response) {
        // The caller's response is passed through unchanged; note that getUserInfoV2 takes the
        // response first, then userId and liveId.
        UserPresent.getInstance().getUserInfoV2(response, userId, liveId);
    }

    /**
     * 切换为连麦连接状态并上报连麦成功
     */
    public void conferenceSuccessAfterJoinConfetenceAPIInitChatSuccess(String liveId) {
        // The connection state is set before the request is sent, so it is already in place while
        // the success report is in flight.
        ConferenceRequestStatusController.getInstance().setConferenceConnectionStatus();
        ConferencePresent.getInstance().getConferenceSuccess(liveId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {

                } else {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                    ConferenceRequestStatusController.getInstance().setConferenceConnectionStatus();
                }
            }
        });
    }

    /**
     * 退出连麦  成功则切换为空闲状态
     *
     * @param liveId
     */
    public void conferenceQuitAfterConferenceSuccessAPI(String liveId) {
        // The state becomes idle only on success; a failure toast leaves it unchanged, and any
        // exception thrown while handling the response is swallowed.
        ConferencePresent.getInstance().getQuitConference(liveId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                try {
                    if (errCode == 0) {
                        ConferenceRequestStatusController.getInstance().setConferenceIDLEStatus();
                    } else {
                        UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends a null userId; success leaves the state alone, failure toasts and returns to idle. The
     * anchor variant below does the opposite: idle on success, toast only on failure.
     */
    public void conferenceRefuseConferenceForAudience(String liveId) {
        ConferencePresent.getInstance().getRefuseConference(liveId, null, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                } else {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                    ConferenceRequestStatusController.getInstance().setConferenceIDLEStatus();
                }
            }
        });
    }

    public void conferenceRefuseConferenceForAnchor(String liveId, String userId) {
        ConferencePresent.getInstance().getRefuseConference(liveId, userId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    ConferenceRequestStatusController.getInstance().setConferenceIDLEStatus();
                } else {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                }
            }
        });
    }

    /**
     * Clears liveId and unregisters the same callback under the five keys that joinRoom added.
     */
    public void onDestroy() {
        liveId = "";
        ActionMessageDispatcher.getInstance().removeActionCallback("join-conference", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().removeActionCallback("conference-notify", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().removeActionCallback("conference-status", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().removeActionCallback("stop-conference", mConferenceMessageCallback);
        ActionMessageDispatcher.getInstance().removeActionCallback("refresh-live-users", mConferenceMessageCallback);
    }

    /**
     * The caller's response runs first, before any state handling here. On success, expireTime (0
     * when absent) is read on a ThreadManager worker, so observers get "line_waiting" and the
     * state becomes waiting off the response thread.
     */
    public void conferenceAudienceCallRequest(String liveId, JSONResponse response) {
        ConferencePresent.getInstance().getAudienceCallRequest(liveId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (response != null) {
                    response.onJsonResponse(json, errCode, msg, cached);
                }
                if (errCode == 0) {
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            int expireTime = json.optInt("expireTime");
                            refershConferenceStatus(new ConferenceRequestStatusObservable("line_waiting", expireTime));
                            ConferenceRequestStatusController.getInstance().setConferenceWaitingStatus();
                        }
                    });
                } else {
                    // The two generic failure texts are shown as a "request sent" toast; any other
                    // server message is shown as is.
                    if (msg.equals("失败") || msg.equals("网络不给力哦~") ) {
                        UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), "请求已发送");
                    } else {
                        UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                    }
                }
            }
        });
    }

    /**
     * Success shows a sent toast and moves the state to waiting; failure only shows the server
     * message.
     */
    public void conferenceAnchorCallRequest(String liveId, String userId) {
        ConferencePresent.getInstance().getAnchorCallRequest(liveId, userId, new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), "请求已发送~");
                    ConferenceRequestStatusController.getInstance().setConferenceWaitingStatus();
                } else {
                    UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                }
            }
        });
    }

    /**
     * setChanged is required because Observable.notifyObservers does nothing unless the changed
     * flag is set; observers run synchronously on the calling thread.
     */
    public void refershConferenceStatus(ConferenceRequestStatusObservable observable) {
        super.setChanged();
        super.notifyObservers(observable);
    }
}
