// Stand-in for FML's ModList (the host is not available here).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    /** Null until the host has loaded a mod. */
    public static ModList get() {
        return instance;
    }

    /** The loader records each mod container it makes. */
    static void add(ModContainer container) {
        if (instance == null) instance = new ModList();
        instance.mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
