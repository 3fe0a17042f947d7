/*
 * Decides which gift resources need downloading by matching local records against the server, then
 * hands off to the download service or adjusts polling. getGiftResInfoNeedDownLoad reads every
 * resource row from GiftResdbManager and drops rows whose unpacked folder is missing or
 * incomplete, deleting both the row and the folder. It sends the remaining ids to GiftController
 * and merges the server's two resource arrays into one list. The listener then restarts polling
 * with the error time, stops polling past the off-Wi‑Fi byte cap, or stores the list and starts
 * the download service through GiftDownLoadManager; in each case it ends by stopping the check
 * service.
 */
package com.base.utils.downLoadGiftRes;

import android.content.Context;
import android.text.TextUtils;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.utils.CommonUtils;
import com.base.utils.LogWriter;
import com.base.utils.NetUtil;
import com.google.gson.Gson;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.GiftResdbManager;
import com.priviren.fragment.live.logic.GiftController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCheckByNetwork {
    private Context mContext;
    private GiftResdbManager mGiftResdbManager;

    public GiftCheckByNetwork(Context pmContext) {
        mContext = pmContext;
        mGiftResdbManager = new GiftResdbManager(mContext);
    }

    /**
     * 从数据库中获取需要轮询的礼物资源
     */
    private List<GifiResourcesBean> getGiftResByDB() {
        return mGiftResdbManager.getGiftResAll_info();
    }

    /**
     * 过滤数据 ，将没下载完却在数据库中的信息删除
     */
    private List<GifiResourcesBean> getGiftResByFilter(List<GifiResourcesBean> mGiftResLoadDB) {
        List<GifiResourcesBean> mGiftResList;
        if (mGiftResLoadDB == null || mGiftResLoadDB.size() == 0) {
            mGiftResList = new ArrayList<>();
        } else {
            mGiftResList = new ArrayList<>();
            try {
                GifiResourcesBean mGifiResourcesBean;
                int isize = mGiftResLoadDB.size();
                for (int i = 0; i < isize; i++) {
                    mGifiResourcesBean = mGiftResLoadDB.get(i);
                    String strPath = mGifiResourcesBean.getRes_filePath();
                    boolean isDelMessage = false;
                    if (TextUtils.isEmpty(strPath)) {
                        isDelMessage = true;
                    } else {
                        try {
                            File mFile = new File(strPath);
                            if (mFile != null && mFile.exists() && mFile.isDirectory()) {
                                String[] files = mFile.list();
                                if (files != null && files.length > 0) {
                                    if (files.length != mGifiResourcesBean.getFileSize()) {
                                        isDelMessage = true;//文件数量不正确
                                    }
                                } else {
                                    isDelMessage = true;//文件数量是0或者空
                                }
                            } else {
                                isDelMessage = true;//文件不存在，将要删除数据库的信息
                            }
                        } catch (Exception e) {
                            isDelMessage = true;
                            LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByFilter (file check )  Exception :" + e.getMessage());
                        }
                    }
                    if (isDelMessage) {//需要删除的数据
                        // The row goes before the folder, so a failed folder delete still leaves
                        // the database without the record.
                        mGiftResdbManager.delGiftRes_one_params(String.valueOf(mGifiResourcesBean.getId()));//删除数据库信息
                        try {
                            File mFile = new File(strPath);//删除文件
                            if (mFile != null && mFile.exists()) {
                                // A folder is deleted only once empty, so its files go first.
                                String[] names = mFile.list();
                                for (int j = 0; names != null && j < names.length; j++) {
                                    new File(mFile, names[j]).delete();
                                }
                                mFile.delete();
                            }
                        } catch (Exception e) {
                            LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByFilter (delete files )  Exception :" + e.getMessage());
                        }
                    } else {//列表向服务器请求数据
                        mGiftResList.add(mGifiResourcesBean);
                    }
                }
            } catch (Exception e) {
                // On an unexpected error the whole result is emptied, so no local ids are
                // reported; rows already deleted in this loop stay deleted.
                mGiftResList.clear();
                LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByFilter  Exception :" + e.getMessage());
            }
        }
        return mGiftResList;
    }

    /**
     * 从网络中获取下载列表
     */
    private void getGiftResByNetwork(List<GifiResourcesBean> mGiftResList, final OnGiftResDownLoadListener pOnGiftResDownLoadListener) {
        String strGiftIds = "";
        if (mGiftResList != null && mGiftResList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (GifiResourcesBean mGifiResourcesBean : mGiftResList) {
                sb.append(mGifiResourcesBean.getId()).append(",");
            }
            // Drops the trailing comma: ids 5 and 9 build "5,9," and become "5,9". With no rows
            // the string stays as initialised.
            strGiftIds = sb.substring(0, sb.length() - 1);
        }
        LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByNetwork the ids of the local :" + strGiftIds);
        GiftController.getInstance().requestGiftResList(new GiftController.OnGiftResListener() {
            @Override
            public void onGiftGetSuccess(JSONObject obj) {
                List<GifiResourcesBean> mGiftResDatas = new ArrayList<>();
                GifiResourcesBean bean;
                Gson gson = new Gson();

                try {//服务器中需要下载的最新的数据
                    JSONArray mJsonArray = obj.optJSONArray("resources");
                    if (mJsonArray != null) {
                        int isize = mJsonArray.length();
                        for (int i = 0; i < isize; i++) {
                            // optString gives each element's JSON text for Gson to map onto a
                            // bean. A malformed element throws, and the catch below logs it; beans
                            // parsed before it are kept, but the rest of this array is skipped.
                            bean = gson.fromJson(mJsonArray.optString(i), GifiResourcesBean.class);
                            if (bean != null) {
                                mGiftResDatas.add(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByNetwork the resources Exception :" + e.getMessage());
                }

                // Parsed in its own try so a failure in the resources array does not stop this
                // one. Entries from both arrays are appended with no de-duplication.
                try {//部分数据下载错误了，放到这个列表中，也需要再更新一遍
                    JSONArray mJsonArrayHistory = obj.optJSONArray("historyGiftRes");
                    if (mJsonArrayHistory != null) {
                        int isizeHistory = mJsonArrayHistory.length();
                        for (int i = 0; i < isizeHistory; i++) {
                            bean = gson.fromJson(mJsonArrayHistory.optString(i), GifiResourcesBean.class);
                            if (bean != null) {
                                mGiftResDatas.add(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByNetwork the historyGiftRes Exception :" + e.getMessage());
                }

                // A success response with neither array yields an empty list, not null, so the
                // listener treats it as a success.
                if (pOnGiftResDownLoadListener != null) {
                    pOnGiftResDownLoadListener.onGiftResDownLoad(mGiftResDatas);
                }
            }

            @Override
            public void onGiftGetFails(String content) {
                if (pOnGiftResDownLoadListener != null) {
                    pOnGiftResDownLoadListener.onGiftResDownLoad(null);
                }
            }
        }, strGiftIds);
    }

    /**
     * Runs the filter, with its deletions, before the request; the server's answer is handled in
     * the listener passed to getGiftResByNetwork.
     */
    public void getGiftResInfoNeedDownLoad() {
        LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResInfoNeedDownLoad --------");
        List<GifiResourcesBean> mGiftResLoadDB = getGiftResByDB();
        int isizeDB=mGiftResLoadDB.size();
        LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByDB (database ) the size : "+isizeDB);
        List<GifiResourcesBean> mGiftResLoadFilter = getGiftResByFilter(mGiftResLoadDB);
        int isizeFilter=mGiftResLoadFilter.size();
        LogWriter.e("time_check", "------------GiftCheckByNetwork-----getGiftResByFilter (filter ) the size : "+isizeFilter);
        getGiftResByNetwork(mGiftResLoadFilter, new OnGiftResDownLoadListener() {
            @Override
            public void onGiftResDownLoad(List<GifiResourcesBean> mGiftResList) {
                long hasGiftSize=AppLogic.getDownloadGiftSizeByTime();
                LogWriter.e("time_check", "------------GiftCheckByNetwork-----get Gift has download size : "+hasGiftSize);
                // null only comes from onGiftGetFails, so a failed request restarts polling with
                // the error time.
                if (mGiftResList == null) {
                    //开启轮询
                    CommonUtils.startPollingService(HostApplication.getInstance(), AppLogic.time_poll_check_gitres_error, AppLogic.time_poll_check_gitres, GiftResCheckServer.class, GiftResCheckServer.GIFTRESCHECK_SERVER_START,
                            HostApplication.getInstance().getPackageName());
                } else if(!NetUtil.WIFI.equals(NetUtil.netType(mContext))&& hasGiftSize>104857600L){//大于100m
                    // Off Wi‑Fi and past 104857600 bytes (100 MiB) already downloaded, polling
                    // stops, and nothing is stored or started.
                    CommonUtils.stopPollingService(HostApplication.getInstance(), GiftResCheckServer.class, GiftResCheckServer.GIFTRESCHECK_SERVER_START,
                            HostApplication.getInstance().getPackageName());
                }else {
                    //将数据保存起来
                    mGiftResdbManager.addGiftResAndDel_info_piliang(mGiftResList);
                    //开始下载资源
                    GiftDownLoadManager mGiftDownLoadManager = new GiftDownLoadManager(mContext);
                    // Reached on success even with an empty list. GIftDownLoadServer loads its
                    // work from the database, not from this list, so saving comes first.
                    mGiftDownLoadManager.startGiftDownLoadService();

                }
                //结束服务
                GiftDownLoadManager mGiftDownLoadManager = new GiftDownLoadManager(mContext);
                mGiftDownLoadManager.stopGiftCheckService();//一次检查完后，无论是否需要下载或者是否下载完成，都停止服务。只有在需要下载执行的时候，才需要考虑下载完成后的事情；在没有新的资源和极端情况下的意外，服务直接结束
            }
        });
    }

    /**
     * 检查更新回调
     */
    public interface OnGiftResDownLoadListener {
        /**
         * Receives the merged server list, or null when the request failed.
         */
        void onGiftResDownLoad(List<GifiResourcesBean> mGiftResList);
    }

}
