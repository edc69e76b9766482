package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModPaleo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The assembled skeleton model of one species, as made on the skeleton table. Its shape is as
 * tall as the model (in sixteenths of a block); placing it counts toward the museum achievements.
 */
public class DinoModelBlock extends Block {
    private final int species;
    private final VoxelShape shape;

    public DinoModelBlock(BlockBehaviour.Properties properties, int species, double height) {
        super(properties);
        this.species = species;
        this.shape = Block.box(1.0, 0.0, 1.0, 15.0, height, 15.0);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide && placer instanceof Player player) {
            ModPaleo.onModelPlaced(player, species);
        }
    }
}
