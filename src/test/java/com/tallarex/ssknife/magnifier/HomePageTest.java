package com.tallarex.ssknife.magnifier;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarex.ssknife.AppRunner;
import com.tallarex.ssknife.Host;
import com.tallarex.ssknife.SplashActivity2Test;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class HomePageTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private HomePage open() {
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Dialog toolDialog(HomePage home) {
        home.findViewById(R.id.torchlayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aMissingToolOffersItsDownload() {
        Locale.setDefault(Locale.US);
        HomePage home = open();
        Dialog dialog = toolDialog(home);
        assertEquals(home.getString(R.string.message4), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains(" 手电筒 "));

        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.tallarex.ssknife.torch",
                shadowOf(home).getNextStartedActivity().getDataString());

        toolDialog(home).findViewById(R.id.negativeButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.tallarex.ssknife.all",
                shadowOf(home).getNextStartedActivity().getDataString());

        Dialog third = toolDialog(home);
        third.findViewById(R.id.neutralButton).performClick();
        assertFalse(third.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void inChinaTheMarketIsAskedOnlyWhenThereIsOne() {
        Locale.setDefault(Locale.CHINA);
        HomePage home = open();
        toolDialog(home).findViewById(R.id.positiveButton).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.tallarex.android.knife.free"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        toolDialog(home).findViewById(R.id.negativeButton).performClick();
        assertEquals("market://details?id=com.tallarex.android.knife.free", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInstalledToolShowsItsArtAndStartsItsSplash() {
        PackageInfo torch = new PackageInfo();
        torch.packageName = "com.tallarex.ssknife.torch";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(torch);
        HomePage home = open();
        assertEquals(R.drawable.sdt_icon_down, background(home.findViewById(R.id.torchbtn)));
        assertNotEquals(R.drawable.znz_icon_down, background(home.findViewById(R.id.compassbtn)));

        home.findViewById(R.id.torchlayout).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tallarex.ssknife.torch", started.getComponent().getPackageName());
        assertEquals("com.tallarex.ssknife.SplashActivity2", started.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAboutButtonShowsItsPressedArtAndOpensAbout() {
        HomePage home = open();
        Button about = home.findViewById(R.id.uiabout);
        long now = SystemClock.uptimeMillis();
        about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.btn_about_s, background(about));
        about.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(R.drawable.btn_about_n, background(about));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TallarexAbout.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutAnAdTheBannerAsksForWeChat() throws Exception {
        HomePage home = open();
        ViewGroup banner = home.findViewById(R.id.relativeLayout1);
        Host.runUntil(() -> banner.getChildCount() > 0);
        banner.performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
        assertEquals("请安装微信", toast.getText().toString());
    }

    @Test
    public void theBannerComesFromTheConfigThatTheSplashPrefetched() throws Exception {
        Host.start();
        SplashActivity2Test.launchAccepted();
        // the launch has prefetched the banner config (and its daily check offered the update)
        Host.runUntil(() -> !MyApplicatioin.getDateUtils().getBannerAdstring().isEmpty()
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        HomePage home = open();
        ViewGroup banner = home.findViewById(R.id.relativeLayout1);
        Host.runUntil(() -> banner.getChildCount() == 2);
        assertTrue(banner.getChildAt(0) instanceof ViewGroup);
        ImageView aboutIcon = (ImageView) banner.getChildAt(1);
        aboutIcon.performClick();
        assertEquals(TallarexAbout.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
