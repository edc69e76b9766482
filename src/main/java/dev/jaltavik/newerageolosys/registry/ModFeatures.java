package dev.jaltavik.newerageolosys.registry;

/** Holder for world-generation feature registrations; currently empty. */
public final class ModFeatures {
    /**
     * No instances; the class registers nothing.
     */
    private ModFeatures() {}
}
