package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;

import java.util.Map;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Телеметрия зависаний главного потока. Часовой поток четыре раза в секунду
 * смотрит, не протух ли server-tick на {@value #FIRST_REPORT_MS} мс, и, если да, пишет
 * в лог стеки главного потока и потоков, в которых есть кадры мода.
 *
 * Стоимость в штатном режиме - один {@code nanoTime} на тик.
 */
public final class StallWatchdog {
    private StallWatchdog() {}

    private static final Logger LOG = LogUtils.getLogger();
    /** Порог, с которого зависание попадает в лог. */
    private static final long FIRST_REPORT_MS = 2000;
    /** Повтор дампа не чаще, чем раз в столько. */
    private static final long REPEAT_MS = 5000;
    /** Не больше стольких дампов за одно зависание. */
    private static final int MAX_REPORTS = 8;
    /** Пока тика нет меньше этого, счётчики сбрасываются; дольше - проверяем,
     * не ждёт ли главный поток просто следующего тика в {@code waitUntilNextTick}. */
    private static final long IDLE_CHECK_MS = 1500;

    /**
     * 0 means no world is running. The server thread writes this value and the watchdog thread
     * reads it.
     */
    private static volatile long lastTick = 0;
    private static volatile boolean enabled = false;
    private static volatile Thread serverThread;
    /**
     * The watchdog sets this when it sees the gap was idle waiting. The next tick reads it to
     * suppress its own warning, then clears it.
     */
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
        // запоминаем главный поток, чтобы часовой мог смотреть его стек
        serverThread = Thread.currentThread();
        // prev == 0 skips the first tick of a world. Division truncates to whole milliseconds.
        if (prev != 0 && (now - prev) / 1_000_000 >= FIRST_REPORT_MS && !sawIdle) {
            // Долгий разрыв между тиками без ожидания в waitUntilNextTick -
            // зависание главного потока: пишем точный замер здесь
            LOG.warn("[NewEraGeolosys] main thread was blocked for {} ms before this tick", (now - prev) / 1_000_000);
        }
        sawIdle = false;
        // onServerStopped clears enabled, so the first tick of the next world runs start() again.
        if (!enabled) start(); // первый тик мира - запускаем часового
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        enabled = false;
        lastTick = 0; // следующий мир не должен увидеть «протухший» межмировой тик
    }

    private static synchronized void start() {
        enabled = true;
        LOG.info("[NewEraGeolosys] stall watchdog started (reports main-thread stalls >= {} ms; paused game is ignored)",
                FIRST_REPORT_MS);
        // enabled is set before this check. A watchdog still sleeping from the previous world
        // therefore keeps looping, and no second thread is started.
        if (thread != null && thread.isAlive()) return;
        thread = new Thread(StallWatchdog::run, "NewEraGeolosys-stall-watchdog");
        // A daemon thread does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    private static void run() {
        long reportedAtMs = -1;
        int reports = 0;
        while (enabled) {
            // An interrupt ends the watchdog thread for good.
            try { Thread.sleep(250); } catch (InterruptedException e) { return; }
            long last = lastTick;
            // Counters are reset so the next stall starts with a fresh report budget.
            if (last == 0) { reportedAtMs = -1; reports = 0; continue; } // нет мира
            long stalledMs = (System.nanoTime() - last) / 1_000_000;
            if (stalledMs < IDLE_CHECK_MS) { reportedAtMs = -1; reports = 0; continue; }
            // протух, но поток стоит в waitUntilNextTick - игра на паузе или простаивает, это не зависание
            Thread st = serverThread;
            // getStackTrace is only taken once a gap passes IDLE_CHECK_MS, so normal ticks never
            // pay for it.
            if (st != null && isWaitingForNextTick(st.getStackTrace())) {
                sawIdle = true; // разрыв перед следующим тиком не считаем зависанием
                reports = 0; reportedAtMs = -1; continue;
            }
            // Gaps of 1500..1999 ms are checked for idling but never dumped.
            if (stalledMs < FIRST_REPORT_MS || reports >= MAX_REPORTS) continue;
            // reportedAtMs holds the stall length at the last dump, not a clock time. Dumps come
            // at roughly 2000, 7000, 12000 ms and so on, with the eighth near 37000 ms.
            if (reportedAtMs >= 0 && stalledMs - reportedAtMs < REPEAT_MS) continue;
            reportedAtMs = stalledMs;
            reports++;
            report(stalledMs);
        }
    }

    /** Стоит ли поток в ожидании следующего тика сервера ({@code waitUntilNextTick}). */
    private static boolean isWaitingForNextTick(StackTraceElement[] stack) {
        for (StackTraceElement el : stack) {
            if (el.getMethodName().equals("waitUntilNextTick")) return true;
        }
        return false;
    }

    private static void report(long stalledMs) {
        StringBuilder sb = new StringBuilder();
        sb.append("[NewEraGeolosys] main thread has not ticked for ").append(stalledMs).append(" ms\n");
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            // The main thread is matched by name, not by the serverThread reference.
            boolean server = t.getName().equals("Server thread");
            // Кроме главного потока выводим только потоки с кадрами мода.
            boolean ours = !server && hasOurFrame(st);
            if (!server && !ours) continue;
            sb.append("--- ").append(t.getName()).append(" [").append(t.getState()).append("]\n");
            // Dump depth is 45 frames for the main thread and 30 for the others.
            int max = server ? 45 : 30;
            for (int i = 0; i < st.length && i < max; i++) sb.append("    at ").append(st[i]).append('\n');
        }
        LOG.warn(sb.toString());
    }

    private static boolean hasOurFrame(StackTraceElement[] st) {
        // Any class under the mod's package prefix counts as a mod frame.
        for (StackTraceElement el : st) if (el.getClassName().startsWith("dev.jaltavik.newerageolosys")) return true;
        return false;
    }
}
