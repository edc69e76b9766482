// Stand-in for FML's ModContainer (the host is not available here).
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** What the mod's metadata file says of it. */
    public record ModInfo(String getModId, String getVersion, String getDisplayName) {}

    private final ModInfo info;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(ModInfo info) {
        this.info = info;
        ModList.add(this);
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** Loads (or creates) config/&lt;modid&gt;-&lt;type&gt;.toml for the spec at once. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        String name = info.getModId() + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml";
        Path file = FMLPaths.CONFIGDIR.get().resolve(name);
        spec.load(file);
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
