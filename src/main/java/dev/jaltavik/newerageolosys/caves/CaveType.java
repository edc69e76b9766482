package dev.jaltavik.newerageolosys.caves;

/** Regional cave flavors, assigned per coarse region cell. */
public enum CaveType {
    /**
     * Order matters: region weights are indexed by ordinal, so reordering reassigns existing
     * regions.
     */
    NONE,      // stock caves
    SULFUR,
    COLD,
    GEYSER,
    LIVING,
    DEAD,      // stone ruins (loot + dead-cave mobs)
    CRYSTAL,
    FUNGAL
}
