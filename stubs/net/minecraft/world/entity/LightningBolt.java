// Stand-in for Minecraft's LightningBolt (the host is not available here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A strike: it lasts two ticks; what it does to the ground is left to listeners of its joining. */
public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (--life < 0) discard();
    }
}
