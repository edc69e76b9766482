// Stand-in for NeoForge's ModifiableBiomeInfo (the host is not available here).
package net.neoforged.neoforge.common.world;

/** What biome modifiers may change in a biome. */
public final class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {}

    public record BiomeInfo() {
        /** Collects the changes the modifiers make; the level applies them to the biome. */
        public static class Builder {
            private final BiomeGenerationSettingsBuilder generationSettings = new BiomeGenerationSettingsBuilder();

            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }
        }
    }
}
