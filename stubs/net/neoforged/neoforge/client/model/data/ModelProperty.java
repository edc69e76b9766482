// Stand-in for NeoForge's ModelProperty (the host is not available here).
package net.neoforged.neoforge.client.model.data;

/** A key into ModelData; each instance is its own key. */
public class ModelProperty<T> {
}
