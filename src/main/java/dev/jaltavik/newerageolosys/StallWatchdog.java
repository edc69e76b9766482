package dev.jaltavik.newerageolosys;

import com.mojang.logging.LogUtils;

import java.util.Map;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Reports stalls of the server main thread. It only ever observes and logs; nobody gets kicked
 * and nothing is killed.
 *
 * A watchdog thread reads the tick timestamp the server thread itself writes in onTickPre. If
 * that stamp goes stale, a stack dump shows where the server thread is stuck. A paused game,
 * where the server thread waits in waitUntilNextTick, is not reported.
 */
public final class StallWatchdog {
    private StallWatchdog() {
    }

    private static final Logger LOG = LogUtils.getLogger();

    // staleness from which the pause check runs, the first report, the spacing of repeat reports
    // and the report cap per stall
    private static final long IDLE_CHECK_MS = 1500L;
    private static final long FIRST_REPORT_MS = 2000L;
    private static final long REPEAT_MS = 5000L;
    private static final int MAX_REPORTS = 8;

    /**
     * Nanosecond stamp of the latest tick. 0 means no world is running.
     */
    private static volatile long lastTick = 0L;
    private static volatile boolean enabled = false;
    private static volatile Thread serverThread;
    // waitUntilNextTick observed on serverThread since the last tick: the game is paused, not
    // hung. Cleared on every tick.
    private static volatile boolean sawIdle = false;
    /**
     * Only touched inside the synchronized start().
     */
    private static Thread thread;

    @SubscribeEvent
    public static void onTickPre(ServerTickEvent.Pre event) {
        long now = System.nanoTime();
        long prev = lastTick;
        lastTick = now;
        serverThread = Thread.currentThread();
        // The first tick after startup or a stop has no earlier stamp, so no gap is measured.
        if (prev != 0L) {
            // how long the server went without a tick before this one
            long gapMs = (now - prev) / 1_000_000L;
            // A gap spent paused is skipped because the watchdog set sawIdle while the stamp was
            // stale.
            if (gapMs >= FIRST_REPORT_MS && !sawIdle) {
                LOG.warn("[NewEraGeolosys] main thread was blocked for {} ms before this tick", gapMs);
            }
        }
        sawIdle = false;
        if (!enabled) {
            start(); // first tick after startup or a server stop
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // drop the stale timestamp so the next world's startup is not mistaken for a stall
        enabled = false;
        lastTick = 0L;
    }

    private static synchronized void start() {
        enabled = true;
        LOG.info("[NewEraGeolosys] stall watchdog started (reports main-thread stalls >= {} ms; paused game is ignored)",
                FIRST_REPORT_MS);
        // A thread still sleeping from the last world sees enabled back at true and keeps running,
        // so no second one is started.
        if (thread != null && thread.isAlive()) return;
        thread = new Thread(StallWatchdog::run, "NewEraGeolosys-stall-watchdog");
        // As a daemon it never holds the JVM open on exit.
        thread.setDaemon(true);
        thread.start();
    }

    private static void run() {
        // The stall length at the last report, in ms since the stalled tick, or -1 when nothing
        // has been reported yet.
        long reportedAtMs = -1L;
        int reports = 0;
        while (enabled) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                return;
            }
            long last = lastTick;
            if (last == 0L) { // no world: server stopped or not started yet
                reports = 0;
                reportedAtMs = -1L;
                continue;
            }
            long stalledMs = (System.nanoTime() - last) / 1_000_000L;
            // Any fresh tick resets the report count, so each stall gets its own cap.
            if (stalledMs < IDLE_CHECK_MS) {
                reports = 0;
                reportedAtMs = -1L;
                continue;
            }
            // stale: check whether the server thread is just waiting at the pause gate
            Thread st = serverThread;
            if (st != null && isWaitingForNextTick(st.getStackTrace())) {
                sawIdle = true;
                reports = 0;
                reportedAtMs = -1L;
                continue;
            }
            if (stalledMs < FIRST_REPORT_MS || reports >= MAX_REPORTS) continue;
            // Reports land at about 2000, 7000, 12000 ms and so on, eight at most, the last near
            // 37000 ms. The 250 ms sleep can push each one a little later.
            if (reportedAtMs >= 0L && stalledMs - reportedAtMs < REPEAT_MS) continue;
            reportedAtMs = stalledMs;
            reports++;
            report(stalledMs);
        }
    }

    /** True if a stack is parked on the server's pause gate rather than doing real work. */
    private static boolean isWaitingForNextTick(StackTraceElement[] stack) {
        for (StackTraceElement el : stack) {
            if (el.getMethodName().equals("waitUntilNextTick")) return true;
        }
        return false;
    }

    private static void report(long stalledMs) {
        StringBuilder sb = new StringBuilder();
        sb.append("[NewEraGeolosys] main thread has not ticked for ").append(stalledMs).append(" ms\n");
        // dump the server thread and any thread running this mod's code
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            // The server thread is matched by the name "Server thread", not by serverThread.
            boolean server = t.getName().equals("Server thread");
            boolean ours = false;
            if (!server) {
                for (StackTraceElement el : st) {
                    if (el.getClassName().startsWith("dev.jaltavik.newerageolosys")) {
                        ours = true;
                        break;
                    }
                }
            }
            if (!server && !ours) continue;
            sb.append("--- ").append(t.getName()).append(" [").append(t.getState()).append("]\n");
            // Stacks are cut at 45 frames for the server thread and 30 for others.
            int max = server ? 45 : 30;
            for (int i = 0; i < st.length && i < max; i++) {
                sb.append("    at ").append(st[i]).append('\n');
            }
        }
        LOG.warn(sb.toString());
    }
}
