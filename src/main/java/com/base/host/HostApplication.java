/*
 * Sets up shared libraries for each app process and holds app-wide state behind static accessors.
 * onCreate stores the static instance and context, initializes Fresco, then branches on the
 * current process name. The main process starts crash reporting, loads preference flags into
 * AppLogic, creates the message singletons, registers a local receiver and adds activity lifecycle
 * callbacks. The push-service process does nothing extra, and the gift download and gift check
 * processes run only AppLogic.init. Every process then initializes the file downloader with
 * 15-second connect and read timeouts and no proxy.
 */
package com.base.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.base.utils.ShareSdkUtils;
import com.base.utils.SharedPreferencesUtil;
import com.base.utils.SystemUtils;
import com.base.utils.location.AmapLocationManagerImpl;
import com.base.utils.location.LocationApi;
import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.priviren.fragment.MainActivity;
import com.priviren.logic.HeiHeiLocalReceiver;
import com.priviren.model.manager.UserConfigManager;
import com.priviren.model.msg.ActionMessageDispatcher;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.MessageDispatcher;
import com.priviren.model.msg.TipMessageUtils;
import com.priviren.model.msg.due.DueMessageUtils;
import com.priviren.websocket.MessageDistribute;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import java.net.Proxy;

public class HostApplication extends Application {
    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static HostApplication mApplication;
    /**
     * Holds whatever setMainActivity last stored, and is null until a caller sets it.
     */
    private MainActivity mMainActivity;
    private static Context mAppContext;
    /**
     * Created lazily by getMainHandler and bound to the main looper.
     */
    private Handler mMainHandler = null;
    private LocalBroadcastManager localBroadcastManager; //LocalBroadcastManager往组件中发送广播
    /**
     * The receiver, filter and intent are created together in initLocalBroadcastReceiver, so they
     * stay null in any process that never calls it.
     */
    private HeiHeiLocalReceiver mHeiHeiLocalReceiver;
    private IntentFilter mLocalIntentFilter;
    /**
     * One intent instance is reused for every activity-stop broadcast, with its action set again
     * before each send.
     */
    private Intent mLocalIntent;
    //娱乐room 录制视频最大值
    private volatile static int iRecordMaxLength = -1;
    public static String strWebsocketUrl = "";

    public static HostApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other initialization so that getInstance and getAppContext work for code
        // called during the rest of onCreate.
        mApplication = this;
        mAppContext = getApplicationContext();
        // Runs in every process, before the process-name check.
        Fresco.initialize(this);

        // The process name picks the initialization branch; an empty or unmatched name skips every
        // branch, leaving only Fresco and the file downloader set up.
        String strProcessName = SystemUtils.getProcessName(this, android.os.Process.myPid());
        if (!TextUtils.isEmpty(strProcessName) && "com.wmlives.heihei".equals(strProcessName)) {
            //初始化主进程
            try {
                //SharedSDK 初始化
                ShareSdkUtils.getInstance();

                //初始化Bugtags崩溃收集
                BugtagsOptions options = new BugtagsOptions.Builder().
                        trackingLocation(true).                    //是否获取位置
                        trackingCrashLog(true).                    //是否收集crash
                        trackingConsoleLog(true).                  //是否收集控制台日志
                        trackingUserSteps(true).                   //是否跟踪用户操作步骤
                        crashWithScreenshot(true).                 //收集crash时是否带截图
                        versionName("").                           //自定义版本名称
                        versionCode(-1).                           //自定义版本号
                        trackingNetworkURLFilter("(.*)").          //自定义网络请求跟踪过滤器
                        enableUserSignIn(true).                    //是否启用“动态用户登录”处理方式
                        startAsync(true).                          //是否异步初始化
                        startCallback(null).                       //bugtags初始化后回调
                        remoteConfigDataMode(0).                   //远程配置服务数据加载模式
                        remoteConfigCallback(null).                //远程配置服务数据回调接口
                        enableCapturePlus(false).                  //是否启用Bugtags CapturePlus
                        build();
                Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0, options);
                //读取提示框状态，默认开启
                AppLogic.OPEN_ALERT_STATUS = SharedPreferencesUtil.getInstance().get("alertcontrol", true);
                //读取是否启动过新手引导页的状态
                AppLogic.INIT_GUIDE_ACTIVITY = SharedPreferencesUtil.getInstance().get("initGuidePage", AppLogic.INIT_GUIDE_ACTIVITY);
                AppLogic.init();
                StreamingEnv.init(getApplicationContext());
                // These getInstance calls create the message singletons up front and discard the
                // returned instances.
                MessageDispatcher.getInstance();
                MessageDistribute.getInstance();
                ActionMessageDispatcher.getInstance();
                DueMessageUtils.getInstance();
                ConferenceMessageUtils.getInstance();
                // Besides creating the IM dispatcher, this refreshes the unread IM count at
                // startup.
                IMMessageDispatcher.getInstance().updateIMUnReadCount();
                TipMessageUtils.getInstance();
                //获取渠道名称
                AppLogic.CHANNEL = SystemUtils.getAppMetaData(getApplicationContext(), "UMENG_CHANNEL");
            } catch (Exception e) {
                // An exception skips the remaining steps of this block, but the receiver and
                // lifecycle callbacks below are still registered.
                e.printStackTrace();
            }

            //初始化注册广播
            initLocalBroadcastReceiver();
            // Registered only in the main process, so activity-stop broadcasts come only from that
            // process.
            registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        } else if (!TextUtils.isEmpty(strProcessName) && "com.wmlives.heihei:pushservice".equals(strProcessName)) {
        } else if (!TextUtils.isEmpty(strProcessName) && "com.wmlives.heihei:GIftDownLoadServer".equals(strProcessName)) {
            // The gift download process gets AppLogic.init but no crash reporting, receiver or
            // lifecycle callbacks.
            AppLogic.init();
        } else if (!TextUtils.isEmpty(strProcessName) && "com.wmlives.heihei:GiftResCheckServer".equals(strProcessName)) {
            AppLogic.init();
        }


        //断点续传下载框架初始化
        FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker().
                connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.
                        Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                )));
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load once
     * initialization starts.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * 获取主线程的Handler
     */
    public Handler getMainHandler() {
        // Created on first call; later calls return the same handler.
        if (mMainHandler == null) {
            mMainHandler = new Handler(getMainLooper());
        }
        return mMainHandler;
    }


    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    /**
     * Only onActivityStopped does any work; every other callback is empty.
     */
    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Skips the broadcast until initLocalBroadcastReceiver has created both the manager
            // and the intent.
            if (localBroadcastManager != null && mLocalIntent != null) {
                //发送Activity停止的本地广播
                mLocalIntent.setAction("com.wmlives.heihei.localreceiver.ACTIVITYS.STOP");
                localBroadcastManager.sendBroadcast(mLocalIntent);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 当终止应用程序对象时调用，不保证一定被调用
     * 这里一般进行程序退出一些资源的释放。
     */
    @Override
    public void onTerminate() {
        // Releases the due-message singleton before the receiver is unregistered.
        DueMessageUtils.getInstance().onDestroy();
        //注销广播
        if (localBroadcastManager != null && mHeiHeiLocalReceiver != null) {
            // Guarded because only the main process registers the receiver, so other processes
            // have nothing to unregister.
            localBroadcastManager.unregisterReceiver(mHeiHeiLocalReceiver);
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Only AMAPLOCATION returns an implementation and any other mode yields null; a null mode
     * throws NullPointerException from the enum switch.
     */
    public LocationApi createLocationApi(LocationApi.LocationMode mode) {
        LocationApi api = null;
        switch (mode) {
            case AMAPLOCATION:
                api = AmapLocationManagerImpl.getInstance(mApplication);
                break;
        }
        return api;
    }

    /**
     * Creates the receiver, the filter with the stop action and the reusable intent, then
     * registers the receiver with the process-local broadcast manager so activity-stop broadcasts
     * reach it.
     */
    public void initLocalBroadcastReceiver() {
        //获取本地广播
        mLocalIntent = new Intent();
        mHeiHeiLocalReceiver = new HeiHeiLocalReceiver();
        mLocalIntentFilter = new IntentFilter();//过滤器动作名
        mLocalIntentFilter.addAction("com.wmlives.heihei.localreceiver.ACTIVITYS.STOP");
        //获取Android 本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this); //获取实例
        //注册广播
        localBroadcastManager.registerReceiver(mHeiHeiLocalReceiver, mLocalIntentFilter);
    }

    public static Context getAppContext() {
        // The fallback needs onCreate to have set mApplication, or this line throws
        // NullPointerException.
        if (mAppContext == null) {
            mAppContext = mApplication.getApplicationContext();
        }
        return mAppContext;
    }

    public static int getRecordMaxLengthByUser() {
        // -1 marks the value as not loaded: if the user config returns 60, the first call stores
        // 60 and later calls return it without reading again, while a config value of -1 is read
        // again on every call.
        if (iRecordMaxLength == -1) {
            iRecordMaxLength = UserConfigManager.getInstance().getUserConfigRecordMaxLength_int(getAppContext());
        }
        return iRecordMaxLength;
    }
}
