package com.solbelix.tourneyview;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

/**
 * Runs the stand-in servers of stubs/server in their own process, serving the given data folder,
 * until closed. As a rule (@ClassRule, or @Rule for one per test), new StandIns() serves a copy of
 * the sample season that the tests may change.
 */
public class StandIns extends ExternalResource implements Closeable {
    /**
     * A relative path, so the tests must run from the project root.
     */
    public static final File SEASON = new File("stubs/season");

    public File dir;
    private Process mProcess;

    public StandIns() {
    }

    /**
     * Starts at once on dataDir itself with no copy, so serve writes into that folder.
     */
    public StandIns(File dataDir) throws IOException {
        dir = dataDir;
        start();
    }

    @Override
    protected void before() throws IOException {
        Path from = SEASON.toPath();
        // The copy goes under target and is left there after close.
        dir = Files.createTempDirectory(Path.of("target"), "season").toFile();
        // The walk gives each folder before its contents, so a folder exists before files are
        // copied into it. The root is skipped because dir already exists.
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
            if (!p.equals(from)) {
                Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()));
            }
        }
        start();
    }

    @Override
    protected void after() {
        close();
    }

    /** Serves the file at path changed by change, dated a minute after what it was. */
    public void serve(String path, UnaryOperator<String> change) throws IOException {
        File file = new File(dir, path);
        // The old date is kept so the new one is always a minute later, even when the write lands
        // in the same second.
        long date = file.lastModified();
        Files.write(file.toPath(), change.apply(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8));
        // Fails the test if the file system refuses the date.
        assertTrue(file.setLastModified(date + 60000));
    }

    public void start() throws IOException {
        mProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", dir.getPath(), "target/standin/keystore.jks", "standin")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
        String line;
        // Blocks until the process prints READY, echoing its output until then.
        while ((line = out.readLine()) != null && !line.equals("READY")) {
            System.out.println(line);
        }
        // The output ended before READY, so the process has exited.
        if (line == null) {
            throw new IOException("the stand-in servers did not start");
        }
        // Keeps reading the output so the process never stalls on a full pipe.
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
        // After close, start may be called again on the same dir.
        mProcess.destroy();
        try {
            // Waiting for the process to end lets a later start bind the same ports.
            mProcess.waitFor();
        } catch (InterruptedException e) { }
    }
}
