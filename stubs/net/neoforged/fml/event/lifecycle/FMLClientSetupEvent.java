// Stand-in for FML's FMLClientSetupEvent (the host is not available here).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus once the client is set up. */
public class FMLClientSetupEvent extends Event {
    /** Runs the work at once: the host posts this on its main thread. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
