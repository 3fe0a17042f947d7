/*
 * Wraps the topic and subject (blog) endpoints. Each method looks up its address in the inherited
 * urls map, puts the current user's token and its own arguments into an HttpParam, and hands them
 * to HttpUtil. Reads such as topic lists and details go out as GET calls, while create, reply,
 * delete, listen and update go out as POST calls that report back through the supplied
 * JSONResponse. Gift purchase is the exception: it blocks the caller and returns the JSON result.
 * buyGiftNotify is a follow-up sent with no handler. Methods share no state beyond the lazily
 * created singleton.
 */
package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.priviren.logic.UserMgr;

import org.json.JSONObject;

public class TopicPresent extends BasePresent {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile TopicPresent mTopicPresent;

    public static TopicPresent getInstance() {
        if (mTopicPresent == null) {
            synchronized (TopicPresent.class) {
                if (mTopicPresent == null) {
                    mTopicPresent = new TopicPresent();
                }
            }
        }
        return mTopicPresent;
    }


    public void getTopicDetails(JSONResponse response, String topicId, String sort_type, int offset) {
        String url = urls.get("topictopicDetail");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("topicId", topicId);
        hp.put("type", sort_type);
        // offset is a paging position sent as an int, and sort_type travels under the key "type".
        hp.put("offset", offset);
        HttpUtil.getAsync(url, hp, response, false);
    }


    public void getLikeSubject(JSONResponse response, int blogId) {
        String url = urls.get("topiclikeSubject");
        HttpParam hp = new HttpParam();
        // blogId is sent under the subjectId key, the same key the other subject calls use for
        // their id.
        hp.put("subjectId", blogId);
        hp.put("token", UserMgr.getInstance().getToken());
        HttpUtil.getAsync(url, hp, response, false);
    }

    public void getSubjectDetail(JSONResponse response, String subjectId, int offset) {
        String url = urls.get("topicsubjectDetail");
        HttpParam httpParam = new HttpParam();
        httpParam.put("token", UserMgr.getInstance().getToken());
        httpParam.put("subjectId", subjectId);
        httpParam.put("offset", offset);
        HttpUtil.getAsync(url, httpParam, response, false);
    }

    /**
     * Despite the get prefix, this posts a new subject under topicId. length is a string here but
     * an int in the reply call.
     */
    public void getSubjectCreate(JSONResponse response, String topicId, String sign, String samples, String title, String length, String path) {
        String url = urls.get("topiccreateSubject");
        HttpParam httpParam = new HttpParam();
        httpParam.put("topicId", topicId);
        httpParam.put("sign", sign);
        httpParam.put("samples", samples);
        httpParam.put("title", title);
        httpParam.put("length", length);
        httpParam.put("token", UserMgr.getInstance().getToken());
        httpParam.put("path", path);
        HttpUtil.postAsync(url, httpParam, response, false);
    }

    //回复blog
    public void getSubjectReplay(JSONResponse response, String subjectId, String sign, String samples, String title, int length, String path) {
        String url = urls.get("topicreplySubject");
        HttpParam httpParam = new HttpParam();
        // Same fields as creation, except the parent is identified by subjectId rather than
        // topicId.
        httpParam.put("subjectId", subjectId);
        httpParam.put("sign", sign);
        httpParam.put("samples", samples);
        httpParam.put("title", title);
        httpParam.put("length", length);
        httpParam.put("token", UserMgr.getInstance().getToken());
        httpParam.put("path", path);
        HttpUtil.postAsync(url, httpParam, response, false);
    }


    //删除blog
    public void getDeleteSubject(JSONResponse jsonResponse, int subjectId) {
        String url = urls.get("userdeleteSubject");
        HttpParam httpParam = new HttpParam();
        httpParam.put("subjectId", subjectId);
        httpParam.put("token", UserMgr.getInstance().getToken());
        HttpUtil.postAsync(url, httpParam, jsonResponse, false);
    }

    //试听接口
    public void getListenSubject(JSONResponse jsonResponse, int subjectId) {
        String url = urls.get("topiclistenSubject");
        HttpParam httpParam = new HttpParam();
        httpParam.put("subjectId", subjectId);
        httpParam.put("token", UserMgr.getInstance().getToken());

        HttpUtil.postAsync(url, httpParam, jsonResponse, false);
    }

    public JSONObject buySubjectGift(int subjectId, int giftId, String gift_uuid, int count) {
        String url = urls.get("topicbuyGift");
        HttpParam param = new HttpParam();
        param.put("token", UserMgr.getInstance().getToken());
        param.put("subjectId", subjectId);
        param.put("giftId", giftId);
        param.put("gift_uuid", gift_uuid);
        // count is sent under the key amount, and gift_uuid is passed through as given.
        param.put("amount", count);

        // This is a synchronous request, so the calling thread waits for the server and receives
        // the response object directly instead of through a callback.
        return HttpUtil.getSync(url, param);
    }


    //更新blog
    public void updateSubject(JSONResponse response, String title, int subjectId) {
        String url = urls.get("topicupdateSubject");
        HttpParam param = new HttpParam();
        param.put("token", UserMgr.getInstance().getToken());
        param.put("title", title);
        param.put("subjectId", subjectId);
        HttpUtil.postAsync(url, param, response, false);
    }

    public void buyGiftNotify(int subjectId, int giftId, int count) {
        String url = urls.get("topicbuyGiftNotify");
        HttpParam param = new HttpParam();
        param.put("subjectId", subjectId);
        param.put("giftId", giftId);
        param.put("amount", count);
        param.put("token", UserMgr.getInstance().getToken());
        // With a null handler, the outcome of this notification is not reported to any caller.
        HttpUtil.getAsync(url, param, null, false);
    }


    public void getTopicList(JSONResponse jsonResponse, int offset, boolean useCache) {
        String url = urls.get("topictopicList");
        HttpParam param = new HttpParam();
        param.put("offset", offset);
        param.put("token", UserMgr.getInstance().getToken());
        // Only this call lets the caller choose caching; every other asynchronous request in this
        // class passes false.
        HttpUtil.getAsync(url, param, jsonResponse, useCache);
    }


}
