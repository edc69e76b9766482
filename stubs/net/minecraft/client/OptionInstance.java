// Stand-in for Minecraft's OptionInstance (the host is not available here).
package net.minecraft.client;

/** One client option's value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
