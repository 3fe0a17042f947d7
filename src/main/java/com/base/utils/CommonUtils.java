package com.base.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Repeating AlarmManager starts of a service (polling), e.g. the gift resource check.
 */
public class CommonUtils {

    /**
     * Starts cls with the action firstSeconds from now and then every intervalSeconds. A new call
     * for the same service and action replaces the earlier schedule.
     */
    public static void startPollingService(Context context, int firstSeconds, int intervalSeconds,
                                           Class<?> cls, String action, String packageName) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pollingIntent(context, cls, action, packageName);
        long triggerAtTime = SystemClock.elapsedRealtime() + firstSeconds * 1000L;
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
                intervalSeconds * 1000L, pendingIntent);
    }

    /** Cancels the schedule set by startPollingService for the same service and action. */
    public static void stopPollingService(Context context, Class<?> cls, String action, String packageName) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pollingIntent(context, cls, action, packageName);
        manager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static PendingIntent pollingIntent(Context context, Class<?> cls, String action, String packageName) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.setPackage(packageName);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
