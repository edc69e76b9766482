/*
 * Holds one load of a sievable material in a SieveBlockEntity and works it with rake hits. An
 * empty sieve takes one item of any material that `tableFor` maps to a table name, and that
 * mapping also picks the table when the load finishes. Each rake hit calls `hit()` on the block
 * entity. When that reports a finished load, a 30% draw decides whether `roll` reads a JSON table
 * from the classpath and spawns the result above the sieve. Using the sieve with an empty hand
 * takes the load out, and breaking the block pops it into the world. Each state change happens on
 * the server pass only; the client just reports success.
 */
package dev.jaltavik.newerageolosys.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jaltavik.newerageolosys.NewerageolosysMod;
import dev.jaltavik.newerageolosys.block.entity.SieveBlockEntity;
import dev.jaltavik.newerageolosys.event.GeologyAchievements;
import dev.jaltavik.newerageolosys.item.SieveRakeItem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A sieve that holds one load of gravel, sand, dirt or soil. Hitting it with a
 * rake works the load; a finished load sometimes yields an item rolled from
 * the sieving table for its material.
 */
public final class SieveBlock extends Block implements EntityBlock {
    /** Chance that a finished load yields a roll from its table. */
    public static final float DROP_CHANCE = 0.30f;

    public SieveBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SieveBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // Without a sieve block entity there is nothing to work or fill, so the click goes to the
        // default interaction.
        if (!(level.getBlockEntity(pos) instanceof SieveBlockEntity sieve)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        if (stack.getItem() instanceof SieveRakeItem) {
            // Raking an empty sieve passes before any wear, sound or particles, so a rake is only
            // damaged while working a load.
            if (sieve.isEmpty()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // The client answers SUCCESS so the hand swings; wear, sounds and drops are left to
            // the server call.
            if (level.isClientSide) {
                return ItemInteractionResult.SUCCESS;
            }
            ServerLevel server = (ServerLevel) level;
            RandomSource random = level.getRandom();
            // read what is in the sieve before the hit changes it
            ItemStack before = sieve.content().copy();
            // Particles show the material when it is a block item (a gravel load gives gravel
            // particles); anything else falls back to the sieve's own state.
            BlockState particleState = before.getItem() instanceof BlockItem blockItem
                    ? blockItem.getBlock().defaultBlockState()
                    : state;
            // True only when this hit finished the load; `before` keeps the material for the table
            // lookup and the achievement even after the content has changed.
            boolean finished = sieve.hit();
            // the rake wears on every hit
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
            GeologyAchievements.onRakeHit(player);
            level.playSound(null, pos, SoundEvents.SAND_BREAK, SoundSource.BLOCKS, 0.5F,
                    0.8F + random.nextFloat() * 0.5F);
            level.playSound(null, pos, SoundEvents.GRAVEL_HIT, SoundSource.BLOCKS, 0.3F,
                    1.2F + random.nextFloat() * 0.3F);
            // Six single particles, scattered over the middle 0.6 of the block in X and Z at a
            // fixed height of 0.7.
            for (int i = 0; i < 6; i++) {
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, particleState),
                        pos.getX() + 0.2 + random.nextDouble() * 0.6,
                        pos.getY() + 0.7,
                        pos.getZ() + 0.2 + random.nextDouble() * 0.6,
                        1, 0.05, 0.0, 0.05, 0.02);
            }

            if (finished) {
                // only some finished loads yield anything
                String lootTable = tableFor(before);
                ItemStack result = ItemStack.EMPTY;
                // With `DROP_CHANCE` at 0.30, a draw of 0.25 rolls the table and 0.31 does not; a
                // null table never rolls.
                if (lootTable != null && random.nextFloat() < DROP_CHANCE) {
                    result = roll(lootTable, random);
                    if (!result.isEmpty()) {
                        // The drop starts centred just above the sieve with a small upward push;
                        // it gets a copy, so `result` stays a separate stack for the achievement
                        // call.
                        ItemEntity drop = new ItemEntity(level,
                                pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                                result.copy());
                        drop.setDeltaMovement(0.0, 0.12, 0.0);
                        drop.setDefaultPickUpDelay();
                        level.addFreshEntity(drop);
                    }
                } else {
                    // The dull step sound marks only a load that got no roll; a roll that comes
                    // back empty stays silent.
                    level.playSound(null, pos, SoundEvents.SAND_STEP, SoundSource.BLOCKS,
                            0.6F, 0.6F);
                }
                // result stays EMPTY when nothing dropped.
                GeologyAchievements.onSieveCompleted(player, before, result);
            }
            // Any rake hit on a loaded sieve is consumed, whether or not it finished the load.
            return ItemInteractionResult.CONSUME;
        }

        // Filling needs an empty sieve and a material with a table; a second item while loaded
        // falls through to the default.
        if (sieve.isEmpty() && isSupported(stack)) {
            if (level.isClientSide) {
                return ItemInteractionResult.SUCCESS;
            }
            sieve.insert(stack);
            // Creative players keep their stack when filling the sieve.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            level.playSound(null, pos, SoundEvents.GRAVEL_PLACE, SoundSource.BLOCKS, 0.7F, 1.0F);
            return ItemInteractionResult.CONSUME;
        }

        // Other items, and supported material offered to a full sieve, get the default
        // interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // An empty or missing sieve lets the empty-hand click pass, so nothing is taken.
        if (!(level.getBlockEntity(pos) instanceof SieveBlockEntity sieve) || sieve.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            ItemStack out = sieve.takeOut();
            // If the inventory cannot take the load, it is dropped at the player instead.
            if (!player.getInventory().add(out)) {
                player.drop(out, false);
            }
        }
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean moved) {
        // Spills only when the block becomes a different block, and only on the server, so the
        // load is not lost when the sieve is broken.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof SieveBlockEntity sieve
                && !sieve.isEmpty() && !level.isClientSide) {
            popResource(level, pos, sieve.takeOut());
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    /** Whether the stack has a sieving table and can go into the sieve. */
    private static boolean isSupported(ItemStack stack) {
        // Filling uses the same mapping as the drop roll, so every accepted material has a table
        // name.
        return tableFor(stack) != null;
    }

    /** The sieving table this material rolls against, or null if it cannot be sieved. */
    private static String tableFor(ItemStack stack) {
        // Materials are matched by registry id, so only the listed vanilla items and the matching
        // mod items are accepted.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id.equals(ResourceLocation.withDefaultNamespace("gravel"))) {
            return "gravel";
        }
        if (id.equals(ResourceLocation.withDefaultNamespace("sand"))
                || id.equals(ResourceLocation.withDefaultNamespace("red_sand"))) {
            return "sand";
        }
        if (id.equals(ResourceLocation.withDefaultNamespace("dirt"))
                || id.equals(ResourceLocation.withDefaultNamespace("coarse_dirt"))) {
            return "soil";
        }
        // placer deposits use the panning table
        if (id.getNamespace().equals("newerageolosys")
                && (id.getPath().equals("placer_gravel") || id.getPath().equals("placer_sand"))) {
            return "panning_placer";
        }
        // Both suffixes are needed, because a path such as `x_soil_turf` does not end in `_soil`.
        if (id.getNamespace().equals("newerageolosys")
                && (id.getPath().endsWith("_soil") || id.getPath().endsWith("_soil_turf"))) {
            return "soil";
        }
        // Null marks a material that cannot be sieved: `isSupported` rejects it and a finished
        // load skips the roll.
        return null;
    }

    /**
     * One weighted roll from {@code sieving/<kind>.json}. Entries look like
     * {@code {"item": "...", "weight": 60, "min": 1, "max": 2}}; {@code min}/
     * {@code max} default to a single item.
     */
    public static ItemStack roll(String kind, RandomSource random) {
        // A leading slash resolves the path from the classpath root, for example
        // `/data/newerageolosys/sieving/gravel.json`.
        String path = "/data/newerageolosys/sieving/" + kind + ".json";
        try (InputStream in = SieveBlock.class.getResourceAsStream(path)) {
            // A missing table file gives no item and logs nothing.
            if (in == null) {
                return ItemStack.EMPTY;
            }
            JsonObject json = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray entries = json.getAsJsonArray("entries");
            int total = 0;
            for (JsonElement e : entries) {
                // Negative weights are counted as zero, so they never shrink the total.
                total += Math.max(0, e.getAsJsonObject().get("weight").getAsInt());
            }
            if (total <= 0) {
                return ItemStack.EMPTY;
            }
            // With weights 60 and 40 and a pick of 75, the first entry leaves 15 and the second
            // reaches −25, so the second entry wins. Zero-weight entries can never drive the pick
            // below zero.
            int pick = random.nextInt(total);
            for (JsonElement e : entries) {
                JsonObject entry = e.getAsJsonObject();
                pick -= Math.max(0, entry.get("weight").getAsInt());
                if (pick < 0) {
                    Item item = BuiltInRegistries.ITEM.get(
                            ResourceLocation.parse(entry.get("item").getAsString()));
                    // An id that is not registered resolves to air and yields nothing.
                    if (item == Items.AIR) {
                        return ItemStack.EMPTY;
                    }
                    int min = entry.has("min") ? entry.get("min").getAsInt() : 1;
                    int max = entry.has("max") ? entry.get("max").getAsInt() : min;
                    // The count is min plus `nextInt(max−min+1)`: min 1 and max 2 give 1 or 2. If
                    // max is below min, the bound is clamped to 1 and the count is always min.
                    return new ItemStack(item, min + random.nextInt(Math.max(1, max - min + 1)));
                }
            }
        } catch (Exception e) {
            // A malformed table, such as a missing `entries` or `weight` or a bad id, is logged
            // and yields nothing.
            NewerageolosysMod.LOGGER.error("Failed to read sieve table {}", kind, e);
        }
        return ItemStack.EMPTY;
    }
}
