/*
 * Starts a stub as a child process on the running JVM's java binary, waits for its first output
 * line and gives its loopback address; close() kills it. waitFor polls conditions that other
 * threads set, while still running Robolectric's main looper.
 */
package eu.pelnenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Runs one of the stand-in servers of stubs/servers in its own JVM on a free loopback port. */
public class StubServer implements AutoCloseable {
    public final int port;
    private final Process process;

    public StubServer(String name, String... args) throws Exception {
        // Port 0 lets the system pick a free port, which is released again so the child can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = new File("target/test-classes").getAbsolutePath();
        command[3] = "stubs.servers." + name;
        // Arguments run in this order: java, -cp, the test classes, the main class, the port, then
        // args.
        String[] all = new String[command.length + 1];
        System.arraycopy(command, 0, all, 0, 4);
        all[4] = String.valueOf(port);
        System.arraycopy(args, 0, all, 5, args.length);
        process = new ProcessBuilder(all).redirectErrorStream(true).start();
        // Errors are merged into the output; readLine blocks until the first line, which must
        // mention listening.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            fail(name + " did not start: " + line);
        }
    }

    public String address() {
        return "127.0.0.1:" + port;
    }

    @Override
    public void close() {
        process.destroy();
    }

    /** Runs the main looper, its clock too, until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round advances the looper clock by 50 ms and sleeps 20 ms of real time so
            // background threads progress; the 20-second limit is wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
