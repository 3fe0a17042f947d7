/*
 * Sends client log events to the log-upload endpoint. Each event is a LogInfo carrying a type
 * message looked up from UploadLogType, the current time and optional string values. The two
 * fixed-type helpers and the two uploadLogMessageByType overloads differ only in how those values
 * arrive, as a list or as varargs. The event is serialized to JSON with a new Gson and posted
 * asynchronously along with the user's token.
 */
package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.base.utils.uploadLog.UploadLogType;
import com.google.gson.Gson;
import com.priviren.logic.UserMgr;
import com.priviren.model.log.LogInfo;

import java.util.List;

public class UploadPresent extends BasePresent {

    public void uploadLogLaunch(List<String> list, JSONResponse response) {
        uploadLogMessageByType(UploadLogType.UPLOADLOG_TYPE_1, list, response);
    }

    public void uploadLogBackGround(List<String> list, JSONResponse response) {
        uploadLogMessageByType(UploadLogType.UPLOADLOG_TYPE_2, list, response);
    }

    public void uploadLogMessageByType(int type, List<String> list, JSONResponse response) {

        LogInfo mLogInfo = new LogInfo();
        String strMessage = UploadLogType.getUploadLogTypeMessage(type);
        mLogInfo.setK(strMessage);
        // The timestamp is epoch milliseconds written as a decimal string.
        mLogInfo.setT(String.valueOf(System.currentTimeMillis()));

        // A null or empty list leaves the value field unset rather than sending an empty array.
        if (list != null && list.size() > 0) {
            String[] arr = list.toArray(new String[list.size()]);
            mLogInfo.setV(arr);
        }
        uploadLogMessage(mLogInfo, response);
    }

    public void uploadLogMessageByType(int type, JSONResponse response, String... args) {

        LogInfo mLogInfo = new LogInfo();
        String strMessage = UploadLogType.getUploadLogTypeMessage(type);
        mLogInfo.setK(strMessage);
        mLogInfo.setT(String.valueOf(System.currentTimeMillis()));

        if (args != null && args.length > 0) {
            mLogInfo.setV(args);
        }
        uploadLogMessage(mLogInfo, response);
    }

    private void uploadLogMessage(LogInfo data, JSONResponse response) {
        String url = urls.get("sysuploadLog");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("log", new Gson().toJson(data));
        HttpUtil.postAsync(url, hp, response, false);
    }

    /**
     * Serializes the whole list as one JSON array in the log field and lets the caller choose
     * caching.
     */
    private void uploadLogListMessage(List<LogInfo> data, JSONResponse response, boolean use_cache) {
        String url = urls.get("sysuploadLog");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("log", new Gson().toJson(data));
        HttpUtil.postAsync(url, hp, response, use_cache);
    }


}
