package com.base.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.base.utils.preference.Preferences;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide state: settings read at start, phone info, cache directories and flags shared by
 * the receivers and services.
 */
public class AppLogic {
    // Alert switch of the message list, loaded from preferences at start
    public static boolean OPEN_ALERT_STATUS = true;
    // Whether the guide page has been shown
    public static boolean INIT_GUIDE_ACTIVITY = false;
    // Channel name from the manifest meta-data
    public static String CHANNEL = "";
    // Launch and background logs are uploaded only while this is set
    public static boolean isUpdateLog = true;
    // Gift resource check interval, and the shorter one after a failed pass (seconds)
    public static int time_poll_check_gitres = 60 * 60;
    public static int time_poll_check_gitres_error = 5 * 60;
    // Call state, PhoneStateReceiver.PHONE_STATUS_*: 1 idle, 2 ringing, 3 offhook
    public static int iPhoneStatus = 1;
    public static boolean isOutGoingCall = false;

    // Gift zips and their unpacked folders (no trailing "/")
    public static String defaultGiftRes;
    // IM voice clips, one folder per peer (ends with "/")
    public static String defaultIMCache;

    private static final String KEY_GIFT_SIZE_DAY = "day";
    private static final String KEY_GIFT_SIZE = "size";

    private static PhoneInfo mPhoneInfo;

    static {
        // Set here, not in init(), because the gift services run in their own processes.
        File files = HostApplication.getAppContext().getFilesDir();
        File giftDir = new File(files, "giftres");
        File imDir = new File(files, "imcache");
        giftDir.mkdirs();
        imDir.mkdirs();
        defaultGiftRes = giftDir.getAbsolutePath();
        defaultIMCache = imDir.getAbsolutePath() + "/";
    }

    /**
     * Reads the server addresses from res/values (at the start of the main and the gift service
     * processes).
     */
    public static void init() {
        Context context = HostApplication.getAppContext();
        BasePresent.MAIN_HOST = context.getString(R.string.main_host);
        HostApplication.strWebsocketUrl = context.getString(R.string.websocket_url);
        OssTokenAndUploadUtils.OSS_ENDPOINT = context.getString(R.string.oss_endpoint);
    }

    public static synchronized PhoneInfo getmPhoneInfo() {
        if (mPhoneInfo == null) {
            mPhoneInfo = new PhoneInfo(HostApplication.getAppContext());
        }
        return mPhoneInfo;
    }

    /**
     * Bytes of gift resources downloaded off Wi-Fi today. Shared by the download and check
     * processes.
     */
    public static long getDownloadGiftSizeByTime() {
        SharedPreferences sp = giftSizePreferences();
        if (!today().equals(sp.getString(KEY_GIFT_SIZE_DAY, ""))) {
            return 0;
        }
        return sp.getLong(KEY_GIFT_SIZE, 0);
    }

    public static void saveDownloadGiftSizeByTime(long size) {
        giftSizePreferences().edit()
                .putString(KEY_GIFT_SIZE_DAY, today())
                .putLong(KEY_GIFT_SIZE, size)
                .commit();
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences giftSizePreferences() {
        return HostApplication.getAppContext().getSharedPreferences(
                Preferences.DOWNLOAD_GIFT_SIZE_FILENAME, Context.MODE_MULTI_PROCESS);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Device description sent to the server in headers and cookies.
     */
    public static class PhoneInfo {
        public String mIMEI;
        public String mManufacturerName;
        public String mModelName;
        public String mPhoneDeviceScreen;
        public String mSysVersion2;

        PhoneInfo(Context context) {
            // The Android id stands in for the IMEI, which needs a privileged permission.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            mIMEI = id == null ? "" : id;
            mManufacturerName = Build.MANUFACTURER;
            mModelName = Build.MODEL;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mPhoneDeviceScreen = dm.widthPixels + "x" + dm.heightPixels;
            mSysVersion2 = Build.VERSION.RELEASE;
        }
    }
}
