/*
 * Gravity-affected, dust-coloured soil earth that keeps a soil id. Each random tick runs
 * SoilRules.earthTick first and then the inherited falling-block random tick. When a shovel breaks
 * silt on the server, it may add a nugget to the normal drops. Hoeing it with air above turns it
 * into the same soil's farmland from ModSoils.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.soil.SoilRules;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ColorRGBA;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/** Soil earth that keeps its gravity. */
public class SoilFallingEarthBlock extends ColoredFallingBlock {

    private final String soil;

    public SoilFallingEarthBlock(String soil, ColorRGBA dustColor, BlockBehaviour.Properties props) {
        // dustColor goes to ColoredFallingBlock, which uses it for the falling-dust particles.
        super(dustColor, props);
        this.soil = soil;
    }

    public String soil() {
        return soil;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        SoilRules.earthTick(soil, level, pos, random);
        // The inherited tick receives the state captured before earthTick ran, even if earthTick
        // changed the block at pos.
        super.randomTick(state, level, pos, random);
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              BlockEntity blockEntity, ItemStack tool) {
        super.playerDestroy(level, player, pos, state, blockEntity, tool);
        if (!level.isClientSide && soil.equals("silt") && tool.getItem() instanceof ShovelItem
                && level.random.nextFloat() < 0.15F) {
            // About 15 in 100 server-side shovel breaks of silt add a nugget from SoilRules.nugget
            // to the drops already produced by super.playerDestroy.
            popResource(level, pos, SoilRules.nugget(level.random));
        }
    }

    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext ctx, ItemAbility ability, boolean simulate) {
        // Returns the farmland default state only when the block above is air; simulate is not
        // checked, so a hoe's test and its real use get the same answer.
        if (ability == ItemAbilities.HOE_TILL && ctx.getLevel().getBlockState(ctx.getClickedPos().above()).isAir()) {
            return ModSoils.farm(soil).defaultBlockState();
        }
        return super.getToolModifiedState(state, ctx, ability, simulate);
    }
}
