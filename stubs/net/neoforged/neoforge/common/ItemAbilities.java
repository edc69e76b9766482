// Stand-in for NeoForge's ItemAbilities (the host is not available here).
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    private ItemAbilities() {}

    public static final ItemAbility HOE_TILL = new ItemAbility("till");
    public static final ItemAbility SHOVEL_FLATTEN = new ItemAbility("flatten");
}
