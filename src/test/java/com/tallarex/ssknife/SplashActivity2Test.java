package com.tallarex.ssknife;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tallarex.ssknife.magnifier.MyApplicatioin;
import com.tallarex.ssknife.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SplashActivity2Test {

    @Test
    public void firstLaunchShowsTermsAndOkAsksForPermissionsThenStoresAcceptance() {
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.widget_ok).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(MyApplicatioin.getDateUtils().getTermsService());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);

        // the next launch skips the dialog
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity2.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelOnTheTermsFinishes() {
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(MyApplicatioin.getDateUtils().getTermsService());
    }

    @Test
    public void aDeniedPermissionToastsAndFinishesAfterASecond() throws Exception {
        MyApplicatioin.getDateUtils().setTermsService(true);
        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.no_permission_info), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
