package dev.jaltavik.newerageolosys.generator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class StallWatchdogTest {
    // Once the server ticks, the watchdog runs; a main thread stuck for over 2 s is reported with its stack, and again on the next tick.
    @Test
    void stalledServerThreadIsReported() throws Exception {
        Host host = Host.get();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            host.tick(1);
            assertTrue(Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("NewEraGeolosys-stall-watchdog") && t.isAlive()));
            Thread.sleep(2600);
            host.tick(1);
        } finally {
            System.setErr(err);
        }
        String out = log.toString();
        assertTrue(out.contains("main thread has not ticked for") && out.contains("StallWatchdogTest.stalledServerThreadIsReported"), out);
        assertTrue(out.contains("main thread was blocked for"), out);
    }
}
