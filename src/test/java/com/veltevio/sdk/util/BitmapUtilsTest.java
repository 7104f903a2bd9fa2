/*
 * Serves fixed bytes from a local HttpServer and checks that BitmapUtils.downloadBitmap writes a
 * complete body to the target file and returns true. It also checks that a transfer broken partway
 * through the body returns false and leaves no file behind.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void downloadBitmapSavesTheBodyOrLeavesNoFile() throws Exception {
        byte[] body = new byte[3000];
        // The fixed seed gives the same 3000 random bytes on every run, and random content means
        // any lost or reordered byte shows up in the array comparison.
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.png", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Chunked; the connection drops after the first 1500 bytes.
        server.createContext("/cut.png", ex -> {
            // A length of 0 makes HttpServer send a chunked body. Throwing after the flush aborts
            // the exchange, so the client receives 1500 bytes and then an incomplete stream.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body, 0, 1500);
            ex.getResponseBody().flush();
            throw new IOException("cut");
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = RuntimeEnvironment.getApplication().getCacheDir();
            File ok = new File(dir, "ok.png");
            assertTrue(BitmapUtils.downloadBitmap(base + "/ok.png", ok.getPath()));
            assertArrayEquals(body, Files.readAllBytes(ok.toPath()));
            File cut = new File(dir, "cut.png");
            assertFalse(BitmapUtils.downloadBitmap(base + "/cut.png", cut.getPath()));
            assertFalse(cut.exists());
        } finally {
            // The server is stopped with no delay even when an assertion fails.
            server.stop(0);
        }
    }
}
