/*
 * Runs submitted tasks on a shared pool of two daemon, lowest-priority threads. Each task is
 * wrapped so any Throwable it throws is logged instead of escaping to the worker thread.
 */
package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background pool for fire-and-forget work that must not stall the game tick.
 * Failures are caught and logged.
 */
public final class GeoAsync {
    private GeoAsync() {}

    private static final AtomicInteger N = new AtomicInteger();
    /**
     * Daemon threads do not keep the JVM alive at shutdown, and the counter gives each thread a
     * unique name.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "NewEraGeolosys-async-" + N.incrementAndGet());
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    public static void submit(Runnable task) {
        POOL.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LogUtils.getLogger().error("[NewEraGeolosys] async task failed", t);
            }
        });
    }
}
