package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The task pool runs a task, refuses it while it runs and forgets it once done. */
public class TaskPoolTest {
    /** A task that waits to be released; {@code done} opens after the pool has been told it ended. */
    static class Job extends ac {
        final AtomicInteger runs = new AtomicInteger();
        volatile CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1), done = new CountDownLatch(1);

        @Override
        protected void a() {
            runs.incrementAndGet();
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            super.run();
            done.countDown();
        }
    }

    @Test
    public void runsATaskRefusesItWhileRunningAndForgetsItWhenDone() throws Exception {
        aa pool = aa.a(2);
        Job job = new Job();
        pool.a(job);
        assertTrue(job.started.await(5, TimeUnit.SECONDS));
        pool.a(job); // already running: not submitted again
        job.release.countDown();
        assertTrue(job.done.await(5, TimeUnit.SECONDS));
        assertEquals(1, job.runs.get());

        job.started = new CountDownLatch(1);
        job.done = new CountDownLatch(1);
        pool.a(job); // done and forgotten: runs again
        assertTrue(job.started.await(5, TimeUnit.SECONDS));
        assertTrue(job.done.await(5, TimeUnit.SECONDS));
        assertEquals(2, job.runs.get());
    }
}
