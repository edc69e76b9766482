package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.soil.SoilRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Farmland that keeps its soil identity; moisture, drying and trampling follow the soil's own rules.
 */
public class SoilFarmBlock extends FarmBlock {

    /**
     * Soil id; selects the moisture branch below and the earth block this farmland reverts to.
     */
    private final String soil;

    public SoilFarmBlock(String soil, BlockBehaviour.Properties props) {
        super(props);
        this.soil = soil;
    }

    public String soil() {
        return soil;
    }

    // Water within a 9x9 area at this level or one above
    private static boolean nearWater(LevelReader level, BlockPos pos) {
        // betweenClosed is inclusive, giving x and z from -4 to 4 and y from 0 to 1, so 162
        // positions are scanned. The loop stops at the first water found. The position it yields
        // is reused between steps, so it must not be stored.
        for (BlockPos nearby : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4)))
            if (level.getFluidState(nearby).is(FluidTags.WATER))
                return true;
        return false;
    }

    // Revert to this soil's earth, pushing entities up (same as FarmBlock.turnToDirt for vanilla farmland).
    private void toEarth(Entity entity, BlockState state, Level level, BlockPos pos) {
        BlockState earth = Block.pushEntitiesUp(state, ModSoils.earth(soil).defaultBlockState(), level, pos);
        level.setBlockAndUpdate(pos, earth);
    }

    // Random ticks follow the soil's rules too; the inherited ones would dry it into vanilla dirt.
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        tick(state, level, pos, random);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Losing support reverts to earth at once and skips the moisture rules, because this block
        // is no longer farmland.
        if (!state.canSurvive(level, pos)) {
            toEarth(null, state, level, pos);
            return;
        }

        int moisture = state.getValue(MOISTURE);
        // Rain counts only when it reaches the block above, so covered farmland does not get wet
        // from rain.
        boolean wet = nearWater(level, pos) || level.isRainingAt(pos.above());
        switch (soil) {
            case "silt" -> {
                // Flag 2 sends the change to clients without neighbour updates.
                if (moisture < 7) level.setBlock(pos, state.setValue(MOISTURE, 7), Block.UPDATE_CLIENTS);
                return; // silt always stays fully moist
            }
            case "blue_clay" -> {
                // slow retention: when not wet, dries one step only on 1 in 8 ticks
                if (wet) {
                    if (moisture < 7) level.setBlock(pos, state.setValue(MOISTURE, 7), Block.UPDATE_CLIENTS);
                } else if (moisture > 0 && random.nextInt(8) == 0) {
                    // At 1 in 8 per tick, drying from 7 to 0 takes about 56 ticks on average.
                    level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), Block.UPDATE_CLIENTS);
                }
                return;
            }
            default -> { /* fall through to the plain drying rules below */ }
        }
        if (wet) {
            if (moisture < 7) level.setBlock(pos, state.setValue(MOISTURE, 7), Block.UPDATE_CLIENTS);
            return;
        }

        // black soil retains moisture: it only dries on 1 in 4 ticks
        if (soil.equals("black") && random.nextInt(4) != 0) return;

        if (moisture > 0) {
            // sandy soil drains two steps at a time, the others one
            int loss = soil.equals("sandy") ? 2 : 1;
            // The clamp keeps the value in the 0–7 range. With 2 per step, sandy goes 7, 5, 3, 1,
            // 0 instead of dropping to -1.
            level.setBlock(pos, state.setValue(MOISTURE, Math.max(0, moisture - loss)), Block.UPDATE_CLIENTS);
            return;
        }

        // No water and no moisture left: the soil-specific "dried out" outcome.
        if (soil.equals("sandy")) {
            if (random.nextFloat() < 0.25F) // dries up into sand
                level.setBlockAndUpdate(pos, Blocks.SAND.defaultBlockState());
        } else if (!level.getBlockState(pos.above()).is(BlockTags.MAINTAINS_FARMLAND)) {
            toEarth(null, state, level, pos);
        }
    }

    /**
     * The trample chance is fall - 0.5. A 1.0 fall tramples half the time and 1.5 or more always
     * does. The entity's box volume must exceed 0.512, so a 0.8 cube is not enough. The NeoForge
     * trample event may cancel. Fall damage is applied in every case, because the inherited fallOn
     * is not called.
     */
    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fall) {
        // shungite is never trampled; the others follow vanilla's trample rules but revert to this soil's earth
        if (!level.isClientSide && !soil.equals("shungite") && level.random.nextFloat() < fall - 0.5F
                && entity instanceof LivingEntity
                && (entity instanceof Player || level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING))
                && entity.getBbWidth() * entity.getBbWidth() * entity.getBbHeight() > 0.512F
                && CommonHooks.onFarmlandTrample(level, pos, ModSoils.earth(soil).defaultBlockState(), fall, entity)) {
            toEarth(entity, state, level, pos);
        }
        entity.causeFallDamage(fall, 1.0F, entity.damageSources().fall());
    }

    // the soil decides which plants it sustains
    @Override
    public TriState canSustainPlant(BlockState state, BlockGetter level,
            BlockPos pos, Direction facing, BlockState plant) {
        // This replaces the inherited farmland plant check with the soil's own rule.
        return SoilRules.canSustain(soil, plant);
    }
}
