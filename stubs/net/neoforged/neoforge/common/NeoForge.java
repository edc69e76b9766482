// Stand-in for NeoForge's NeoForge class (the host is not available here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus: game events are posted here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
