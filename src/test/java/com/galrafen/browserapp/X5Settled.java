package com.galrafen.browserapp;

import android.os.Handler;

import com.tencent.smtt.utils.TbsLog;

import org.junit.rules.ExternalResource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * For tests that make X5 web views: after each test, waits until the X5 SDK's own handler thread
 * has written what those views posted to it, so that no write of it is cut off when Robolectric
 * resets between tests (a cut-off write keeps a lock that the next start of the app waits for).
 */
public class X5Settled extends ExternalResource {
    @Override
    protected void after() {
        Handler handler = TbsLog.getTbsLogHandler();
        // Without a handler there is nothing queued, so there is nothing to wait for.
        if (handler == null) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs its posts in order, so this one runs after everything the views posted
        // before it.
        handler.post(done::countDown);
        try {
            // The wait is capped at 10 seconds, so a stuck thread cannot hang the run.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // This keeps the interrupt visible to the runner.
            Thread.currentThread().interrupt();
        }
    }
}
