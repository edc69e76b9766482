// Stand-in for Minecraft's IntegerProperty (the host is not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookup needs exact text here, so "05" finds nothing; Minecraft parses it as 5.
 */
public class IntegerProperty extends Property<Integer> {
    public final int min;
    public final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, range(min, max));
        this.min = min;
        this.max = max;
    }

    private static List<Integer> range(int min, int max) {
        if (min < 0 || max <= min) throw new IllegalArgumentException("bad range " + min + ".." + max);
        List<Integer> l = new ArrayList<>();
        for (int i = min; i <= max; i++) l.add(i);
        return l;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
