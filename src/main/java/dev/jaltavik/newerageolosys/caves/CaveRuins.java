package dev.jaltavik.newerageolosys.caves;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Ruined rooms in {@link CaveType#DEAD} regions: 5-7 block shells of cobblestone / mossy
 * cobblestone / plank mixes with decayed walls, a doorway, cobwebs, bone blocks, a loot chest,
 * an unlit campfire and a small group of dead-cave mobs. The ruin is skipped when it doesn't fit
 * inside the chunk or when too little of its footprint is open, floored ground.
 */
final class CaveRuins {
    private CaveRuins() {}

    static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "chests/dead_cave_ruin"));

    /** A no-op when the footprint isn't buildable. */
    static void tryBuild(CaveBiomes.Ctx c, BlockPos site) {
        RandomSource r = c.random;
        // Footprint sides are 5 to 7 blocks.
        int w = 5 + r.nextInt(3);
        int d = 5 + r.nextInt(3);
        int x0 = site.getX(), y0 = site.getY(), z0 = site.getZ();
        // Footprint must fit inside the chunk with a margin on every side
        int lx0 = x0 - c.minX, lz0 = z0 - c.minZ;
        // lx0 and lz0 are chunk-local; at least 1 is kept free on the low side and the far edge
        // must not pass local 13.
        if (lx0 < 1 || lz0 < 1 || lx0 + w > 14 || lz0 + d > 14) return;

        // Buildability: most cells need a solid, fluid-free floor and four empty blocks above it
        int ok = 0;
        for (int dx = 0; dx < w; dx++)
            for (int dz = 0; dz < d; dz++) {
                BlockState floor = c.get(x0 + dx, y0 - 1, z0 + dz);
                // Here solid means non-air and fluid-free, not BlockState.isSolid.
                boolean solid = !floor.isAir() && floor.getFluidState().isEmpty();
                boolean room = true;
                for (int k = 0; k < 4; k++) {
                    BlockState s = c.get(x0 + dx, y0 + k, z0 + dz);
                    if (!s.isAir() || !s.getFluidState().isEmpty()) { room = false; break; }
                }
                if (solid && room) ok++;
            }
        // 80 percent of cells must pass, e.g. 20 of 25 for 5x5 and 40 of 49 for 7x7.
        if (ok < w * d * 0.80) return; // too tight or rough a spot for this ruin

        final int style = r.nextInt(3); // 0 stone shell, 1 oak-log corners, 2 spruce-log corners with stone base
        final int doorSide = r.nextInt(4);
        final int h = 3;
        for (int dx = 0; dx < w; dx++) {
            for (int dz = 0; dz < d; dz++) {
                int x = x0 + dx, z = z0 + dz;
                boolean edge = dx == 0 || dx == w - 1 || dz == 0 || dz == d - 1;
                boolean corner = (dx == 0 || dx == w - 1) && (dz == 0 || dz == d - 1);
                // Patchy floor: most solid floor blocks are replaced with the style's flooring
                if (c.get(x, y0 - 1, z).getFluidState().isEmpty() && !c.get(x, y0 - 1, z).isAir()
                        && r.nextFloat() < 0.75f)
                    c.set(x, y0 - 1, z, floorBlock(style, r));
                if (!edge) {
                    if (r.nextFloat() < 0.07f) c.set(x, y0, z, Blocks.COBWEB);
                    continue;
                }
                boolean door = isDoor(dx, dz, w, d, doorSide);
                for (int k = 0; k < h; k++) {
                    // The top course over a door can still be placed, leaving a lintel.
                    if (door && k < 2) continue; // passable 1x2 gateway
                    // Decay: wall height falls off toward the partial crown
                    float keep = 0.93f - 0.27f * k;
                    if (r.nextFloat() > keep) continue;
                    // Walls only fill air, so existing blocks and the items placed on this course
                    // are never overwritten.
                    if (!c.get(x, y0 + k, z).isAir()) continue;
                    if (corner && style != 0 && r.nextFloat() < 0.80f) {
                        c.set(x, y0 + k, z, (style == 1 ? Blocks.OAK_LOG : Blocks.SPRUCE_LOG)
                                .defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
                    } else {
                        c.set(x, y0 + k, z, wallBlock(style, k, r));
                    }
                }
                if (corner && style != 0 && r.nextFloat() < 0.50f && c.get(x, y0 + h, z).isAir())
                    c.set(x, y0 + h, z, Blocks.OAK_FENCE); // broken tooth on the crown
            }
        }

        // Loot chest in the interior near a corner
        int cx = x0 + 1, cz = z0 + 1;
        BlockPos chest = new BlockPos(cx, y0, cz);
        if (c.get(cx, y0, cz).isAir()) {
            Direction face = Direction.Plane.HORIZONTAL.getRandomDirection(r);
            c.set(cx, y0, cz, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, face));
            // Runs after the chest block is set, because the loot table is stored on its block
            // entity.
            RandomizableContainer.setBlockEntityLootTable(c.level, r, chest, LOOT);
        }
        // Unlit campfire in the middle, sometimes
        int mx = x0 + w / 2, mz = z0 + d / 2;
        if (r.nextFloat() < 0.6f && c.get(mx, y0, mz).isAir())
            c.set(mx, y0, mz, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // Bone scatter
        for (int i = 0; i < 3; i++) {
            // w - 2 and d - 2 are at least 3, so the bounds are positive and bones stay inside the
            // walls.
            int bx = x0 + 1 + r.nextInt(w - 2), bz = z0 + 1 + r.nextInt(d - 2);
            // Only cells with empty air above get bones, so the floor under the chest and campfire
            // is untouched.
            if (c.get(bx, y0, bz).isAir() && r.nextFloat() < 0.6f)
                c.set(bx, y0 - 1, bz, Blocks.BONE_BLOCK);
        }
        // Guardian group from the dead factions
        for (int i = 0; i < 2 + r.nextInt(2); i++) {
            // Ruin mobs are persistent and never jockeys.
            BlockPos at = new BlockPos(x0 + 1 + r.nextInt(w - 2), y0, z0 + 1 + r.nextInt(d - 2));
            if (c.get(at.getX(), at.getY(), at.getZ()).isAir())
                CaveMobs.spawnDeadGroup(c.level, at, r, true, false);
        }
    }

    /**
     * Door at the middle of one side: 0 low z, 1 high z, 2 low x, anything else high x.
     */
    private static boolean isDoor(int dx, int dz, int w, int d, int side) {
        return switch (side) {
            case 0 -> dz == 0 && dx == w / 2;
            case 1 -> dz == d - 1 && dx == w / 2;
            case 2 -> dx == 0 && dz == d / 2;
            default -> dx == w - 1 && dz == d / 2;
        };
    }

    private static BlockState floorBlock(int style, RandomSource r) {
        float f = r.nextFloat();
        // Style 1 gets wood and dirt floors; styles 0 and 2 share the stone mix.
        return (style == 1
                ? (f < 0.55f ? Blocks.OAK_PLANKS : f < 0.80f ? Blocks.COARSE_DIRT : Blocks.GRAVEL)
                : (f < 0.45f ? Blocks.COBBLESTONE : f < 0.70f ? Blocks.MOSSY_COBBLESTONE : Blocks.GRAVEL))
                .defaultBlockState();
    }

    private static BlockState wallBlock(int style, int k, RandomSource r) {
        float f = r.nextFloat();
        // Style 2 walls are stone only on the bottom course, wood above it.
        boolean stone = style == 0 || (style == 2 && k == 0);
        if (stone) return (f < 0.45f ? Blocks.COBBLESTONE
                : f < 0.70f ? Blocks.MOSSY_COBBLESTONE
                : f < 0.88f ? Blocks.STONE_BRICKS : Blocks.CRACKED_STONE_BRICKS).defaultBlockState();
        return (f < 0.70f ? Blocks.OAK_PLANKS
                : f < 0.90f ? Blocks.SPRUCE_PLANKS : Blocks.OAK_FENCE).defaultBlockState();
    }
}
