package com.tallarex.ssknife;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.tallarex.ssknife.ad.date.Globals;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the stand-in server (stubs/StandInServer.java,
 * started once for the JVM on 443, where the code's https addresses go, and stopped when the JVM
 * ends; its log is target/standin/standin.log), and the main looper run while the app's own
 * threads work.
 */
public final class Host {
    static final File LOG = new File("target/standin/standin.log");

    private Host() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        final Process server = new ProcessBuilder(java, "stubs/StandInServer.java", "443",
                "target/standin/server.p12", "stubs/standin/files", "target/standin/files")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("stand-in ended: " + log());
            }
            Thread.sleep(100);
        }
        System.setProperty("standin.running", "yes");
    }

    private static boolean answers() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static List<String> log() throws IOException {
        return Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, without moving its clock, until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Whether the stand-in has logged a line holding that text. */
    public static boolean logged(String text) {
        try {
            for (String line : log()) {
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /** The first TextView (a Button too) under root whose text holds that part, or null. */
    public static TextView findText(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device's SD card, which Robolectric leaves unmounted. Each test has its own, so the
     * FileProvider paths cached from an earlier test's card are dropped, and the ad download folder
     * is on this one, as in a new process.
     */
    public static void mountSdCard() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Globals.SAVE_PATH = Environment.getExternalStorageDirectory() + "/magnifier/";
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The device without a network. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
