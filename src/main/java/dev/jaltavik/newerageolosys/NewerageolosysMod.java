package dev.jaltavik.newerageolosys;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.generator.GeologicalChunkProcessor;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Constructed last by {@link NewEraGeolosys}: attaches the deep generator's register and the
 * fresh-chunk fallback, and runs work queued for a later server tick.
 */
public final class NewerageolosysMod {
    public static final Logger LOGGER = LogUtils.getLogger();

    private record Work(long due, Runnable task) {}

    // Guarded by itself. Server ticks counted since start; work runs once the count reaches due.
    private static final List<Work> WORK = new ArrayList<>();
    private static long ticks;

    public NewerageolosysMod(IEventBus modBus) {
        DeepOverworldGenerator.register(modBus);
        NeoForge.EVENT_BUS.addListener(GeologicalChunkProcessor::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(NewerageolosysMod::onServerTick);
    }

    /** Runs the task on the server thread after the given number of server ticks. */
    public static void queueServerWork(int delayTicks, Runnable task) {
        synchronized (WORK) {
            WORK.add(new Work(ticks + Math.max(0, delayTicks), task));
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        List<Work> due = new ArrayList<>();
        synchronized (WORK) {
            ticks++;
            WORK.removeIf(w -> w.due() <= ticks && due.add(w));
        }
        // Run outside the lock, so a task may queue more work.
        for (Work w : due) {
            try {
                w.task().run();
            } catch (Throwable t) {
                LOGGER.error("[NewEraGeolosys] queued server work failed", t);
            }
        }
    }
}
