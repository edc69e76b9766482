// Stand-in for Minecraft's GameRules (the host is not available here).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Named game rules with their defaults; the host may change them. */
public class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = new Key<>("doWeatherCycle", true);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) {
        return (Boolean) values.getOrDefault(key, key.defaultValue());
    }

    public int getInt(Key<IntegerValue> key) {
        return (Integer) values.getOrDefault(key, key.defaultValue());
    }

    /**
     * The game has no setter like this, since its rules are changed through their value objects;
     * here any object is stored, so a value of the wrong type only fails when it is read back.
     */
    public <T> void set(Key<T> key, Object value) {
        values.put(key, value);
    }

    public record Key<T>(String id, Object defaultValue) {}

    public static class BooleanValue {}

    public static class IntegerValue {}
}
