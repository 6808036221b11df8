/*
 * Tests ApkDownloadManager against a local HTTP server from TestFixtures. A 200,000-byte file is
 * downloaded into the app cache while the listener records progress and the result, and the test
 * then checks that the bytes match and that progress ended at 100. Completion, error and cancel
 * all count down the same latch, so the wait ends on any outcome, and the done file is what tells
 * success apart.
 */
package com.daltatix.yhyyb.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daltatix.yhyyb.TestFixtures;
import com.daltatix.yhyyb.TestLooper;
import com.daltatix.yhyyb.utils.ApkDownloadManager;
import com.daltatix.yhyyb.utils.ApkDownloadTask;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApkDownloadTest {

    @Test
    public void apkDownloadsFromLocalServerWithProgress() throws Exception {
        byte[] apk = new byte[200_000];
        // The byte cast wraps, so the values cycle through 0..255 (i = 300 gives 44). A misplaced
        // chunk therefore shows as a mismatch instead of passing as zeros.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        HttpServer server = TestFixtures.serveFile("/game.apk", apk);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/game.apk");
            List<Float> progress = new ArrayList<>();
            // A one-element array lets the anonymous listener hand back the finished file.
            File[] done = new File[1];
            CountDownLatch latch = new CountDownLatch(1);

            ApkDownloadManager.getInstanceLazy().enqueueDownload(url, target.getPath(), new ApkDownloadTask.Listener() {
                @Override public void onProgress(ApkDownloadTask.ProgressInfo info) { progress.add(info.getPercent()); }
                @Override public void onComplete(File file) { done[0] = file; latch.countDown(); }
                @Override public void onError(IOException error) { latch.countDown(); }
                @Override public void onCancel() { latch.countDown(); }
            });

            TestLooper.runUntil(() -> latch.getCount() == 0);
            assertNotNull(done[0]);
            assertArrayEquals(apk, Files.readAllBytes(done[0].toPath()));
            // More than one report means progress came in steps. The last report must be 100
            // within 0.01.
            assertTrue(progress.size() > 1);
            assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
