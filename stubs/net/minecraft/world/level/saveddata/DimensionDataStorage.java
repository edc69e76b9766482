// Stand-in for Minecraft's DimensionDataStorage (the host is not available here).
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;

/** The saved data of a level by name. Saving keeps each dirty entry's tag, so it can be read back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? factory.deserializer().apply(tag, new RegistryAccess()) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its tag; {@link #unload} then forgets the live objects. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), new RegistryAccess()));
                data.setDirty(false);
            }
        });
    }

    public void unload() {
        save();
        cache.clear();
    }
}
