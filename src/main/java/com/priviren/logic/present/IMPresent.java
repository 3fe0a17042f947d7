/*
 * Builds and posts instant-message requests to the chat endpoints. A lazily created shared
 * instance exposes one generic sender that attaches the current user's token, the recipient, the
 * message type, a local message id and the content. The text, audio, image and video variants
 * serialize a RequestIMBean to JSON with the shared Gson and pass it on with a fixed type string.
 * A separate call posts a topic change for a user. Every request is asynchronous, and results are
 * delivered to the supplied JSONResponse.
 */
package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.google.gson.Gson;
import com.priviren.gsonbean.im.httpbean.RequestIMBean;
import com.priviren.logic.UserMgr;

public class IMPresent extends BasePresent {
    /**
     * Volatile so the double-checked null test in getInstance sees a fully constructed instance.
     */
    private static volatile IMPresent mIMPresent;
    /**
     * Static and shared by every instance; the constructor assigns it, so it is set before any
     * send method can run.
     */
    private static Gson mGson;

    public static IMPresent getInstance() {
        if (mIMPresent == null) {
            synchronized (LivePresent.class) {
                if (mIMPresent == null) {
                    mIMPresent = new IMPresent();
                }
            }
        }
        return mIMPresent;
    }

    public IMPresent() {
        mGson = new Gson();
    }

    /**
     * 发送IM消息
     *
     * @param response
     * @param toUserId
     * @param msgType
     * @param localMsgId
     * @param content
     */
    public void sendIMMessage(JSONResponse response, String toUserId, String msgType, String localMsgId, String content) {

        // The endpoint address is looked up by key in the inherited urls map, and the token is
        // read again on each call.
        String url = urls.get("chatsendImMessage");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("toUserId", toUserId);
        hp.put("msgType", msgType);
        hp.put("localMsgId", localMsgId);
        hp.put("content", content);
        HttpUtil.postAsync(url, hp, response);
    }


    public void sendMMessage_Text(JSONResponse response, String toUserId, String localMsgId, RequestIMBean bean) {
        String strContent = mGson.toJson(bean);
        LogWriter.e("im_request", "toUserId:" + toUserId + "<>localMsgId:" + localMsgId + "<>strContent:" + strContent);

        // The type string sent to the server is the only thing that differs between the four
        // variants.
        sendIMMessage(response, toUserId, "text", localMsgId, strContent);

    }

    public void sendMMessage_Audio(JSONResponse response, String toUserId, String localMsgId, RequestIMBean bean) {
        String strContent = mGson.toJson(bean);
        LogWriter.e("im_audio_json", strContent);
        sendIMMessage(response, toUserId, "audio", localMsgId, strContent);
    }


    public void sendMMessage_Image(JSONResponse response, String toUserId, String localMsgId, RequestIMBean bean) {
        String strContent = mGson.toJson(bean);
        sendIMMessage(response, toUserId, "image", localMsgId, strContent);
    }

    public void sendMMessage_Video(JSONResponse response, String toUserId, String localMsgId, RequestIMBean bean) {
        String strContent = mGson.toJson(bean);
        sendIMMessage(response, toUserId, "video", localMsgId, strContent);
    }


    public void changeIMMessageTopic(String strUserId, JSONResponse response) {
        String url = urls.get("chatchangeImTopic");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", strUserId);
        HttpUtil.postAsync(url, hp, response);
    }

}
