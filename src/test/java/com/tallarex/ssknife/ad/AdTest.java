package com.tallarex.ssknife.ad;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallarex.ssknife.AppRunner;
import com.tallarex.ssknife.Host;
import com.tallarex.ssknife.ad.Interface.MedCallBack;
import com.tallarex.ssknife.ad.date.AdDownLoadInfo;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.service.DownloadService;
import com.tallarex.ssknife.ad.util.CommonUtil;
import com.tallarex.ssknife.ad.view.MedBanner;
import com.tallarex.ssknife.ad.view.MedInterstitial;
import com.tallarex.ssknife.ad.view.NoteActivity;
import com.tallarex.ssknife.magnifier.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class AdTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    private final MedCallBack callBack = (status, flag) -> results.add(status);
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void host() throws Exception {
        Host.start();
        Host.mountSdCard();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    private View bannerShown(String pos) throws Exception {
        new MedBanner(activity, container, callBack, 0, pos);
        Host.runUntil(() -> results.contains(10));
        return container.getChildAt(0);
    }

    @Test
    public void bannerInMode0ShowsAndFreeAdStopsItsShowPing() throws Exception {
        MedBanner banner = new MedBanner(activity, container, callBack, 0, "test_banner");
        Host.runUntil(() -> results.contains(10));
        assertTrue(container.getChildAt(0) instanceof RelativeLayout);
        banner.freeAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(500);
        assertFalse(Host.logged("/ping/show?ad=banner1"));
    }

    @Test
    public void aDownloadClickSavesTheApkAndOpensTheInstaller() throws Exception {
        View ad = bannerShown("test_banner");
        ad.performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();

        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        waitForDownloadNotification("下载完成:");
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("ut.magnifier.application.fileprovider", installer.getData().getAuthority());
        assertEquals("示例应用", CommonUtil.getInfosValue(app, "apps_name", "com.example.adapp"));
        Host.runUntil(() -> Host.logged("/ping/click?ad=banner1") && Host.logged("/ping/download_start?ad=banner1")
                && Host.logged("/ping/download_finish?ad=banner1"));

        // the file is there: the installer at once, with no second download
        ad.performClick();
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2);
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(installer.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(1, Host.log().stream().filter(l -> l.contains("FILE /files/ad-app.apk")).count());

        // the app is installed: its activation broadcast instead
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.adapp";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ad.performClick();
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 3);
        Host.runUntil(() -> shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ut.activate.intent".equals(i.getAction())
                        && "com.example.adapp".equals(i.getStringExtra("pkg"))));

        // "apk" inside another URL's name: that URL is fetched, not taken for the installed app
        ad.performClick();
        Intent other = shadowOf(activity).getNextStartedService();
        AdDownLoadInfo info = (AdDownLoadInfo) other.getSerializableExtra("ad_domain");
        info.setTargetUrl(info.getTargetUrl().replace(".apk", "_apk2.apk"));
        service.onStartCommand(other.putExtra("ad_domain", info), 0, 4);
        waitForDownloadNotification("下载出错:");
    }

    @Test
    public void aMiniProgramClickWithoutAPathStillLaunches() throws Exception {
        bannerShown("test_mini").performClick();
        Host.runUntil(() -> results.contains(11) && Host.logged("/ping/click?ad=mini"));
    }

    @Test
    public void aOneMobHrefType3ClickDownloadsTheResolvedDstlink() throws Exception {
        bannerShown("test_onemob").performClick();
        Host.runUntil(() -> shadowOf(activity).peekNextStartedService() != null);
        Robolectric.buildService(DownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);

        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        waitForDownloadNotification("下载完成:");
        assertEquals("ut.magnifier.application.fileprovider", installer.getData().getAuthority());
        File[] saved = new File(Globals.SAVE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("target/standin/files/onemob-app.apk")), Files.readAllBytes(saved[0].toPath()));
        Host.runUntil(() -> Host.logged("/ping/download_start?ad=onemob&clickid=CK9"));
    }

    @Test
    public void theInstallNoteOpensTheInstalledApp() throws Exception {
        bannerShown("test_banner").performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        Host.runUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        waitForDownloadNotification("下载完成:");

        ComponentName main = new ComponentName("com.example.adapp", "com.example.adapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        app.sendBroadcast(new Intent("com.ut.activate.intent.note").putExtra("pkg", "com.example.adapp"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && "安装完成:示例应用".equals(shadowOf(last(nm)).getContentTitle().toString()));

        Intent note = shadowOf(last(nm).contentIntent).getSavedIntent();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        NoteActivity opened = Robolectric.buildActivity(NoteActivity.class, note).setup().get();
        Intent started = shadowOf(opened).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue(opened.isFinishing());

        // a second app's note opens that app, not the first one
        CommonUtil.saveInfos(app, "apps_note", Collections.singletonMap("com.example.onemobapp", "1999"));
        app.sendBroadcast(new Intent("com.ut.activate.intent.note").putExtra("pkg", "com.example.onemobapp"));
        Host.runUntil(() -> shadowOf(nm).getNotification(1999) != null);
        assertEquals("com.example.onemobapp", shadowOf(shadowOf(nm).getNotification(1999).contentIntent).getSavedIntent().getStringExtra("pkg"));
        service.onDestroy();
    }

    /** The download's own end: its "下载完成" notification, after the installer was asked for, or "下载出错". */
    private void waitForDownloadNotification(String title) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && shadowOf(last(nm)).getContentTitle().toString().startsWith(title));
    }

    private static Notification last(NotificationManager nm) {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void interstitialShowsInADialogAndItsCloseButtonEndsIt() throws Exception {
        new MedInterstitial(activity, callBack, "test_insert");
        Host.runUntil(() -> results.contains(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup adRoot = dialog.findViewById(R.id.ut_web_ad_root);
        View close = adRoot.getChildAt(adRoot.getChildCount() - 1);
        assertTrue(close instanceof ImageView);
        assertNotNull(((ImageView) close).getDrawable());

        close.performClick();
        Host.runUntil(() -> results.contains(13));
        assertFalse(dialog.isShowing());
        // closed within 2 s: no impression
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(500);
        assertFalse(Host.logged("/ping/show?ad=insert1"));
    }

    @Test
    public void aDeeplinkClickOpensTheAppsIntent() throws Exception {
        new MedInterstitial(activity, callBack, "test_insert");
        Host.runUntil(() -> results.contains(10));
        ViewGroup adRoot = ShadowDialog.getLatestDialog().findViewById(R.id.ut_web_ad_root);
        adRoot.getChildAt(0).performClick();
        Intent deeplink = shadowOf(activity).getNextStartedActivity();
        assertEquals("adapp", deeplink.getScheme());
        assertEquals("com.example.adapp", deeplink.getPackage());
        assertTrue(deeplink.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
