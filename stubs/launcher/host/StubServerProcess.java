/*
 * A TCP connect to port 443 that succeeds within 200 ms counts as a running server. A newly
 * started child gets up to 300 polls, about 30 s, and is destroyed when this JVM exits.
 */
package host;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stub server (StubServer, in stubs/server) once per JVM as its own process, on this
 * machine's 127.0.0.1:443 and :80 (or the stub.ip setting's address), unless one already answers there.
 */
public final class StubServerProcess {
    /** The loopback address of the server (setting stub.ip), the one the hosts file names. */
    public static final String IP = System.getProperty("stub.ip", "127.0.0.1");
    private static boolean started;

    public static synchronized void ensureStarted() throws Exception {
        if (started || answers()) {
            started = true;
            return;
        }
        String root = System.getProperty("stub.root", ".");
        final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dstub.ip=" + IP, "-cp", System.getProperty("java.class.path"), "StubServer", root + "/stubs/server/seed.json")
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive()) throw new IllegalStateException("stub server exited: " + process.exitValue());
            Thread.sleep(100);
        }
        started = true;
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(IP, 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
