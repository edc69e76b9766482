package dev.jaltavik.newerageolosys.block;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Test sites of the blocks/items/gameplay group, around x = z = -1500, high above the terrain. */
public final class Site {
    private Site() {}

    /**
     * Loads the 3x3 chunks around (x, z), clears a 9x9 room 8 high over a stone floor at y 200 and
     * puts the player on the floor with empty hands; returns the floor block under the player.
     */
    public static BlockPos at(int x, int z) {
        Host h = Host.get();
        for (int cx = (x >> 4) - 1; cx <= (x >> 4) + 1; cx++) {
            for (int cz = (z >> 4) - 1; cz <= (z >> 4) + 1; cz++) h.level.getChunk(cx, cz);
        }
        BlockPos floor = new BlockPos(x, 200, z);
        for (BlockPos p : BlockPos.betweenClosed(floor.offset(-4, 0, -4), floor.offset(4, 8, 4))) {
            h.level.setBlock(p, p.getY() == 200 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        h.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        h.player.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, ItemStack.EMPTY);
        h.player.setDeltaMovement(0, 0, 0);
        h.player.resetFallDistance();
        h.player.moveTo(x + 0.5, 201, z + 0.5, 0, 0);
        return floor;
    }

    public static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id.contains(":") ? id : "newerageolosys:" + id));
    }

    public static BlockState state(String id) {
        return block(id).defaultBlockState();
    }

    public static ItemStack item(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.contains(":") ? id : "newerageolosys:" + id)), count);
    }
}
