// Stand-in for Minecraft's LevelAccessor (the host is not available here).
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader {
    /** Flags: 1 notify neighbours, 2 send to clients, 16 no shape updates, 64 moved. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker);

    void scheduleTick(BlockPos pos, Block block, int delay);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    LevelTickAccess<Block> getBlockTicks();

    RandomSource getRandom();

    MinecraftServer getServer();

    long getGameTime();

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box);

    List<? extends Player> players();

    /** Entities whose box meets the given box, except the one given. */
    List<Entity> getEntities(Entity except, AABB box);

    default boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    default boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (moved ? 64 : 0));
    }

    default boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /**
     * The flag is ignored and no player is skipped, whereas the game leaves out spectators, and
     * leaves out creative players too depending on the flag.
     */
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // Sound, particles, level events and game events reach no renderer, listener or sound system here.
    default void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    default void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    default void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    default void levelEvent(int type, BlockPos pos, int data) {
    }

    default void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {
    }
}
