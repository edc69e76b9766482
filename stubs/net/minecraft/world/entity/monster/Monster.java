// Stand-in for Minecraft's Monster (the host is not available here); also plays the vanilla monsters that have no class here.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }
}
