/*
 * Earth block that carries a soil id string and hands each random tick to SoilRules.earthTick with
 * that id. When a shovel breaks "silt" on the server, it may pop an extra item from
 * SoilRules.nugget after the normal drops. Hoeing it with air above swaps it for ModSoils.farm of
 * the same id. Only the "peat" id gives it nonzero flammability and fire spread.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.soil.SoilRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/** Soil earth: keeps its soil id, hoe→this soil's farmland; silt may drop nuggets when dug with a shovel. */
public class SoilEarthBlock extends Block {

    /**
     * Soil id, compared by exact string in this class ("silt", "peat") and passed unchanged to the
     * SoilRules and ModSoils lookups.
     */
    private final String soil;

    public SoilEarthBlock(String soil, BlockBehaviour.Properties props) {
        super(props);
        this.soil = soil;
    }

    public String soil() {
        return soil;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // super.randomTick is not called, so SoilRules alone decides what a random tick does here.
        SoilRules.earthTick(soil, level, pos, random);
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              BlockEntity blockEntity, ItemStack tool) {
        // Normal drops come first; the chance roll below adds to them rather than replacing them.
        super.playerDestroy(level, player, pos, state, blockEntity, tool);
        // silt dug with a shovel has a chance to drop a nugget
        if (!level.isClientSide && soil.equals("silt") && tool.getItem() instanceof ShovelItem
                && level.random.nextFloat() < 0.15F) {
            // nextFloat returns a value in [0,1), so the 0.15 threshold gives roughly 15 nuggets
            // per 100 shovel breaks of silt. The isClientSide check keeps the roll and the drop on
            // the server.
            popResource(level, pos, SoilRules.nugget(level.random));
        }
    }

    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext ctx, ItemAbility ability, boolean simulate) {
        // Tilling needs air directly above the clicked block; otherwise, or for any other ability,
        // the inherited behaviour decides. The simulate flag is ignored, so checking and applying
        // return the same state.
        if (ability == ItemAbilities.HOE_TILL && ctx.getLevel().getBlockState(ctx.getClickedPos().above()).isAir()) {
            return ModSoils.farm(soil).defaultBlockState();
        }
        return super.getToolModifiedState(state, ctx, ability, simulate);
    }

    // only peat is flammable
    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return soil.equals("peat") ? 5 : 0;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // Uses the same peat-only test as getFlammability, so the two values stay matched.
        return soil.equals("peat") ? 5 : 0;
    }
}
