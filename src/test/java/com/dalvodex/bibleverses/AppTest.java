package com.dalvodex.bibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.view.MenuItem;

import com.markupartist.android.widget.ActionBar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Drives the app as a user does: from the launcher, through the screens that each one starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Background tasks run at once; their results come with the next idle(). */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Dashboard dashboard() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (Dashboard) Robolectric.buildActivity(Dashboard.class, launcher).setup().get();
    }

    /** Starts the activity that {@code from} asked for, checking that it is of class {@code type}. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** As {@link #follow}, keeping the controller that drives the screen's lifecycle. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Turns the screen: a configuration change that the manifest has the activity handle itself. */
    static void rotate(ActivityController<? extends Activity> screen) {
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
    }

    /** Runs what the main thread has queued, animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a button of a dialog; its listener runs on the main thread. */
    static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Picks an item of the screen's options menu, as the menu key and a tap would. */
    static boolean menu(Activity a, int id) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertTrue(item.isVisible());
        return a.onOptionsItemSelected(item);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** The bar's button whose action shows the given drawable, or null. */
    static View action(Activity a, int drawable) {
        ViewGroup actions = (ViewGroup) a.findViewById(R.id.actionbar_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            Object tag = actions.getChildAt(i).getTag();
            if (tag instanceof ActionBar.Action && ((ActionBar.Action) tag).getDrawable() == drawable) {
                return actions.getChildAt(i);
            }
        }
        return null;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A fling by (dx, dy) pixels from the middle of the screen. */
    static void swipe(Activity a, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 160, y = 200;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}
