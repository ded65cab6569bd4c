package com.dalvodex.bibleverses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user does: from the launcher, through the screens that each one starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Dashboard dashboard() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (Dashboard) Robolectric.buildActivity(Dashboard.class, launcher).setup().get();
    }

    /** Starts the activity that {@code from} asked for, checking that it is of class {@code type}. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** The bar's button for the action of the given class, or null. */
    static View action(Activity a, Class<?> type) {
        ViewGroup actions = (ViewGroup) a.findViewById(R.id.actionbar_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (type.isInstance(actions.getChildAt(i).getTag())) {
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
    }
}
