// Stand-in for Minecraft's Util (the host is not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class Util {
    private Util() {}

    /** Milliseconds of a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static OS getPlatform() {
        return OS.INSTANCE;
    }

    /** The desktop: opening a link is recorded, not done. */
    public static final class OS {
        static final OS INSTANCE = new OS();
        public final List<String> openedUris = new ArrayList<>();

        public void openUri(String uri) {
            openedUris.add(uri);
        }
    }
}
