package com.obrinia.valdisere;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.valdisere.domain.Constant;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server (stubs/server) once per test JVM on a free port, with its state in a
 * temporary folder, and points the app at it. For each new application object it also takes the
 * host's process-start step (ProcessStart): the process name and the manifest's content providers,
 * as Android does before any screen.
 */
public final class StubServer {

    private static final String PROPERTY = "stub.server.url";

    private StubServer() {
    }

    public static synchronized String start() {
        String url = System.getProperty(PROPERTY);
        if (url == null) {
            try {
                File state = Files.createTempDirectory("stub-state").toFile();
                final Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0",
                        "--state", state.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
                url = "http://127.0.0.1:" + line.substring("PORT ".length()).trim();
                System.setProperty(PROPERTY, url);
                System.setProperty("stub.server.state", state.getPath());
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        Constant.API_HOST = url;
        Constant.API_HOST_UPLOAD = url + "/upload";
        ProcessStart.run(RuntimeEnvironment.getApplication());
        return url;
    }

    public static File stateDir() {
        return new File(System.getProperty("stub.server.state"));
    }

    /** Runs the main looper until the condition holds (server replies arrive there). */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, Duration.ZERO);
    }

    /**
     * Like waitUntil, but lets the clock run: Picasso hands its finished loads to the main thread
     * in batches after a delay.
     */
    public static void waitLettingTimeRun(BooleanSupplier condition) {
        waitUntil(condition, Duration.ofMillis(50));
    }

    private static void waitUntil(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets every request already sent come back and be handled: requests run one at a time in
     * order, so once a last one is answered, all before it have been.
     */
    public static void settle() {
        final boolean[] answered = {false};
        new ObriniaClient(new OnSocketCompleted() {
            @Override
            public void OnSocketCompleted(String result) {
                answered[0] = true;
            }
        }, null).execute("{\"Function\":\"PING\"}");
        waitUntil(() -> answered[0]);
    }
}
