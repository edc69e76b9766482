// Stand-in for NeoForge's AddPackFindersEvent (the host is not available here).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once per pack type; handlers add sources of extra packs. */
public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final List<RepositorySource> sources = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public void addRepositorySource(RepositorySource source) {
        sources.add(source);
    }

    /** Scans every added source, as the pack repository does: the packs found. */
    public List<Pack> findPacks() {
        List<Pack> packs = new ArrayList<>();
        for (RepositorySource s : sources) s.loadPacks(packs::add);
        return packs;
    }
}
