// Stand-in for Minecraft's HolderSet (the host is not available here).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    /** The holders of one tag, as they are when asked. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = contents;
        }

        public TagKey<T> key() {
            return key;
        }

        public Stream<Holder<T>> stream() { return contents.stream(); }
        public int size() { return contents.size(); }
        public boolean contains(Holder<T> holder) { return contents.contains(holder); }
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
