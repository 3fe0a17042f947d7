package com.base.utils.downLoadGiftRes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.base.utils.LogWriter;

/**
 * Started-only service (its own process) that runs one gift resource check pass on START
 * (GiftCheckByNetwork: which zips to fetch, then GIftDownLoadServer) and ends on STOP, which the
 * pass sends when it is done. The polling alarm starts it again.
 */
public class GiftResCheckServer extends Service {
    public static final String GIFTRESCHECK_SERVER_START = "com.base.utils.downLoadGiftRes.GiftResCheckServer.START";
    public static final String GIFTRESCHECK_SERVER_STOP = "com.base.utils.downLoadGiftRes.GiftResCheckServer.STOP";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String strAction = intent.getAction();
            if (GIFTRESCHECK_SERVER_START.equals(strAction)) {
                LogWriter.e("time_check", "------------GiftResCheckServer-----onStartCommand ------start------");
                new GiftCheckByNetwork(this).getGiftResInfoNeedDownLoad();
            } else if (GIFTRESCHECK_SERVER_STOP.equals(strAction)) {
                LogWriter.e("time_check", "------------GiftResCheckServer-----onStartCommand ------stop------");
                stopSelf();
            }
        }
        return Service.START_NOT_STICKY;
    }
}
