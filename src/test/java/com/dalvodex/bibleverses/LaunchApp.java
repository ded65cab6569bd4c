package com.dalvodex.bibleverses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * The start: Android hosts the app, here Robolectric. Resolves the launcher activity from the
 * manifest, starts it and writes a picture of its window to target/screen.png. Run it with
 * mvn test -Dtest=LaunchApp (the default test run skips it). -Dbook=N opens book N of the list
 * from the launcher's Books button instead, and pictures the verse screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        String book = System.getProperty("book");
        if (book != null) {
            // The verses load in the background: run that work at once, as a device soon would.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            activity.findViewById(R.id.action_one_button).performClick();
            Activity books = Robolectric.buildActivity(BookList.class, shadowOf(activity).getNextStartedActivity())
                    .setup().get();
            ListView list = (ListView) books.findViewById(R.id.listView_categories);
            int position = Integer.parseInt(book) - 1;
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            activity = Robolectric.buildActivity(VerseFlipper.class, shadowOf(books).getNextStartedActivity())
                    .setup().get();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + ", picture in target/screen.png");
    }
}
