package com.wmlives.heihei;

import static com.wmlives.heihei.Screens.withText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.google.gson.JsonObject;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.GiftResdbManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.MainActivity;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.msg.TipMessageQueueManager;
import com.wmlives.heihei.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server and the app on it, signed in as
 * -Duid (1001), applies -Dsteps in order (separated by ";"), prints the texts of the top screen
 * and writes its screenshot to -Dshot (default: startapp.png in the build folder). Steps:
 * tap:ID_NAME_OR_TEXT, swipe:ID_NAME_OR_TEXT (a list row), hold:ID_NAME:MS, scroll:ID_NAME, pull:ID_NAME,
 * type:ID_NAME:TEXT, ime, back, wait:MS,
 * as:UID:im:TO_UID:TEXT, as:UID:post:KEY[:NAME=VALUE&...], tip:TYPE:TITLE:DESC[:JUMP], home,
 * phone:ringing|offhook|idle, server:logs|messages.
 * Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StartApp.SignedInPhone.class, shadows = ShadowInetAddresses.class)
public class StartApp {
    static StandInServer server;
    static final String ME = System.getProperty("uid", "1001");
    // Kept here: the logging framework holds loggers weakly.
    static final Logger QUIET = Logger.getLogger("okhttp3.mockwebserver");

    /** The app on a phone where ME had signed in: the account is stored before the app starts. */
    public static class SignedInPhone extends HostApplication {
        @Override
        public void onCreate() {
            QUIET.setLevel(Level.WARNING);
            try {
                server = StandInServer.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            StandInServer.Account account = server.account(ME);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("uid", account.uid)
                    .putString("token", account.token).putString("user", account.userJson).commit();
            super.onCreate();
            BasePresent.MAIN_HOST = server.url();
            HostApplication.strWebsocketUrl = server.wsUrl();
            OssTokenAndUploadUtils.OSS_ENDPOINT = server.ossUrl();
        }
    }

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    // The services the app starts (the gift resource check and download)
    private PhoneServices services;
    // The field of the last type step, for ime when no view has the focus
    private TextView typed;

    @Test
    public void start() throws Exception {
        // Frames come only as the clock moves, frame by frame, as on a phone.
        ShadowChoreographer.setPaused(true);
        // The screen is drawn at each frame, as on a phone: view animations (a pull's spinner) end in a draw.
        ShadowView.setUseRealDrawTraversals(true);
        // Robolectric's media player has no decoder: each clip plays as a one-minute track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        services = new PhoneServices();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(500);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("step " + step.trim());
                apply(step.trim());
                settle(100);
            }
        }
        Activity top = screens.peek().get();
        System.out.println("screen " + top.getClass().getSimpleName() + (top.isFinishing() ? " (closed)" : ""));
        List<View> roots = new ArrayList<>();
        roots.add(top.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        for (View root : roots) {
            printTexts(root);
        }
        System.out.println("gift resources unpacked " + giftResources());
        System.out.println("screenshot " + shoot(roots));
        server.shutdown();
    }

    private void apply(String step) throws Exception {
        String[] a = step.split(":", 5);
        Activity top = screens.peek().get();
        switch (a[0]) {
            case "tap":
                View view = find(top, step.substring(4));
                while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // A row of a list view: the list handles the tap
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            case "swipe":
                swipe(find(top, step.substring(6)));
                break;
            case "hold":
                touch(find(top, a[1]), 0.5f, 0.5f, Long.parseLong(a[2]));
                break;
            case "scroll":
                // Drags the list up until a drag at its end adds no rows, or until the last row
                // that its load-more added comes into view.
                RecyclerView rows = (RecyclerView) find(top, a[1]);
                int count = rows.getAdapter().getItemCount();
                for (int n = 0; n < 30; n++) {
                    boolean end = !rows.canScrollVertically(1);
                    touch(rows, 0.8f, 0.2f, 300);
                    settle(500);
                    int total = rows.getAdapter().getItemCount();
                    if (total == count ? end
                            : ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition() == total - 1) {
                        break;
                    }
                }
                break;
            case "pull":
                // Drags the list down to its top, then once more from there.
                View pulled = find(top, a[1]);
                for (int n = 0; n < 30 && pulled.canScrollVertically(-1); n++) {
                    touch(pulled, 0.2f, 0.8f, 300);
                    settle(500);
                }
                touch(pulled, 0.2f, 0.8f, 300);
                break;
            case "type":
                TextView field = (TextView) find(top, a[1]);
                field.requestFocus();
                field.setText(step.substring(step.indexOf(':', 5) + 1));
                typed = field;
                break;
            case "ime":
                TextView focused = top.getCurrentFocus() instanceof TextView ? (TextView) top.getCurrentFocus() : typed;
                int action = focused.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                focused.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(a[1]));
                break;
            case "tip":
                final String text = a.length > 3 && !a[3].isEmpty() ? a[3] : a[2];
                final boolean image = "image".equals(a[1]);
                server.pushTip(ME, a[1], a[2], a.length > 3 ? a[3] : "", a.length > 4 ? a[4] : "");
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return image ? TipMessageQueueManager.getInstance().getHandingStatus()
                                : shows(screens.peek().get().getWindow().getDecorView(), text);
                    }
                });
                break;
            case "home":
                // The app goes to the background: its process leaves the foreground, its screen stops.
                android.app.ActivityManager am = (android.app.ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE);
                List<android.app.ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
                for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                    info.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                }
                shadowOf(am).setProcesses(processes);
                screens.peek().pause().stop();
                settle(1000);
                break;
            case "phone":
                // The phone's call state changes and the system broadcasts it.
                int state = "ringing".equals(a[1]) ? TelephonyManager.CALL_STATE_RINGING
                        : "offhook".equals(a[1]) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
                shadowOf((TelephonyManager) top.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
                top.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
                settle(100);
                System.out.println("phone status " + AppLogic.iPhoneStatus);
                break;
            case "server":
                // What the server stored: the uploaded logs or the IM messages.
                for (JsonObject stored : "logs".equals(a[1]) ? server.logs() : server.messages()) {
                    System.out.println("stored " + stored);
                }
                break;
            case "as":
                if ("im".equals(a[2])) {
                    final String msgId = server.as(a[1]).sendIm(a[3], a[4]).get("msgId").getAsString();
                    if (ME.equals(a[3])) {
                        waitFor(new Callable<Boolean>() {
                            public Boolean call() {
                                return IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext())
                                        .getIMMessageDeailsItemData(msgId) != null;
                            }
                        });
                        System.out.println("stored " + msgId);
                    }
                } else {
                    List<String> pairs = new ArrayList<>();
                    for (String pair : a.length > 4 ? a[4].split("&") : new String[0]) {
                        pairs.add(pair.substring(0, pair.indexOf('=')));
                        pairs.add(pair.substring(pair.indexOf('=') + 1));
                    }
                    JsonObject reply = server.as(a[1]).post(a[3], pairs.toArray(new String[0]));
                    System.out.println("reply " + reply);
                    settle(1000);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    // Moves the clock frame by frame for ms, in real time too (the server's frames come in real time),
    // then follows the screens the app opened or closed.
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            services.run();
            Thread.sleep(16);
        }
        Intent next;
        while ((next = shadowOf(HostApplication.getInstance()).getNextStartedActivity()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The person allows what the app asks for.
                Activity asking = screens.peek().get();
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                shadowOf(HostApplication.getInstance()).grantPermissions(request.requestedPermissions);
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                System.out.println("allowed " + String.join(", ", request.requestedPermissions));
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("opens " + next);
                continue;
            }
            screens.peek().pause();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, next).setup();
            screens.peek().stop();
            screens.push(opened);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                System.out.println("(not seen within 15 s)");
                return;
            }
            settle(16);
        }
    }

    // The gifts whose resources the app holds unpacked, and the zips the server gave out
    private static String giftResources() {
        List<String> ids = new ArrayList<>();
        for (GifiResourcesBean bean : new GiftResdbManager(HostApplication.getAppContext()).getGiftResAll_info()) {
            if (bean.getFileStatus() == 1) {
                ids.add(String.valueOf(bean.getId()));
            }
        }
        return ids + " (zips served " + server.giftZipsServed() + ")";
    }

    // What a person can reach: in the shown dialogs (the newest first), then the screen, the first
    // view with this id name that is on the screen, else the one showing this text.
    private static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        List<View> roots = new ArrayList<>();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = id != 0 ? onScreen(root, id, null) : null;
            if (view == null) {
                view = onScreen(root, 0, name);
            }
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    // The first view in view's tree with id (or, for id 0, showing text) that has a visible area on
    // the screen: a view shown but lying outside its parent's bounds is out of a finger's reach.
    private static View onScreen(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        boolean match = id != 0 ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString());
        if (match && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // A finger, through the window as on a touch screen, presses view at a height (a fraction of
    // its part on the screen), moves to another over ms frame by frame, and lets go.
    private void touch(View view, float from, float to, long ms) throws Exception {
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        View root = view.getRootView();
        float x = area.exactCenterX();
        float y = area.top + area.height() * from;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long t = 16; t <= ms; t += 16) {
            settle(16);
            if (from != to) {
                y = area.top + area.height() * (from + (to - from) * t / ms);
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    // A finger drags the list row that holds view from its right side to its left.
    private static void swipe(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        Screens.swipeLeft((RecyclerView) view.getParent(), view);
    }

    private static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + ((TextView) view).getText() + (id.isEmpty() ? "" : "  [" + id + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // The screen, with any dialogs centred over it.
    private static String shoot(List<View> roots) throws Exception {
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int save = canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        File file = new File(System.getProperty("shot", System.getProperty("buildDir", "target") + "/startapp.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
