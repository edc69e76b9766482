// Stand-in for Minecraft's CompoundTag (the host is not available here).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named values of saved data; missing values read as zero, false, "" or empty. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, new NumberTag(v)); }
    public void putLong(String key, long v) { tags.put(key, new NumberTag(v)); }
    public void putByte(String key, byte v) { tags.put(key, new NumberTag(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    /**
     * Stores a copy, and getLongArray returns another copy; Minecraft's long array tag keeps and
     * returns the caller's array itself.
     */
    public void putLongArray(String key, long[] v) { tags.put(key, new LongArray(v.clone())); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int size() { return tags.size(); }

    private Number number(String key) {
        Tag t = tags.get(key);
        // Doubles go through intValue, which cuts toward zero; Minecraft's double tag floors
        // instead.
        return t instanceof NumberTag n ? n.value() : t instanceof DoubleTag d ? d.value() : 0;
    }

    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public byte getByte(String key) { return number(key).byteValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof LongArray a ? a.values().clone() : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    @Override
    public String getAsString() {
        // Gives Java map text built from each entry's toString, such as {a=NumberTag[value=1]}
        // after putInt("a", 1), not Minecraft's SNBT {a:1}.
        return tags.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    /** An array of longs. */
    private record LongArray(long[] values) implements Tag {
        public Tag copy() { return new LongArray(values.clone()); }
        public String getAsString() { return java.util.Arrays.toString(values); }
    }
}
