package com.tallarex.ssknife;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part under Robolectric. It starts the launcher activity that
 * the manifest names, does what a first-time user does on the terms dialog (OK, every permission
 * granted), lets the main looper run, prints the activity on top and saves target/start.png.
 * Not part of the test run (the pom leaves it out); run it by name.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Host.mountSdCard();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shadowOf(app).grantPermissions(SplashActivity2Test.PERMISSIONS);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        run(Duration.ofSeconds(1));
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            terms.findViewById(com.tallarex.ssknife.magnifier.R.id.widget_ok).performClick();
        }
        run(Duration.ofSeconds(3));
        Intent next = shadowOf(app).peekNextStartedActivity();
        Activity top = activity.isFinishing() && next != null
                ? Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get()
                : null;
        System.out.println("On top: " + (top == null ? activity : top).getClass().getName());
        save((top == null ? activity : top).getWindow().getDecorView(), "target/start.png");
    }

    /** Lets the main looper run for that long, in real time, as the app's threads need it. */
    static void run(Duration time) throws InterruptedException {
        for (long i = time.toMillis() / 100; i > 0; i--) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
