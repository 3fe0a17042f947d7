/*
 * Sends start and stop commands to GiftResCheckServer and GIftDownLoadServer as intents bound to
 * this app's package. Stopping also goes through startService, so the action string is the only
 * thing that tells start from stop. One shared instance is kept, built from the first Context
 * passed in.
 */
package com.base.utils.downLoadGiftRes;

import android.content.Context;
import android.content.Intent;

import com.priviren.model.msg.due.DueMessageUtils;

public class GiftDownLoadManager {

    private static GiftDownLoadManager mGiftDownLoadManager;
    private Context mContext;

    /**
     * Double-checked creation locks on DueMessageUtils.class rather than this class. Once the
     * instance exists, later calls ignore their context argument.
     */
    public static GiftDownLoadManager getInstance(Context context) {
        if (mGiftDownLoadManager == null) {
            synchronized (DueMessageUtils.class) {
                if (mGiftDownLoadManager == null) {
                    mGiftDownLoadManager = new GiftDownLoadManager(context);
                }
            }
        }
        return mGiftDownLoadManager;
    }

    public GiftDownLoadManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * start GiftCheckService
     */
    public void startGiftCheckService() {
        Intent mServiceIntent = new Intent();
        mServiceIntent.setAction(GiftResCheckServer.GIFTRESCHECK_SERVER_START);
        // Restricting the intent to this app's package means it can resolve only to a service
        // inside this application.
        mServiceIntent.setPackage(mContext.getPackageName());
        mContext.startService(mServiceIntent);
    }

    /**
     * stop GiftCheckService
     */
    public void stopGiftCheckService() {
        // The stop command is another startService call carrying the stop action, not a
        // stopService call.
        Intent mServiceIntent = new Intent();
        mServiceIntent.setAction(GiftResCheckServer.GIFTRESCHECK_SERVER_STOP);
        mServiceIntent.setPackage(mContext.getPackageName());
        mContext.startService(mServiceIntent);
    }

    /**
     * start DownLoadService
     */
    public void startGiftDownLoadService() {
        Intent mServiceIntent = new Intent();
        mServiceIntent.setAction(GIftDownLoadServer.GIFTDOWNLOAD_SERVER_START);
        mServiceIntent.setPackage(mContext.getPackageName());
        mContext.startService(mServiceIntent);
    }

    /**
     * stop DownLoadService
     */
    public void stopGiftDownLoadService() {
        Intent mServiceIntent = new Intent();
        mServiceIntent.setAction(GIftDownLoadServer.GIFTDOWNLOAD_SERVER_STOP);
        mServiceIntent.setPackage(mContext.getPackageName());
        mContext.startService(mServiceIntent);
    }

}
