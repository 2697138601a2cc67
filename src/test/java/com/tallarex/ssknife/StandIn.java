package com.tallarex.ssknife;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts stubs/StandInServer.java once for the test JVM (on 443, where the code's https
 * addresses go) and stops it when the JVM ends. Its log is target/standin/standin.log.
 */
public final class StandIn {
    static final File LOG = new File("target/standin/standin.log");

    private StandIn() {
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
}
