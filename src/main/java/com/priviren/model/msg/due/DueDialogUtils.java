/*
 * Tracks open NewUserDialog instances by selfNumber in one shared instance and keeps the looping
 * ringtone in step with them. Adding a dialog starts the loop. Removing one restarts it while
 * others remain and stops it when none are left. Clearing stops it.
 */
package com.priviren.model.msg.due;

import com.base.host.HostApplication;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.media.RingtoneController;

import java.util.concurrent.ConcurrentHashMap;

public class DueDialogUtils {

    private static volatile DueDialogUtils mDueDialogUtils;
    private ConcurrentHashMap<Long, NewUserDialog> userDialogs = new ConcurrentHashMap<>();
    /**
     * The volatile field with a second null check inside the lock means concurrent first callers
     * create a single instance.
     */
    public static DueDialogUtils getInstance() {
        if (mDueDialogUtils == null) {
            synchronized (DueMessageUtils.class) {
                if (mDueDialogUtils == null) {
                    mDueDialogUtils = new DueDialogUtils();
                }
            }
        }
        return mDueDialogUtils;
    }

    private DueDialogUtils() {
    }

    public void putCallingUserDialog(NewUserDialog dialog){
        if(userDialogs == null||dialog==null) return;
        // If a dialog with the same selfNumber already exists, the first one is kept, but the
        // ringtone is started either way.
        if(!userDialogs.containsKey(dialog.selfNumber))
            userDialogs.put(dialog.selfNumber,dialog);
        RingtoneController.startLooperPayMessageRingtone(HostApplication.getInstance());
    }
    public void removeUserDialog(long selfNumber){
        if(userDialogs == null) return;
        if(userDialogs.containsKey(selfNumber)){
            // For example, if two dialogs are open, one remains after removal and the ringtone
            // restarts. With zero left, it ends. An unknown selfNumber changes nothing.
            userDialogs.remove(selfNumber);
            if(userDialogs.size() > 0)RingtoneController.startLooperPayMessageRingtone(HostApplication.getInstance());
            else RingtoneController.endlooperPayMessageRingtone(HostApplication.getInstance());

        }
    }

    public void clearUserdialogs(){
        if(userDialogs != null){
            userDialogs.clear();
            RingtoneController.endlooperPayMessageRingtone(HostApplication.getInstance());
        }
    }

}
