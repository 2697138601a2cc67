package com.tallarex.ssknife.magnifier;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tallarex.ssknife.AppRunner;
import com.tallarex.ssknife.Host;
import com.tallarex.ssknife.ad.view.ProtocolWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class TallarexAboutTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private TallarexAbout open() throws Exception {
        Host.mountSdCard();
        return Robolectric.buildActivity(TallarexAbout.class).setup().get();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void versionLinksAndHome() throws Exception {
        TallarexAbout about = open();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());
        int[] links = {R.id.text_service, R.id.text_privacy, R.id.text_notice};
        String[] titles = {"用户协议", "隐私政策", "意见反馈"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(ProtocolWebviewActivity.class.getName(), page.getComponent().getClassName());
            ProtocolWebviewActivity web = Robolectric.buildActivity(ProtocolWebviewActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
        }
        about.findViewById(R.id.abouthome).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndOkDownloadsItForTheInstaller() throws Exception {
        Host.start();
        TallarexAbout about = open();
        Button update = about.findViewById(R.id.aboutupdate);
        update.performClick();
        assertEquals(about.getString(R.string.updating), update.getText().toString());
        // the tap also starts the download service with no extras: it stops itself
        Intent bare = shadowOf(about).getNextStartedService();
        ServiceController<UpdateDownloadService> idle = Robolectric.buildService(UpdateDownloadService.class, bare).create().startCommand(0, 1);
        assertTrue(shadowOf(idle.get()).isStoppedBySelf());

        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("放大镜 2.0：更清晰的放大效果", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.update), update.getText().toString());

        Intent download = shadowOf(about).getNextStartedService();
        assertEquals("https://service.example/files/magnifier-2.apk", download.getStringExtra("sWebPage"));
        UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class, download)
                .create().startCommand(0, 2).get();
        Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("ut.magnifier.application.fileprovider", installer.getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), "magnifier-2.apk");
        assertTrue(apk.length() > 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theSameVersionIsTheNewest() throws Exception {
        Host.start();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 2;
        TallarexAbout about = open();
        about.findViewById(R.id.aboutupdate).performClick();
        Host.runUntil(() -> toastText() != null);
        assertEquals(about.getString(R.string.tallarex_current_newest), toastText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Host.logged("UPDATE com.tallarex.ssknife.magnifier 2"));
    }

    @Test
    public void withoutAnSdCardTheCheckToasts() throws Exception {
        TallarexAbout about = Robolectric.buildActivity(TallarexAbout.class).setup().get();
        about.findViewById(R.id.aboutupdate).performClick();
        Host.runUntil(() -> toastText() != null);
        assertEquals(about.getString(R.string.tallarex_update_Err_Update), toastText());
    }

    @Test
    public void withoutNetworkTheCheckToasts() throws Exception {
        Host.goOffline();
        TallarexAbout about = open();
        about.findViewById(R.id.aboutupdate).performClick();
        Host.runUntil(() -> toastText() != null);
        assertEquals(about.getString(R.string.tallarex_update_Err_Knife), toastText());
        assertEquals(about.getString(R.string.update),
                ((Button) about.findViewById(R.id.aboutupdate)).getText().toString());
    }

    @Test
    public void aDownloadThatCannotConnectOrFindItsFileEndsInTheErrorNotification() throws Exception {
        Host.start();
        Host.mountSdCard();
        for (String page : new String[]{"https://localhost:1/magnifier-2.apk", "https://service.example/files/missing.apk"}) {
            Intent download = new Intent(app, UpdateDownloadService.class)
                    .putExtra("sWebPage", page).putExtra("sProductDisplayName", "放大镜");
            UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class, download).create().startCommand(0, 1).get();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Host.runUntil(() -> {
                Notification n = shadowOf(nm).getNotification(UpdateDownloadService.DOWNLOAD_NOTIFICATION_ID);
                return n != null && n.contentView.getLayoutId() == R.layout.e_update_nofitification;
            });
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
            nm.cancelAll();
        }
    }
}
