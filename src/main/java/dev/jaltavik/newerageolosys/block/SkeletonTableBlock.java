/*
 * Assembles skeletons entirely in block state, with no block entity. SPECIES holds the species
 * index plus one, and five boolean properties mark which parts are laid. Using a bone on the
 * server checks that it matches the table's species and fills a free part. The fifth part resets
 * the table, gives the species' model block and notifies `ModPaleo.onAssembled`. An empty hand
 * reports progress, or while sneaking spills the laid bones and clears the table. Removing the
 * block spills any bones as well.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.item.DinoBoneItem;
import dev.jaltavik.newerageolosys.registry.ModPaleo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A table on which the five bones of one species — skull, ribs, fore, hind and
 * tail — are laid out, each tracked as a boolean. Once all five are in place
 * the table is cleared and the player receives the model block for that
 * species. Progress is reported as an action-bar message.
 */
public final class SkeletonTableBlock extends Block {
    /** 0 = empty, otherwise the species index + 1. */
    public static final IntegerProperty SPECIES =
            IntegerProperty.create("species", 0, ModPaleo.SPECIES.length);
    public static final BooleanProperty SKULL = BooleanProperty.create("skull");
    public static final BooleanProperty RIBS = BooleanProperty.create("ribs");
    public static final BooleanProperty FORE = BooleanProperty.create("fore");
    public static final BooleanProperty HIND = BooleanProperty.create("hind");
    public static final BooleanProperty TAIL = BooleanProperty.create("tail");

    /**
     * The order here is the index used by `bone.part()` and by the second index of
     * `ModPaleo.BONES`, so reordering would swap which part a bone fills and which bone spills
     * back.
     */
    private static final BooleanProperty[] PARTS = {SKULL, RIBS, FORE, HIND, TAIL};

    public SkeletonTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is an empty table with no species and no parts.
        BlockState state = stateDefinition.any().setValue(SPECIES, 0);
        for (BooleanProperty part : PARTS) {
            state = state.setValue(part, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SPECIES, SKULL, RIBS, FORE, HIND, TAIL);
    }

    /**
     * Counts from 0 to 5; it equals `PARTS.length` only when every part is laid.
     */
    private static int count(BlockState state) {
        int filled = 0;
        for (BooleanProperty part : PARTS) {
            if (state.getValue(part)) {
                filled++;
            }
        }
        return filled;
    }

    private static BlockState cleared(BlockState state) {
        // Resets all six properties to the empty-table state.
        BlockState cleared = state.setValue(SPECIES, 0);
        for (BooleanProperty part : PARTS) {
            cleared = cleared.setValue(part, false);
        }
        return cleared;
    }

    private static void say(Player player, Component text) {
        // True sends the message to the action bar instead of chat.
        player.displayClientMessage(text, true);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // Only bones are handled; any other item gets the default interaction.
        if (!(stack.getItem() instanceof DinoBoneItem bone)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide) {
            return ItemInteractionResult.SUCCESS;
        }

        int current = state.getValue(SPECIES);
        Component name = Component.translatable("species.newerageolosys."
                + ModPaleo.SPECIES[bone.species()]);

        // A table claimed by another species refuses the bone and keeps the stack. For example,
        // SPECIES 3 (index 2) against a bone of index 0 gives 3 ≠ 1, so the message names species
        // index 2.
        if (current != 0 && current != bone.species() + 1) {
            say(player, Component.translatable("block.newerageolosys.skeleton_table.other_species",
                    Component.translatable("species.newerageolosys."
                            + ModPaleo.SPECIES[current - 1])));
            return ItemInteractionResult.CONSUME;
        }

        BooleanProperty part = PARTS[bone.part()];
        // A part that is already laid is refused and the bone is kept.
        if (state.getValue(part)) {
            say(player, Component.translatable("block.newerageolosys.skeleton_table.already",
                    name));
            return ItemInteractionResult.CONSUME;
        }

        // The first bone on an empty table claims it for its species.
        BlockState next = state.setValue(SPECIES, bone.species() + 1).setValue(part, true);
        if (!player.getAbilities().instabuild) {
            // The bone is used up before the completion check, so the fifth bone is consumed like
            // the rest; creative players keep theirs.
            stack.shrink(1);
        }
        level.playSound(null, pos, SoundEvents.BONE_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F,
                0.9F + level.random.nextFloat() * 0.3F);

        // With four parts already laid, this bone makes 5, which equals `PARTS.length`, so the
        // skeleton is complete.
        if (count(next) == PARTS.length) {
            // all parts laid out: clear the table and hand out the model block
            level.setBlock(pos, cleared(next), Block.UPDATE_ALL);
            // The model block is chosen by the bone's species index.
            ItemStack out = new ItemStack(ModPaleo.MODEL_BLOCKS[bone.species()].get());
            if (!player.getInventory().add(out)) {
                player.drop(out, false);
            }
            level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8F, 1.2F);
            // The client has already returned above; this check only obtains the ServerLevel
            // needed for particles.
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5,
                        pos.getY() + 1.1, pos.getZ() + 0.5, 18, 0.4, 0.3, 0.4, 0.0);
            }
            say(player, Component.translatable("block.newerageolosys.skeleton_table.done", name));
            ModPaleo.onAssembled(player, bone.species());
        } else {
            // Partial progress is stored and reported, for example "2 of 5".
            level.setBlock(pos, next, Block.UPDATE_ALL);
            say(player, Component.translatable("block.newerageolosys.skeleton_table.progress",
                    name, count(next), PARTS.length));
        }
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        int species = state.getValue(SPECIES);
        // An empty table only reports that it is empty.
        if (species == 0) {
            say(player, Component.translatable("block.newerageolosys.skeleton_table.empty"));
            return InteractionResult.CONSUME;
        }
        if (player.isShiftKeyDown()) {
            // clear the table, spilling the laid-out bones back
            dropParts(state, level, pos);
            // The table is cleared after `dropParts`, because `dropParts` reads the parts from the
            // old state.
            level.setBlock(pos, cleared(state), Block.UPDATE_ALL);
            return InteractionResult.CONSUME;
        }
        say(player, Component.translatable("block.newerageolosys.skeleton_table.progress",
                Component.translatable("species.newerageolosys." + ModPaleo.SPECIES[species - 1]),
                count(state), PARTS.length));
        return InteractionResult.CONSUME;
    }

    private static void dropParts(BlockState state, Level level, BlockPos pos) {
        int species = state.getValue(SPECIES);
        // An empty table has no species row in `BONES` to drop from.
        if (species == 0) {
            return;
        }
        for (int i = 0; i < PARTS.length; i++) {
            if (state.getValue(PARTS[i])) {
                // One bone per laid part pops one block above the table.
                popResource(level, pos.above(), new ItemStack(ModPaleo.BONES[species - 1][i].get()));
            }
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Same-block state changes, such as laying or clearing bones through `setBlock`, do not
        // spill; only replacement by another block on the server does.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            dropParts(state, level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
