package com.wmlives.heihei;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.utils.SharedPreferencesUtil;
import com.wmlives.heihei.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Driving the app in tests as a person would: signing in, the pages it opens, waiting for what it
 * shows, rows of its lists and the texts on screen. closeAll() ends a test's pages.
 */
public final class Screens {
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Screens() {
    }

    /** Stores uid's account as a phone that had signed in holds it. */
    public static void signIn(StandInServer server, String uid) throws Exception {
        Field f = SharedPreferencesUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        StandInServer.Account account = server.account(uid);
        SharedPreferencesUtil.getInstance().setValueStr("uid", account.uid);
        SharedPreferencesUtil.getInstance().setValueStr("token", account.token);
        SharedPreferencesUtil.getInstance().setValueStr("user", account.userJson);
    }

    public static Activity open(ActivityController<? extends Activity> controller) {
        opened.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Opens the page the last navigation started (NavigationController starts a BaseActivity). */
    public static Activity openStarted() {
        Intent intent = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
        assertNotNull("a page was opened", intent);
        assertTrue(BaseActivity.class.getName().equals(intent.getComponent().getClassName()));
        return open(Robolectric.buildActivity(BaseActivity.class, intent));
    }

    /** The pages open, oldest first. */
    public static List<ActivityController<?>> opened() {
        return opened;
    }

    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shown list with id in root once it holds count items. */
    public static RecyclerView list(final View root, final int id, final int count) {
        waitFor("a list of " + count, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = shown(root, id, RecyclerView.class);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        return shown(root, id, RecyclerView.class);
    }

    /** The first shown view with id in view's tree. */
    public static <T extends View> T shown(View view, int id, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), id, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row at position, scrolled into view. */
    public static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolling stopped at the end of the list: asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The texts shown in view's tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A finger drags the row from its right side to its left and lets go (a swipe menu opens). */
    public static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        float to = list.getWidth() * 0.2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The first shown view under view that shows text. */
    public static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
