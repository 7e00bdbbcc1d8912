package com.solbelix.tourneyview;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the stand-in servers of stubs/server in their own process, serving the given data folder,
 * until closed.
 */
public class StandIns implements Closeable {
    public static final File SEASON = new File("stubs/season");

    private final Process mProcess;

    public StandIns(File dataDir) throws IOException {
        mProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", dataDir.getPath(), "target/standin/keystore.jks", "standin")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.equals("READY")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IOException("the stand-in servers did not start");
        }
        Thread drain = new Thread(new Runnable() {
            public void run() {
                try {
                    while (out.readLine() != null) { }
                } catch (IOException e) { }
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() {
        mProcess.destroy();
        try {
            mProcess.waitFor();
        } catch (InterruptedException e) { }
    }
}
