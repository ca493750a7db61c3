/*
 * Runs OkDownload tasks against a local HttpServer and checks what SeCommonWebActivity and
 * SeDownloadActivity show for them. The server sends the same 300,000 random bytes for any path
 * ending in .bin and 404 for anything else, and holds the first slow.bin response behind a latch
 * so a task can be paused mid-transfer. Tasks run on OkDownload's worker threads, so await polls
 * their status while idling the main looper that delivers their callbacks. A new start of the app
 * is imitated by clearing the in-memory task map, so the activity rebuilds its list from the
 * stored download records.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.X5Settled;
import com.galrafen.browserapp.fragment.AgentWebFragment;
import com.galrafen.browserapp.fragment.AgentWebFragmentTest;
import com.galrafen.browserapp.utils.WebHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SeDownloadActivityTest {
    @Rule
    public final X5Settled x5Settled = new X5Settled();
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    /**
     * 300,000 bytes is shown as 300 kB, the total the pause test expects at the end of its row
     * text.
     */
    private final byte[] body = new byte[300_000];
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Counts slow.bin requests so only the first one stalls; later requests are written in full
     * without waiting.
     */
    private final AtomicInteger slowCalls = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path not ending in .bin gets 404 with no body, which is how missing.txt ends in
            // the error state.
            if (!path.endsWith(".bin")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // the first request for slow.bin stops after 1000 bytes until the gate opens
                if (path.endsWith("slow.bin") && slowCalls.getAndIncrement() == 0) {
                    out.write(body, 0, 1000);
                    out.flush();
                    // Waits at most 10 seconds, so a response whose gate is never opened still
                    // finishes; stop opens the gate as well.
                    gate.await(10, TimeUnit.SECONDS);
                    out.write(body, 1000, body.length - 1000);
                } else {
                    out.write(body);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        OkDownload.getInstance().removeAll();
    }

    @After
    public void stop() {
        // Opening the gate first lets a stalled server thread finish before the server stops and
        // the pool is shut down.
        gate.countDown();
        OkDownload.getInstance().removeAll();
        server.stop(0);
        pool.shutdownNow();
    }

    /** Waits for the status: LOADING with bytes in, or any other once the workers have posted their callbacks. */
    private static DownloadTask await(String url, int status) throws InterruptedException {
        DownloadTask task = OkDownload.getInstance().getTask(url);
        // Up to 500 rounds of 20 ms of looper time plus 20 ms of real sleep, about 10 seconds.
        // LOADING also needs bytes received so a pause hits a running transfer; any other status
        // also waits until no worker is active, so the final callbacks have been posted. The task
        // for url must already exist or task is null here.
        for (int i = 0; i < 500 && !(task.progress.status == status && (status == Progress.LOADING
                ? task.progress.currentSize > 0 : OkDownload.getInstance().getExecutor().getActiveCount() == 0)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One more idle delivers callbacks posted after the last check, before the status is
        // asserted and rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(status, task.progress.status);
        return task;
    }

    private static DownloadTask queue(String url) {
        // save writes the task's record to the database before start, which is what lets the list
        // come back after the task map is cleared.
        return OkDownload.request(url, OkGo.<File>get(url)).save().start();
    }

    /** The row's file name and state text. */
    private static String row(SeDownloadActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.download_recyclerview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Forcing measure and layout creates the row views so findViewByPosition can return them;
        // the 480 by 800 box only has to hold the rows read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.current_progress)).getText();
    }

    @Test
    public void pageLinkAsksThenDownloadsAndTheListIsRestored() throws Exception {
        String url = base + "app-1.bin";
        // SeCommonWebActivity builds its page from the URL in WebHelper.webUrl; with FreshWindows
        // emptying the lists, the fragment it adds is weblist entry 0.
        WebHelper.webUrl.add("http://127.0.0.1/page.html");
        ActivityController<SeCommonWebActivity> controller = Robolectric.buildActivity(SeCommonWebActivity.class).setup();
        SeCommonWebActivity web = controller.get();
        AgentWebFragment page = WebHelper.weblist.get(0);
        WebView inner = AgentWebFragmentTest.inner(page);
        // The listener the page registered on its WebView is called directly, as the WebView would
        // for a file link.
        DownloadListener links = (DownloadListener) shadowOf(inner).getDownloadListener();

        // The %25 in the URL is decoded, so the dialog names the file 50%.bin; tv_no closes it
        // without queuing anything.
        links.onDownloadStart(base + "50%25.bin", "", "", "application/octet-stream", body.length);
        assertEquals("50%.bin", ((TextView) web.findViewById(R.id.tv_name)).getText().toString());
        web.findViewById(R.id.tv_no).performClick();
        links.onDownloadStart(url, "", "", "application/octet-stream", body.length);
        assertEquals(url, ((TextView) web.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("app-1.bin", ((TextView) web.findViewById(R.id.tv_name)).getText().toString());
        web.findViewById(R.id.tv_no).performClick();
        assertNull(web.findViewById(R.id.tv_ok));
        assertTrue(OkDownload.getInstance().getTaskMap().isEmpty());

        links.onDownloadStart(url, "", "", "application/octet-stream", body.length);
        // Yes queues the download and closes the dialog; the file lands in OkDownload's folder
        // under the name taken from the URL.
        web.findViewById(R.id.tv_ok).performClick();
        assertNull(web.findViewById(R.id.tv_ok));
        DownloadTask task = await(url, Progress.FINISH);
        assertEquals(new File(OkDownload.getInstance().getFolder(), "app-1.bin").getPath(), task.progress.filePath);
        assertArrayEquals(body, Files.readAllBytes(new File(task.progress.filePath).toPath()));

        assertEquals("app-1.bin 下载完成", row(Robolectric.buildActivity(SeDownloadActivity.class).setup().get(), 0));

        // a new start of the app: no tasks in memory, only the stored records
        OkDownload.getInstance().getTaskMap().clear();
        // Only the task map was cleared; the stored records stay, so the rebuilt list and getTask
        // find the same file path.
        SeDownloadActivity reopened = Robolectric.buildActivity(SeDownloadActivity.class).setup().get();
        assertEquals("app-1.bin 下载完成", row(reopened, 0));
        assertEquals(task.progress.filePath, OkDownload.getInstance().getTask(url).progress.filePath);
        controller.pause().stop().destroy();
    }

    @Test
    public void pauseAllKeepsTheTaskPausedAcrossARestartAndStartAllFinishesIt() throws Exception {
        String url = base + "slow.bin";
        queue(url);
        SeDownloadActivity activity = Robolectric.buildActivity(SeDownloadActivity.class).setup().get();
        // Waiting for bytes received means the transfer is held at the first 1000 bytes when pause
        // all is clicked.
        await(url, Progress.LOADING);

        activity.findViewById(R.id.tv_pause_all).performClick();
        await(url, Progress.PAUSE);
        String paused = row(activity, 0);
        // The paused byte count is not fixed, so only the row's start and its 300 kB total are
        // checked.
        assertTrue(paused, paused.startsWith("slow.bin 已暂停 ") && paused.endsWith("/300 kB"));
        // Opens the gate so the held server thread ends; the resumed request is the second one and
        // is served in full.
        gate.countDown();

        // a new start of the app: the paused task comes back from its record
        OkDownload.getInstance().getTaskMap().clear();
        activity = Robolectric.buildActivity(SeDownloadActivity.class).setup().get();
        assertEquals(paused, row(activity, 0));
        activity.findViewById(R.id.tv_start_all).performClick();
        DownloadTask task = await(url, Progress.FINISH);
        assertArrayEquals(body, Files.readAllBytes(new File(task.progress.filePath).toPath()));
        assertEquals("slow.bin 下载完成", row(activity, 0));
    }

    @Test
    public void failedUrlShowsErrorAndClearAllEmptiesListAndRecords() throws Exception {
        queue(base + "ok.bin");
        queue(base + "missing.txt");
        await(base + "ok.bin", Progress.FINISH);
        // missing.txt gets 404, so its task ends in ERROR; the rows then appear in the order
        // queued.
        await(base + "missing.txt", Progress.ERROR);
        SeDownloadActivity activity = Robolectric.buildActivity(SeDownloadActivity.class).setup().get();
        assertEquals("ok.bin 下载完成", row(activity, 0));
        assertEquals("missing.txt 下载出错", row(activity, 1));

        activity.findViewById(R.id.ic_two_delete).performClick();
        activity.findViewById(R.id.tv_no).performClick();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.download_recyclerview)).getAdapter().getItemCount());

        activity.findViewById(R.id.ic_two_delete).performClick();
        // Yes clears the list, the stored records and the task map; the idle lets posted list
        // updates land before the counts are read.
        activity.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.download_recyclerview)).getAdapter().getItemCount());
        assertTrue(DownloadManager.getInstance().getAll().isEmpty());
        assertTrue(OkDownload.getInstance().getTaskMap().isEmpty());
    }
}
