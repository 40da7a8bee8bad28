package cn.belrara.qudao;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/** Starts the local server for a test and points the app at it; waits for replies on the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApiServer startServer() throws java.io.IOException {
        ApiServer server = ApiServer.start(0);
        System.setProperty("qudao.baseUrl", server.url());
        return server;
    }

    /** Replies come on an io thread and are delivered through the main looper, so idle it until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
