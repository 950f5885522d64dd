package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * G1: the client started with the README's command (under the test's display) reaches the graph
 * library's licence check, which refuses without a licence; main then shows its "Error
 * initializing" dialog (title "Internal Error") and no session is started.
 */
public class WAVEapplicationLicenceTest {

    @Test
    public void readmeCommandStopsAtTheLicenceCheck() throws Exception {
        Assume.assumeTrue("needs a display (CI runs tests under xvfb-run)", System.getenv("DISPLAY") != null);
        File root = new File("..").getCanonicalFile();
        String cp = "005_WAVE/target/classes:" + new String(Files.readAllBytes(new File(root, "005_WAVE/target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
        ProcessBuilder pb = new ProcessBuilder("java", "--add-exports", "java.desktop/sun.swing=ALL-UNNAMED",
            "--add-exports", "java.desktop/sun.swing.table=ALL-UNNAMED", "-cp", cp,
            "com.DORTAFEN.WAVE.application.WAVEapplication").directory(root).redirectErrorStream(true);
        File log = File.createTempFile("wave-g1", ".log");
        pb.redirectOutput(log);
        Process p = pb.start();
        boolean dialogShown = false;
        try {
            for (int i = 0; i < 60 && !dialogShown && p.isAlive(); i++) {
                Thread.sleep(1000);
                Process x = new ProcessBuilder("xwininfo", "-root", "-tree").redirectErrorStream(true).start();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(x.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null;) {
                        dialogShown |= line.contains("\"Internal Error\"");
                    }
                }
                x.waitFor(10, TimeUnit.SECONDS);
            }
        } finally {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        log.delete();
        assertTrue(out, dialogShown);
        assertTrue(out, out.contains("Starting application, debug level is 9"));
        // the session (connect, log-in dialog) is never scheduled after the refusal
        assertTrue(out, !out.contains("Failed to connect"));
    }
}
