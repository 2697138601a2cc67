/*
 * Drives SplashActivity2 under Robolectric through its launch paths. These are the first-run terms
 * dialog and its links, cancel, a denied permission, a splash ad served by the local server that
 * Host starts, and the offline fallback with its countdown. launchAccepted stores acceptance,
 * mounts the SD card and grants PERMISSIONS before building the activity, and launchOffline
 * removes the network first. Waiting is done on the main looper: idleFor advances its scheduled
 * clock, while Host.runUntil polls in real time for work done on the app's own threads.
 */
package com.tallarex.ssknife;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallarex.ssknife.ad.view.ProtocolWebviewActivity;
import com.tallarex.ssknife.magnifier.MagnifierActivity;
import com.tallarex.ssknife.magnifier.MyApplicatioin;
import com.tallarex.ssknife.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SplashActivity2Test {
    /**
     * The four permissions the first test expects to be requested at once; StartApp grants the
     * same set.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /** A launch after the terms were accepted, with every permission granted. */
    public static SplashActivity2 launchAccepted() throws Exception {
        // Stored before the activity is built, so the launch skips the terms dialog.
        MyApplicatioin.getDateUtils().setTermsService(true);
        Host.mountSdCard();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity2.class).setup().get();
    }

    /** The same launch with no network: the fallback splash at once. */
    private static SplashActivity2 launchOffline() throws Exception {
        // Must come before launchAccepted builds the activity; the idle then runs what setup
        // posted, so the fallback splash is up on return.
        Host.goOffline();
        SplashActivity2 activity = launchAccepted();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes one entry off the application's started-activity queue. It returns null when the queue
     * is empty or the intent names no component, so a second call can check that only one activity
     * was started.
     */
    static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTermsAndOkAsksForPermissionsThenStoresAcceptance() {
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // Lets work posted during setup run before the latest dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // its two links open the pages
        TextView terms = dialog.findViewById(R.id.widget_contentTextView);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The terms text must hold exactly two ClickableSpans. Each is clicked directly, as a tap
        // would, and must start ProtocolWebviewActivity with a url extra on notice.example.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(terms);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolWebviewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://notice.example/"));
        }

        // OK must close the dialog, store acceptance in the shared DateUtils, and request all four
        // permissions in one call.
        dialog.findViewById(R.id.widget_ok).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(MyApplicatioin.getDateUtils().getTermsService());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);

        // the next launch skips the dialog
        ShadowDialog.reset();
        // Acceptance persists in DateUtils, so a second build shows no dialog; the reset above
        // removes the first one from Robolectric's tracker.
        Robolectric.buildActivity(SplashActivity2.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelOnTheTermsFinishes() {
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // Cancel must finish the activity without storing acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(MyApplicatioin.getDateUtils().getTermsService());
    }

    @Test
    public void aDeniedPermissionToastsAndFinishesAfterASecond() throws Exception {
        MyApplicatioin.getDateUtils().setTermsService(true);
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // Calls the result callback directly with request code 1001 and a single denial, bypassing
        // any permission prompt.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_permission_info), ShadowToast.getTextOfLatestToast());
        // The finish is delayed: just after the toast the activity is still running, and only
        // after 1.5 s of real time plus an idle must it be finishing.
        assertFalse(activity.isFinishing());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAdFromTheServerThenMagnifierOnItsSkipButton() throws Exception {
        // The app's https requests go to the server that Host runs on port 443.
        Host.start();
        SplashActivity2 activity = launchAccepted();
        View splash = activity.findViewById(R.id.cl_splash);
        // Polls until a view under the splash shows the ad's skip text; the fallback countdown
        // must then be hidden.
        Host.runUntil(() -> Host.findText(splash, "秒跳过") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_countdown).getVisibility());
        // beside the ad: the banner config prefetch, and the daily update check offers version 2
        Host.runUntil(() -> Host.logged("AD banner magnifier_ut2") && ShadowAlertDialog.getLatestAlertDialog() != null);

        // After 2.1 s of looper time the server must log the show ping for splash1, and the
        // activity must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Host.runUntil(() -> Host.logged("/ping/show?ad=splash1"));
        assertFalse(activity.isFinishing());

        // a web ad: its click ping, then the page in a view
        ((ViewGroup) splash).getChildAt(((ViewGroup) splash).getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A web ad opens its landing URL through ACTION_VIEW. Its click ping reaches the server
        // from another thread, so the log is polled.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://media.ad-host.example/landing/splash1", page.getDataString());
        Host.runUntil(() -> Host.logged("/ping/click?ad=splash1"));

        // Skip must finish the splash and start MagnifierActivity; runUntil polls until the finish
        // arrives.
        Host.findText(splash, "秒跳过").performClick();
        Host.runUntil(activity::isFinishing);
        assertEquals(MagnifierActivity.class.getName(), nextStarted());
    }

    @Test
    public void withoutNetworkTheFallbackSplashCountsDownThenMagnifier() throws Exception {
        SplashActivity2 activity = launchOffline();
        TextView countdown = activity.findViewById(R.id.tv_countdown);
        // Offline, the countdown starts visible at 5.
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("跳过(5)", countdown.getText().toString());

        // The fallback splash answers a click with a toast that has a custom view, so its message
        // is read from tv_toast_msg.
        activity.findViewById(R.id.cl_splash).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
        assertEquals("请安装微信", toast.getText().toString());

        // 4000 ms of looper time takes the count from 5 to 1, which is one tick a second. The next
        // 1600 ms passes the last tick, and the activity finishes into MagnifierActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("跳过(1)", countdown.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.isFinishing());
        assertEquals(MagnifierActivity.class.getName(), nextStarted());
    }

    @Test
    public void theFallbackSkipLeavesAtOnce() throws Exception {
        SplashActivity2 activity = launchOffline();
        // The countdown view doubles as the skip button, and one click finishes at once.
        activity.findViewById(R.id.tv_countdown).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MagnifierActivity.class.getName(), nextStarted());
        // The null from a second read checks that the skip started exactly one activity.
        assertNull(nextStarted());
    }
}
