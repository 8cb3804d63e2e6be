/*
 * Drives ImageLoader against a real loopback HTTP server and checks what ends up in an ImageView
 * under Robolectric's main looper. The server counts every request and answers 200 with a PNG only
 * for /icon.png, so the hit count shows whether a display went to the network or was answered from
 * the memory or disk cache. Loading runs off the main thread, so each test polls with waitFor,
 * which idles the looper between sleeps so that results posted back reach the views. Two tests
 * hold a loader's static task list locked so that a second request arrives while the first one is
 * failing.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import support.TextFormatter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageLoaderTest {

    /**
     * Polls up to 500 times, 10 ms apart, so for about five seconds. Each round idles the main
     * looper so results posted by loader threads are delivered. The final assert fails the test if
     * the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static HttpServer serve(byte[] body, AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        // Binding to the loopback address keeps the server local to the test.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request is counted, 404s included, so a test can also tell that a failing
            // fetch reached the server.
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            // A length of -1 tells HttpServer that no body follows, so a 404 carries nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aFetchedBitmapIsShownAndServedFromTheDiskCacheNextTime() throws Exception {
        // A 7 by 5 image: its sides differ, so the later checks can tell width from height.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = serve(png.toByteArray(), hits);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        try {
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.display(first, url);
            waitFor(() -> shown(first) != null);
            assertEquals(7, shown(first).getWidth());
            // One hit means the first display went to the server exactly once.
            assertEquals(1, hits.get());
            // The downloaded bytes are stored in the file that TextFormatter.getCachePath names
            // for this url.
            assertTrue(new File(TextFormatter.getCachePath(url)).exists());
        } finally {
            server.stop(0);
        }

        // Dropped from memory (a recycled bitmap no longer counts), the server is gone: the file serves it.
        BitmapMemoryCache.get(url).recycle();
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.display(second, url);
        waitFor(() -> shown(second) != null);
        // Height 5 shows that the file's bytes were decoded again.
        assertEquals(5, shown(second).getHeight());
        // The count is still one, so the second display never reached the now-stopped server.
        assertEquals(1, hits.get());
    }

    @Test
    public void aFailedFetchLeavesThePlaceholderAndCachesNothing() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // This body is never sent, because only /icon.png is answered with 200.
        HttpServer server = serve(new byte[0], hits);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.display(view, url);
            // The test reads a cleared url tag as the loader having finished with the view.
            // Waiting for the hit as well ensures the request reached the server before that is
            // trusted.
            waitFor(() -> hits.get() == 1 && view.getTag(app.equalizer.res.R.id.image_url_tag) == null);
            // The view still has a drawable, but not a BitmapDrawable, so the placeholder was
            // never replaced by a fetched bitmap.
            assertNotNull(view.getDrawable());
            assertNull(shown(view));
            assertFalse(new File(TextFormatter.getCachePath(url)).exists());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Holds the loader's task list, so its worker stalls as the task ends, while a second view asks
     * for the same url: both views must be told of the failure.
     */
    private static void askTwiceAsTheTaskEnds(Class<?> loader, String list, String url) throws InterruptedException {
        int tag = app.equalizer.res.R.id.image_url_tag;
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // Holding the monitor of the static field named by list blocks any loader code that
        // synchronizes on that same object until this block ends.
        synchronized (ReflectionHelpers.<Object>getStaticField(loader, list)) {
            ImageLoader.display(first, url);
            // Waits up to 200 rounds of 10 ms for the first view's tag to clear, which marks its
            // failure as delivered. Only then does the second view ask for the same url.
            for (int i = 0; i < 200 && first.getTag(tag) != null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ImageLoader.display(second, url);
        }
        // After the lock is released, both tags must clear. The wait fails if either view is left
        // with its tag.
        waitFor(() -> first.getTag(tag) == null && second.getTag(tag) == null);
    }

    @Test
    public void aRequestAsAFailedDownloadEndsIsToldOfTheFailure() throws Exception {
        // Every path except /icon.png answers 404, so the download of /gone.png fails.
        HttpServer server = serve(new byte[0], new AtomicInteger());
        try {
            askTwiceAsTheTaskEnds(NetworkLoader.class, "tasks", "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRequestAsAFailedDecodeEndsIsToldOfTheFailure() throws Exception {
        // No server is started for this url in the test; the request has to be answered from the
        // file written below.
        String url = "http://127.0.0.1:1/broken.png";
        File file = new File(TextFormatter.getCachePath(url));
        file.getParentFile().mkdirs();
        // Three bytes that are not an image, written where the disk cache looks, so DiskLoader
        // finds a file and then fails to decode it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // With invalid data disallowed, Robolectric's BitmapFactory shadow returns no bitmap for
        // these bytes, so the decode fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        askTwiceAsTheTaskEnds(DiskLoader.class, "pending", url);
    }
}
