/*
 * Android service that runs one gift-resource download pass and then schedules the next periodic
 * resource check. A START intent loads pending resources from the database, starts a serial batch
 * in GIftDownLoad, and posts a check to MyDownLoadHandler every 2 seconds. Once the batch reports
 * finished, the service stops itself and either restarts or stops polling of GiftResCheckServer. A
 * STOP intent stops the service and drops pending checks, and onDestroy pauses all downloads.
 */
package com.base.utils.downLoadGiftRes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.utils.CommonUtils;
import com.base.utils.LogWriter;
import com.base.utils.NetUtil;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.GiftResdbManager;

import java.util.List;

public class GIftDownLoadServer extends Service {
    private Context mContext;
    /**
     * Intent actions compared in onStartCommand; any other action, or a null intent, does nothing.
     */
    public static final String GIFTDOWNLOAD_SERVER_START = "com.base.utils.downLoadGiftRes.GIftDownLoadServer.START";//整体下载服务
    public static final String GIFTDOWNLOAD_SERVER_STOP = "com.base.utils.downLoadGiftRes.GIftDownLoadServer.STOP";//整体下载服务
    private GiftResdbManager mGiftResdbManager;
    private GIftDownLoad mGiftDownLoad;
    /**
     * Created in onCreate, which runs on the main thread, so its status checks run on the main
     * looper.
     */
    private Handler mHanderDownLoadService;//网络请求返回的数据处理队列，让一个流程走完服务再重新启动

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mGiftDownLoad = new GIftDownLoad(mContext);
        mGiftResdbManager = new GiftResdbManager(mContext);
        mHanderDownLoadService = new MyDownLoadHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String strAction = intent.getAction();
            if (GIFTDOWNLOAD_SERVER_START.equals(strAction)) {
                LogWriter.e("time_check", "------------GIftDownLoadServer-----onStartCommand ------start------");
                downLoadGiftResByNetwork();
                // First completion check after 2000 ms; the handler keeps posting again until the
                // batch is no longer running.
                mHanderDownLoadService.sendEmptyMessageDelayed(0, 2000);
            } else if (GIFTDOWNLOAD_SERVER_STOP.equals(strAction)) {
                LogWriter.e("time_check", "------------GIftDownLoadServer-----onStartCommand ------stop------");
                stopGiftDownLoadServer();
            }
        }
        // If the process is killed, the system does not recreate the service without a new start
        // intent.
        return Service.START_NOT_STICKY;
    }

    private void stopGiftDownLoadServer() {
        stopSelf();
        if (mHanderDownLoadService != null) {
            // Removing every queued message keeps a pending 2-second check from running after the
            // stop.
            mHanderDownLoadService.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from pausing are swallowed so teardown still nulls the fields below. The
        // handler's null check on mGiftDownLoad then turns any late message into a no-op.
        try {
            if (mGiftDownLoad != null) {
                mGiftDownLoad.pauseDownLoadGiftRes();
            }
        } catch (Exception e) {
        }
        mHanderDownLoadService = null;
        mGiftResdbManager = null;
        mGiftDownLoad = null;
        LogWriter.e("time_check", "------------GIftDownLoadServer-----onDestroy ------------");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    class MyDownLoadHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGiftDownLoad != null) {
                int iFlag = mGiftDownLoad.isFinishDownLoad();
                // Clearing the queue first leaves at most one pending check after the post below.
                removeCallbacksAndMessages(null);
                if (iFlag == -1) {
                    mHanderDownLoadService.sendEmptyMessageDelayed(0, 2000);
                } else {
                    stopGiftDownLoadServer();
                    int time;
                    // 0, meaning no errors, selects the normal polling time; 1 selects the error
                    // time.
                    if (iFlag == 0) {
                        time = AppLogic.time_poll_check_gitres;
                    } else {
                        time = AppLogic.time_poll_check_gitres_error;
                    }
                    LogWriter.e("time_check", "------------GIftDownLoadServer-----MyDownLoadHandler -----------time:  "+time);
                    long hasAllGiftSize=AppLogic.getDownloadGiftSizeByTime();
                    LogWriter.e("time_check", "------------GIftDownLoadServer-----MyDownLoadHandler -----------hasAllGiftSize :  "+hasAllGiftSize);
                    // 104857600 bytes is 100 × 1024 × 1024. Reaching the cap stops the periodic
                    // check service only off Wi‑Fi. On Wi‑Fi, or under the cap, polling restarts
                    // with the chosen time.
                    if(!NetUtil.WIFI.equals(NetUtil.netType(mContext))&& hasAllGiftSize>104857600L){//非wifi下已下载超过100m
                        LogWriter.e("time_check", "------------GIftDownLoadServer----- MyDownLoadHandler-------size more 100m ,stopPollingService----"+hasAllGiftSize+"<>104857600");
                        CommonUtils.stopPollingService(HostApplication.getInstance(), GiftResCheckServer.class, GiftResCheckServer.GIFTRESCHECK_SERVER_START,
                                HostApplication.getInstance().getPackageName());
                    }else {
                        CommonUtils.startPollingService(HostApplication.getInstance(), time, AppLogic.time_poll_check_gitres, GiftResCheckServer.class, GiftResCheckServer.GIFTRESCHECK_SERVER_START,
                                HostApplication.getInstance().getPackageName());
                    }

                }
            }
        }
    }

    public void downLoadGiftResByNetwork() {
        // A null or empty list never starts a batch. initDownloadParams zeroes the counters, so
        // the first handler check sees 0 of 0 finished and ends the pass at once.
        List<GifiResourcesBean> giftResDB = mGiftResdbManager.getNeedDownLoadGiftResInfo();
        if (giftResDB != null && giftResDB.size() > 0) {
            mGiftDownLoad.downloadGift_batch(giftResDB);
        } else {
            mGiftDownLoad.initDownloadParams();//无需要下载的数据
        }
    }
}
