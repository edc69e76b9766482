/*
 * Non-instantiable class that declares no fields or methods of its own.
 */
package dev.jaltavik.newerageolosys;

public final class ModFeatures {
    private ModFeatures() {}
}
