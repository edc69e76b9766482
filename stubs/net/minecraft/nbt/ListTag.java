// Stand-in for Minecraft's ListTag (the host is not available here).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int i) { return list.get(i); }
    @Override
    public int size() { return list.size(); }
    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override
    public void add(int i, Tag t) { list.add(i, t); }
    @Override
    public Tag remove(int i) { return list.remove(i); }

    public CompoundTag getCompound(int i) {
        // A negative index throws here; Minecraft's list tag returns an empty compound for it.
        return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return i < list.size() ? list.get(i).getAsString() : "";
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override
    public String getAsString() {
        return list.toString();
    }
}
