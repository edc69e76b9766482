package dev.jaltavik.newerageolosys.paleo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Per-variant site dispatcher plus the builders of the sites that are not museum halls.
 */
public final class PaleoSites {

    private PaleoSites() {}

    private static final Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

    public static final String LOOT_DIG = "minecraft:chests/abandoned_mineshaft";
    public static final String LOOT_MUSEUM = "minecraft:chests/simple_dungeon";
    public static final String LOOT_TOOLS = "minecraft:chests/village/village_toolsmith";
    public static final String LOOT_RUIN = "newerageolosys:chests/dead_cave_ruin";

    /** Halls a collapsed site may be built from. */
    public static final int[] RUINED_HALLS = {0, 1, 3, 5};
    /** Per-hall (half-width X, half-depth Z, height) matching its build footprint; index = hall variant. */
    private static final int[][] HALL_BOUNDS = {
            {19, 14, 15}, {22, 12, 19}, {20, 13, 13}, {20, 12, 12},
            {24, 8, 9}, {15, 15, 13}, {18, 12, 11}, {20, 12, 12},
    };

    private static final String[] FIELD_ITEMS = {"minecraft:bone", "minecraft:brush",
            "minecraft:paper", "minecraft:amethyst_shard", "minecraft:clay_ball", "minecraft:nautilus_shell"};

    /**
     * Variants 9, 16, 17 and 19 build on flattened ground. Variant 19 reaches researchStation
     * through build's default branch.
     */
    public static boolean isSurface(int v) {
        return v == 9 || v == 16 || v == 17 || v == 19;
    }

    /**
     * Variant 14 is the abandoned lab and 18 the collapsed hall.
     */
    public static boolean isRuin(int v) {
        return v == 14 || v == 18;
    }

    /** Spawn spot of each site, relative to its origin. */
    public static int[] spawn(int v, long h) {
        return switch (v) {
            case 0, 1, 3 -> new int[]{0, 0, -9};
            case 2 -> new int[]{3, 0, -9};
            case 4 -> new int[]{2, 0, 0};
            case 5 -> new int[]{0, 0, 8};
            case 6 -> new int[]{0, 0, 2};
            case 7 -> new int[]{0, 0, -10};
            case 8 -> new int[]{0, 0, 13};
            case 9 -> new int[]{-17, 0, 2};
            case 10, 14 -> new int[]{0, 0, 4};
            case 11 -> new int[]{3, 0, -8};
            case 12 -> new int[]{3, 0, 4};
            case 13, 15 -> new int[]{0, 0, 0};
            case 16 -> new int[]{0, 0, 13};
            case 17 -> new int[]{0, 0, 12};
            // Variant 18 takes the spawn of the hall it is built from. ruinedHall only returns 0,
            // 1, 3 or 5, so the recursion stops after one level. build must get the same h so the
            // spawn matches the hall.
            case 18 -> spawn(ruinedHall(h), h);
            default -> new int[]{0, 0, 9};
        };
    }

    public static int ruinedHall(long h) {
        // h >>> 41 is never negative, so floorMod here acts as %. Modulo 4 keeps bits 42 and 41 of
        // h: bits 1 and 0 give 2, which is hall 3.
        return RUINED_HALLS[Math.floorMod(h >>> 41, RUINED_HALLS.length)];
    }

    public static void build(PaleoKit k, int v, long h) {
        switch (v) {
            case 0  -> PaleoHalls.dinoMuseum(k);
            case 1  -> PaleoHalls.giantsHall(k);
            case 2  -> PaleoHalls.marineHall(k);
            case 3  -> PaleoHalls.mammalHall(k);
            case 4  -> PaleoHalls.fossilGallery(k);
            case 5  -> PaleoHalls.skullHall(k);
            case 6  -> PaleoHalls.botanicalHall(k);
            case 7  -> PaleoHalls.geologyHall(k);
            case 8  -> excavation(k);
            case 9  -> digPit(k);
            case 10 -> lab(k, false);
            case 11 -> restoration(k);
            case 12 -> office(k);
            case 13 -> archive(k);
            case 14 -> lab(k, true);
            case 15 -> storage(k);
            case 16 -> surfaceDig(k);
            case 17 -> exposedSkeleton(k);
            // Collapsed site: a real hall, built and then ruined.
            case 18 -> {
                // The hall is always below 8, so both HALL_BOUNDS and ENTRANCE have a slot for it.
                // The nested build runs the hall's own tail as well.
                int hall = ruinedHall(h);
                build(k, hall, h);
                ruinHall(k, hall);
                entrance(k, hall);
                clearSpawn(k, v, h);
                k.connectPass();
                // With v = 18 the shared tail would find no ENTRANCE slot anyway, because the
                // array holds 16.
                return; // ruin, entrance, spawn and connection already applied
            }
            default -> researchStation(k);
        }
        // Only hall variants 0–7 have HALL_BOUNDS rows, and v < 8 keeps the lookup in range.
        if (k.damaged && v < 8) ruinHall(k, v);
        // ENTRANCE has 16 slots, so variants 16 and up never get a shaft. A null slot, such as
        // variant 9, is rejected inside entrance.
        if (v < ENTRANCE.length) entrance(k, v);
        // The spawn is cleared after ruining and after the entrance, because ruinDecor drops
        // rubble into air floor cells and those can include the spawn block.
        clearSpawn(k, v, h);
        k.connectPass();
    }

    /** Reopen the spawn spot: a layout may put a block right where the player lands. */
    private static void clearSpawn(PaleoKit k, int v, long h) {
        // The spawn offset always has dy 0, and the three cells dy 0..2 above it are reopened.
        int[] s = spawn(v, h);
        for (int dy = 0; dy <= 2; dy++) {
            BlockState b = k.get(s[0], s[1] + dy, s[2]);
            // Carpets may stay under the spawn.
            if (!b.isAir() && !b.is(Blocks.RED_CARPET) && !b.is(Blocks.BLUE_CARPET) && !b.is(Blocks.BROWN_CARPET)) {
                k.air(s[0], s[1] + dy, s[2]);
            }
        }
    }

    /** Weather a fresh hall in place: rubble, cobwebs and holes punched through the roof. */
    private static void ruinHall(PaleoKit k, int hall) {
        // The box spans (-b[0], -b[1]) to (b[0], b[1]) on floor y 0 with height b[2]. Hall 0 gets
        // x -19..19 and z -14..14, with webs at y 14 and roof holes at y 15 and 16.
        int[] b = HALL_BOUNDS[hall];
        ruinDecor(k, -b[0], -b[1], b[0], b[1], 0, b[2]);
    }

    /** Picks one of the options by the position hash. */
    private static Block pick(PaleoKit k, int dx, int dy, int dz, Block... options) {
        // options must not be empty. The choice depends only on k.h at the given position.
        return options[k.h(dx, dy, dz) % options.length];
    }

    /** {x, z, facing letter} of the entrance shaft per variant. */
    private static final int[][] ENTRANCE = new int[16][];

    static {
        // The third value is the char code of the facing letter. entrance maps 'E', 'N' and 'W',
        // and treats anything else as south.
        ENTRANCE[0] = new int[]{-8, -14, 'S'};
        ENTRANCE[1] = new int[]{-5, -12, 'S'};
        ENTRANCE[2] = new int[]{-3, -13, 'S'};
        ENTRANCE[3] = new int[]{15, -12, 'S'};
        ENTRANCE[4] = new int[]{-12, -8, 'S'};
        ENTRANCE[5] = new int[]{0, 30, 'N'};
        ENTRANCE[6] = new int[]{-6, -12, 'S'};
        ENTRANCE[7] = new int[]{-6, -12, 'S'};
        ENTRANCE[8] = new int[]{24, 0, 'W'};
        // Slot 9 stays null, so the dig pit gets no shaft.
        ENTRANCE[10] = new int[]{0, 9, 'N'};
        ENTRANCE[11] = new int[]{-8, 12, 'N'};
        ENTRANCE[12] = new int[]{5, 7, 'N'};
        ENTRANCE[13] = new int[]{16, -10, 'S'};
        ENTRANCE[14] = new int[]{0, 9, 'N'};
        ENTRANCE[15] = new int[]{-4, 12, 'N'};
    }

    /**
     * Entrance shaft from the ground surface down to the site floor: a ladder against a stone brick
     * wall and a lamp post beside the opening. Skipped where the ground is too low or too shallow.
     */
    public static void entrance(PaleoKit k, int v) {
        // Out-of-range and null slots give no shaft, so any variant may be passed.
        if (v < 0 || v >= ENTRANCE.length || ENTRANCE[v] == null) return;
        int sx = ENTRANCE[v][0], sz = ENTRANCE[v][1];
        Direction face = switch (ENTRANCE[v][2]) {
            case 'E' -> E;
            case 'N' -> N;
            case 'W' -> W;
            default -> S;
        };
        int top = k.floorDy(sx, sz);
        // There is no shaft where groundDy is more than one block above floorDy at the shaft
        // column.
        if (k.groundDy(sx, sz) - top > 1) return;
        // Too shallow for a shaft.
        if (top < 6) return;
        // The wall goes one block behind the ladder, against the facing. Variant 0 faces south
        // (+z), so its shaft is at z -14 and its wall at z -15.
        int bx = sx - face.getStepX(), bz = sz - face.getStepZ();
        k.clear(sx, 0, sz, sx, top - 1, sz); // the shaft
        k.fill(bx, 0, bz, bx, top - 1, bz, Blocks.STONE_BRICKS); // the wall behind the shaft
        // The ladder covers y 0..top-1, the same span as the cleared shaft and its wall.
        k.ladder(sx, sz, 0, top - 1, face);
        // The lamp post stands one block to the side, across the facing: +1 in x for north or
        // south shafts, +1 in z for east or west. Variant 0 puts it at (-7, -14).
        int lx = sx + (face.getStepZ() != 0 ? 1 : 0), lz = sz + (face.getStepX() != 0 ? 1 : 0);
        int ly = k.floorDy(lx, lz);
        k.lampPost(lx, lz, ly, 2);
        // This runs after the lamp post so that y top..top+2 above the opening stay open.
        k.clear(sx, top, sz, sx, top + 2, sz); // doorway headroom at ground level
    }

    /** Ruin weathering over an interior box: rubble, cobwebs and a few holes through the roof. */
    public static void ruinDecor(PaleoKit k, int x0, int z0, int x1, int z1, int y, int h) {
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            // n < 3, n == 3 and n == 4 each take a fixed set of the hundred residues. Any other
            // value leaves the column unchanged.
            int n = k.h(x, y + 99, z) % 100;
            // Rubble needs a non-air block below it, so it never floats.
            if (n < 3 && k.get(x, y, z).isAir() && !k.get(x, y - 1, z).isAir()) {
                k.set(x, y, z, pick(k, x, y + 5, z, Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE,
                        Blocks.GRAVEL, Blocks.COBBLED_DEEPSLATE, Blocks.ANDESITE));
            } else if (n == 3 && k.get(x, y + h - 1, z).isAir()) {
                // Ceiling webs hang in the top interior layer, y + h - 1, just under the roof at y
                // + h.
                k.web(x, y + h - 1, z);
            } else if (n == 4 && k.get(x, y + 1, z).isAir() && !k.get(x, y, z).isAir()
                    && !k.get(x, y, z).is(Blocks.RED_CARPET)) {
                // Low webs need a non-air block that is not red carpet at floor level to sit
                // above.
                k.web(x, y + 1, z);
            }
        }
        // Three holes punched through the roof, with rubble on the floor below.
        int w = x1 - x0 - 6, d = z1 - z0 - 6;
        // w and d keep a three-block margin: centres fall in x0+3..x1-4, so a radius-2 hole spans
        // at most x0+1..x1-2. Boxes 6 or fewer blocks wide get no holes.
        if (w > 0 && d > 0) {
            for (int i = 0; i < 3; i++) {
                int hx = x0 + 3 + k.h(i, 500, 0) % w, hz = z0 + 3 + k.h(i, 501, 0) % d;
                // r is 1 or 2.
                int r = 1 + k.h(i, 502, 0) % 2;
                // The r*r + 1 test gives the full 3×3 square for r = 1, and for r = 2 a 5×5 square
                // minus its four corners (21 cells).
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) if (dx * dx + dz * dz <= r * r + 1) {
                    k.air(hx + dx, y + h, hz + dz);
                    k.air(hx + dx, y + h + 1, hz + dz);
                    // Rubble only goes where the floor cell is air, so whatever already stands
                    // under the hole stays.
                    if (k.get(hx + dx, y, hz + dz).isAir()) {
                        k.set(hx + dx, y, hz + dz, pick(k, hx + dx, y, hz + dz,
                                Blocks.COBBLESTONE, Blocks.GRAVEL, Blocks.MOSSY_COBBLESTONE));
                    }
                }
            }
        }
    }

    /** A work station, one of ten kinds chosen by {@code type}. */
    public static void station(PaleoKit k, int x, int y, int z, int type, Direction face) {
        // floorMod keeps negative types in 0..9, so type -3 gives 7, the loom.
        switch (Math.floorMod(type, 10)) {
            case 0 -> k.set(x, y, z, Blocks.CRAFTING_TABLE);
            case 1 -> k.set(x, y, z, Blocks.SMITHING_TABLE);
            case 2 -> k.set(x, y, z, Blocks.CARTOGRAPHY_TABLE);
            case 3 -> k.set(x, y, z, Blocks.GRINDSTONE.defaultBlockState()
                    .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, face));
            case 4 -> k.set(x, y, z, PaleoKit.facing(Blocks.ANVIL, face));
            case 5 -> k.set(x, y, z, PaleoKit.facing(Blocks.STONECUTTER, face));
            case 6 -> k.set(x, y, z, Blocks.FLETCHING_TABLE);
            case 7 -> k.set(x, y, z, PaleoKit.facing(Blocks.LOOM, face));
            case 8 -> k.set(x, y, z, Blocks.BARREL);
            default -> k.set(x, y, z, PaleoKit.facing(Blocks.LECTERN, face));
        }
    }

    /** A row of assorted stations along one wall. */
    public static void workRow(PaleoKit k, int x0, int x1, int y, int z, Direction face) {
        // Each block gets type x - x0, so every row starts with a crafting table and cycles
        // through all ten kinds every ten blocks.
        for (int x = x0; x <= x1; x++) station(k, x, y, z, x - x0, face);
    }

    /** Field tent: striped wool A-frame over a red carpet, lit by a lantern. */
    public static void tent(PaleoKit k, int cx, int cz, int y, int half) {
        for (int x = cx - half; x <= cx + half; x++) {
            // Stripes alternate with the parity of x measured from the centre, so the middle slice
            // is always white.
            Block wool = ((x - cx) & 1) == 0 ? Blocks.WHITE_WOOL : Blocks.LIGHT_GRAY_WOOL;
            // Each side steps one block inward per layer. At j 0, 1 and 2 the walls sit at cz ∓ 3,
            // ∓ 2 and ∓ 1, leaving cz for the ridge at y + 3.
            for (int j = 0; j < 3; j++) { k.set(x, y + j, cz - 3 + j, wool); k.set(x, y + j, cz + 3 - j, wool); }
            k.set(x, y + 3, cz, wool); // ridge
        }
        // The carpet covers cz-2..cz+2 on the floor row, inside the base wool rows at cz ± 3.
        k.fill(cx - half, y, cz - 2, cx + half, y, cz + 2, Blocks.RED_CARPET);
        k.lantern(cx, y + 2, cz, true);
    }

    /** Field notice board: spruce board with up to six framed items (on {@code zWall}, facing {@code look}). */
    public static void board(PaleoKit k, int xc, int zWall, Direction look, int y, String... items) {
        k.fill(xc - 3, y, zWall, xc + 3, y + 3, zWall, Blocks.SPRUCE_PLANKS);
        k.fill(xc - 3, y + 4, zWall, xc + 3, y + 4, zWall, Blocks.SPRUCE_SLAB);
        // Frames hang in the block in front of the board, one step along look.
        int fz = zWall + look.getStepZ();
        // Only the first six items are shown, and FIELD_ITEMS has exactly six.
        for (int i = 0; i < items.length && i < 6; i++) {
            // The grid is 3×2: columns at xc-2, xc and xc+2, with the first three items on y+2 and
            // the next three on y+1.
            k.frame(xc - 2 + (i % 3) * 2, y + 2 - (i / 3), fz, look, items[i], 0);
        }
    }

    /**
     * Lookout tower: four log legs topped with lanterns, a 3×3 platform with fence rails and a
     * ladder on the {@code dirZ} side climbing from {@code ladderBottom}.
     */
    public static void tower(PaleoKit k, int cx, int cz, int y, int dirZ, int ladderBottom) {
        // Legs stand on the four diagonal cells around the centre from y to y+6, with a lantern on
        // each at y+7.
        for (int dx = -1; dx <= 1; dx += 2) for (int dz = -1; dz <= 1; dz += 2) {
            k.column(cx + dx, cz + dz, y, y + 6, PaleoKit.axis(Blocks.STRIPPED_SPRUCE_LOG, Direction.Axis.Y));
            k.lantern(cx + dx, y + 7, cz + dz, false);
        }
        k.fill(cx - 1, y + 5, cz - 1, cx + 1, y + 5, cz + 1, Blocks.SPRUCE_PLANKS);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            boolean edge = Math.abs(dx) == 1 || Math.abs(dz) == 1;
            boolean entry = dx == 0 && dz == dirZ;
            // Rails only go on edge-centre cells, because the corners hold legs. The dirZ edge is
            // left open as the entry, so three rails remain.
            if (edge && !entry && !(Math.abs(dx) == 1 && Math.abs(dz) == 1)) {
                k.set(cx + dx, y + 6, cz + dz, Blocks.DARK_OAK_FENCE);
            }
        }
        // The ladder at cz + 2·dirZ rests against this column and faces away from it, climbing to
        // the platform at y + 5.
        k.fill(cx, y, cz + dirZ, cx, y + 4, cz + dirZ, Blocks.SPRUCE_PLANKS); // ladder wall
        k.ladder(cx, cz + 2 * dirZ, ladderBottom, y + 5, dirZ > 0 ? S : N);
    }

    /** Bone arch corridor: each step a pair of bone columns with a rib sweep over the top. */
    public static void arches(PaleoKit k, int xFrom, int xTo, int step, int y) {
        // Each pair is {offset in z, height} for one bone of the arch profile, mirrored to both
        // sides. {0, 7} lands on the centre line from both sides.
        int[][] arch = {{4, 0}, {4, 1}, {4, 2}, {4, 3}, {3, 4}, {3, 5}, {2, 6}, {1, 6}, {0, 7}};
        for (int x = xFrom; x <= xTo; x += step) {
            for (int[] a : arch) for (int side = -1; side <= 1; side += 2) {
                // The straight legs (heights 0..3) and the bone at {3, 5} stand upright. The rest
                // of the sweep lies along z.
                boolean vertical = a[1] <= 3 || (a[0] == 3 && a[1] == 5);
                k.boneAt(x, y + a[1], a[0] * side, vertical ? Direction.Axis.Y : Direction.Axis.Z);
            }
        }
    }

    /** A small 2×2 dark-oak crate with log corners. */
    private static void crate(PaleoKit k, int x, int z, int h) {
        // The crate sits on y 0 and is h blocks tall. The logs on the opposite corners (x, z) and
        // (x+1, z+1) overwrite the planks.
        k.fill(x, 0, z, x + 1, h - 1, z + 1, Blocks.DARK_OAK_PLANKS);
        k.fill(x, 0, z, x, h - 1, z, Blocks.STRIPPED_SPRUCE_LOG);
        k.fill(x + 1, 0, z + 1, x + 1, h - 1, z + 1, Blocks.STRIPPED_SPRUCE_LOG);
    }

    // ------------------------------------------------------------------ terrain grounding ----

    /** Top of the solid ground at or below {@code hm} (air, leaves, logs, replaceables and fluids skipped). */
    private static int terrainTop(PaleoKit k, int wx, int wz, int hm) {
        // The search starts at the lower of hiY and hm and stops above loY. If nothing solid is
        // found it returns loY without testing that block.
        int y = Math.min(k.hiY, hm);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (; y > k.loY; y--) {
            p.set(wx, y, wz);
            BlockState s = k.chunk.getBlockState(p);
            if (!s.isAir() && !s.is(BlockTags.LEAVES)
                    && !s.is(BlockTags.LOGS) && !s.canBeReplaced()
                    && s.getFluidState().isEmpty()) break;
        }
        return y;
    }

    /** Pad surface: grass with coarse dirt, dirt and gravel patches, barer toward the centre. */
    private static BlockState padSurface(PaleoKit k, int dx, int dz, double d, int radius) {
        int n = k.h(dx, 3, dz) % 10;
        // Inside 70% of the radius, five of the ten n values give bare ground; outside it only two
        // do. With radius 26 the barer middle ends at d 18.2.
        int bare = d < radius * 0.7 ? 5 : 2;
        if (n >= bare) return Blocks.GRASS_BLOCK.defaultBlockState();
        // Outside the inner zone only n 0 and 1 reach this line, so the outer ring gets coarse
        // dirt but never dirt or gravel.
        return (n < 2 ? Blocks.COARSE_DIRT : n < 4 ? Blocks.DIRT : Blocks.GRAVEL).defaultBlockState();
    }

    /**
     * Levels the ground to y = {@code oy - 1} within {@code radius}, then blends back to the terrain
     * over {@code floorRing} more blocks: clears what is above the new surface and fills hollows with dirt.
     */
    public static void flatten(PaleoKit k, int radius, int floorRing) {
        // Limited to the chunk being generated.
        int reach = radius + floorRing;
        int x0 = Math.max(-reach, k.minX - k.ox), x1 = Math.min(reach, k.maxX - k.ox);
        int z0 = Math.max(-reach, k.minZ - k.oz), z1 = Math.min(reach, k.maxZ - k.oz);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        int groundTop = k.oy - 1; // top of the ground the builds stand on
        for (int dx = x0; dx <= x1; dx++) for (int dz = z0; dz <= z1; dz++) {
            double d = Math.sqrt((double) dx * dx + (double) dz * dz);
            if (d > reach) continue;
            int wx = k.ox + dx, wz = k.oz + dz;
            // The heightmap takes coordinates local to the chunk, hence wx - k.minX.
            int hm = k.chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx - k.minX, wz - k.minZ);
            int top = terrainTop(k, wx, wz, hm);
            boolean inside = d <= radius;
            // Outside the radius the surface slopes from the pad back to the terrain.
            int target = inside ? groundTop
                    : (int) Math.round(groundTop + (top - groundTop) * ((d - radius) / floorRing));
            // Clear everything above the new surface, trees included, then fill the hollow under it.
            int clearFrom = Math.max(k.loY, Math.min(target, top) + 1);
            // Blend example: groundTop 63, top 70, radius 20, floorRing 7 and d 23.5 give 63 + 7 ×
            // 0.5 = 66.5, which rounds to 67. At d = reach the target equals top. Clearing always
            // reaches hm, so trees are removed, and inside the radius it clears at least 18 blocks
            // above the pad, in the ring 6.
            int clearTo = Math.min(k.hiY, Math.max(Math.max(hm, top + 1), target + (inside ? 18 : 6)));
            for (int y = clearFrom; y <= clearTo; y++) {
                p.set(wx, y, wz);
                k.chunk.setBlockState(p, air, false);
            }
            // Dirt fills top+1..target-1 only after the clear. In this case the clear started at
            // top+1, so swapping the two loops would wipe the fill.
            if (target > top) for (int y = Math.max(k.loY, top + 1); y < target; y++) {
                p.set(wx, y, wz);
                k.chunk.setBlockState(p, Blocks.DIRT.defaultBlockState(), false);
            }
            // The surface block is skipped when target falls outside loY..hiY.
            if (target >= k.loY && target <= k.hiY) {
                p.set(wx, target, wz);
                k.chunk.setBlockState(p, inside ? padSurface(k, dx, dz, d, radius)
                        : Blocks.GRASS_BLOCK.defaultBlockState(), false);
            }
        }
    }

    // ---------------------------------------------------------- fossil excavation (deep dig) ----

    /** Floor level of the excavation, stepping down toward the middle. */
    private static int exFloor(int dx, int dz) {
        // The bands are nested rectangles on |dx| and |dz|: floor -3 in the middle, then -2, -1
        // and 0 outward, giving one-block steps.
        int ax = Math.abs(dx), az = Math.abs(dz);
        if (ax <= 18 && az <= 6) return -3;
        if (ax <= 20 && az <= 9) return -2;
        if (ax <= 22 && az <= 12) return -1;
        return 0;
    }

    /**
     * Open excavation: an oval pit stepped down to a T-Rex lying on its floor, with lamp posts,
     * brushable soil, two watchtowers and a work camp on the rim.
     */
    public static void excavation(PaleoKit k) {
        // Oval pit with a rough rim and a stepped floor.
        final double ax = 26, az = 17;
        k.each(-27, -5, -18, 27, 16, 18, (dx, dy, dz) -> {
            // e equals 1 on the ellipse with half-axes 26 in x and 17 in z.
            double e = (double) dx * dx / (ax * ax) + (double) dz * dz / (az * az);
            // k.h % 20 adds up to 0.19 to the 0.9 base, so the rim wavers around the ellipse.
            double lim = 0.9 + (k.h(dx, 7, dz) % 20) / 100.0; // uneven rim
            if (e > lim) return;
            int f = exFloor(dx, dz);
            // Air reaches 6 blocks above the origin at the rim (e = 1) and 15 at the centre (e =
            // 0), truncated to whole blocks.
            int top = (int) (6 + 9 * Math.sqrt(Math.max(0, 1 - e)));
            int n = k.h(dx, dy, dz) % 10;
            // At the centre f = -3, so dy -4 is the floor layer and only dy -5 lies below it,
            // taking the clay, gravel and tuff mix.
            if (dy < f - 1) { // soil under the floor, clay and stone deeper
                Block b = dy >= -3 ? (n < 2 ? Blocks.GRAVEL : n < 4 ? Blocks.COARSE_DIRT : Blocks.DIRT)
                        : (n < 3 ? Blocks.CLAY : n < 6 ? Blocks.GRAVEL : Blocks.TUFF);
                k.set(dx, dy, dz, b);
            } else if (dy == f - 1) {
                k.set(dx, dy, dz, n < 3 ? Blocks.PACKED_MUD : n < 6 ? Blocks.COARSE_DIRT : Blocks.GRAVEL);
            } else if (dy <= top) {
                k.air(dx, dy, dz); // open air above the pit
            }
        });

        // The find: a rex lying on the pit floor.
        PaleoSkel.lyingRex(k, -2, -3, 0, 1, true);

        // Lamp posts and brushable soil around the floor.
        for (int x = -16; x <= 16; x += 8) for (int z : new int[]{-8, 8}) k.lampPost(x, z, -2, 3);
        // At |z| = 11 the floor is -1, so y -2 is the floor block itself and brushable replaces
        // it.
        for (int x = -18; x <= 18; x += 4) for (int z : new int[]{-11, 11}) {
            // x >> 2 changes once every 4 blocks, so the pattern alternates along each row and
            // flips between the north and south rows. Negative odd sums give -1, which still fails
            // the == 0 test.
            k.brushable(x, -2, z, ((x >> 2) + (z > 0 ? 1 : 0)) % 2 == 0);
        }

        // Watchtowers, work benches and a supply chest on the rim.
        tower(k, -12, -11, -1, 1, -2);
        // Both towers stand on the -1 step at |z| = 11. Their ladders, at z -9 and 9, start at y
        // -2 because the floor there is the -2 step.
        tower(k, 12, 11, -1, -1, -2);
        // z 13 lies outside every stepped band, so the benches, chest and plaque stand on the rim
        // at y 0.
        workRow(k, -16, -10, 0, 13, N);
        k.chest(-8, 0, 13, N, LOOT_DIG);
        k.lampPost(-9, 12, 0, 3);
        k.lampPost(-17, 12, 0, 3);
        k.plaque(-13, 0, 11, 0, "Большой раскоп", "Tyrannosaurus", "Кисти и лопаты", "у верстаков");
        k.potAuto(-18, 0, 13, E);
    }

    // ----------------------------------------------------- geological dig pit (ramp dig) ----

    /** Radius of the dig pit at a given level, narrowing with depth. */
    private static double pitR(int dy) {
        // The radius is 12.5 at dy -1 and narrows 0.35 per block down, reaching 7.95 at dy -14.
        return 12.5 - ((-dy - 1) * 0.35);
    }

    /** A round pit dug into flattened ground, with a spiral slab ramp down its wall. */
    public static void digPit(PaleoKit k) {
        flatten(k, 26, 8);

        final int depth = 13;
        k.each(-14, -14, -14, 14, -1, 14, (dx, dy, dz) -> {
            double d = Math.sqrt((double) dx * dx + (double) dz * dz);
            // dy -14 is the floor layer. Its fill reaches one block past the lowest air radius, so
            // the floor meets the wall.
            if (dy == -depth - 1) { // floor: exposed soil
                if (d <= pitR(dy) + 1) {
                    int n = k.h(dx, dy, dz) % 6;
                    k.set(dx, dy, dz, n < 2 ? Blocks.CLAY : n < 4 ? Blocks.GRAVEL : Blocks.COARSE_DIRT);
                }
            } else if (d <= pitR(dy)) {
                k.air(dx, dy, dz);
            }
        });

        // Spiral ramp of slabs down the pit wall, two full turns.
        final double total = 4 * Math.PI;
        // 330 samples over two turns space neighbours about 12.5 × 4π / 330 ≈ 0.48 blocks apart at
        // the widest edge, so the ramp has no gaps.
        final int steps = 330;
        for (int i = 0; i <= steps; i++) {
            double t = total * i / steps;
            // hs counts half-block steps 0..25 along the ramp. The + 0.999 lets the last sample
            // reach 25, and min clamps it there.
            int hs = Math.min(3 * 8 + 1, (int) (((3 * 8 + 1) + 0.999) * t / total));
            // Two half-steps share one block layer. hs 0 and 1 fall in cell -1, and hs 24 and 25
            // in cell -13, just above the floor at -14.
            int cell = -1 - hs / 2;
            // Even hs places an upper slab and odd hs a lower one, so each block layer is crossed
            // in two half-block drops.
            boolean top = (hs % 2) == 0;
            // The three slab lines at rr - 1, rr and rr + 1 put the outer one on pitR(cell),
            // against the wall at that level.
            double rr = pitR(cell) - 1.0;
            for (int w = -1; w <= 1; w++) {
                double r2 = rr + w;
                k.slab((int) Math.round(r2 * Math.cos(t)), cell, (int) Math.round(r2 * Math.sin(t)),
                        Blocks.SPRUCE_SLAB, top);
            }
            // hs 1, 5, 9, … 25 are lower-slab segments. Their posts stand at cell + 1, one block
            // inside the inner slab line, on every sample of the segment.
            if (hs % 4 == 1) { // fence posts on the inner edge, every other one lit
                double r3 = rr - 2.0;
                int px = (int) Math.round(r3 * Math.cos(t)), pz = (int) Math.round(r3 * Math.sin(t));
                k.set(px, cell + 1, pz, Blocks.DARK_OAK_FENCE);
                // hs % 8 == 1 selects hs 1, 9, 17 and 25, which is every other post segment.
                if (hs % 8 == 1) k.lantern(px, cell + 2, pz, false);
            }
        }

        // A triceratops skull on the pit floor.
        PaleoSkel.tricSkull(k, -3, -depth, 0, 1);

        // Scattered bones across the floor (skull ground excluded).
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) {
            // This skips cells outside radius 7 and the rectangle x -4..7, |z| ≤ 3, which is left
            // for the skull.
            if (x * x + z * z > 49 || (x > -5 && x < 8 && Math.abs(z) < 4)) continue;
            // n == 0 gives an upright bone and n == 1 a flat pair. Bones at y -14 replace floor
            // blocks.
            int n = k.h(x, 4242, z) % 23;
            if (n == 0) k.boneAt(x, -depth - 1, z, Direction.Axis.Y);
            else if (n == 1) { k.boneAt(x, -depth - 1, z, Direction.Axis.X); k.boneAt(x, -depth, z, Direction.Axis.Z); }
        }
        k.lampPost(5, -5, -depth, 2);
        k.lampPost(-5, 5, -depth, 2);
        k.lampPost(5, 5, -depth, 2);

        // Fence ring around the pit rim, open at the top of the ramp.
        for (int a = 0; a < 48; a++) {
            // Slots are 7.5° apart and only even ones get posts, so posts are 15° apart. Skipping
            // slot 0 leaves the ring open on the +x axis, where the ramp starts at t = 0.
            if (a == 0 || a == 1 || a == 47) continue;
            double ang = a * Math.PI / 24;
            int fx = (int) Math.round(14.5 * Math.cos(ang)), fz = (int) Math.round(14.5 * Math.sin(ang));
            // Lanterns go on slots 8, 16, 24, 32 and 40, every 60°.
            if ((a % 2) == 0) { k.set(fx, 0, fz, Blocks.DARK_OAK_FENCE); if (a % 8 == 0) k.lantern(fx, 1, fz, false); }
        }
        tent(k, 0, 18, 0, 4);

        // Crafting table, supply chest and barrels at the tent.
        k.set(-3, 0, 18, Blocks.CRAFTING_TABLE);
        k.chest(3, 0, 18, W, LOOT_DIG);
        k.set(3, 0, 17, Blocks.BARREL);
        k.set(3, 0, 19, Blocks.BARREL);

        // Work benches, lamps, the notice board and a plaque.
        workRow(k, 8, 14, 0, 17, N);
        k.lampPost(7, 16, 0, 3);
        k.lampPost(15, 16, 0, 3);
        board(k, -11, 20, N, 0, FIELD_ITEMS);
        k.plaque(-17, 0, 6, 12, "Раскопочный", "котлован", "Спуск по", "спирали");
    }

    // ------------------------------------------------------------------ preparation LAB ----

    public static void lab(PaleoKit k, boolean abandoned) {
        var p = PaleoKit.LAB;
        k.room(-13, -9, 13, 9, 0, 7, p);
        for (int x = -12; x <= 12; x++) {
            k.set(x, 0, -8, Blocks.SMOOTH_QUARTZ);
            // Odd x cycle through six items by floorMod((x + 12) / 2, 6). x -11 and -9 give 0 and
            // 1, a cauldron and then a brewing stand. Abandoned labs drop some of them.
            if (x % 2 != 0 && !(abandoned && k.chance(x, 1, -8, 3))) switch (Math.floorMod((x + 12) / 2, 6)) {
                case 0 -> k.set(x, 1, -8, Blocks.WATER_CAULDRON);
                case 1 -> k.set(x, 1, -8, Blocks.BREWING_STAND);
                case 2 -> k.candles(x, 1, -8, 3, !abandoned);
                case 3 -> k.skull(x, 1, -8, (x * 5) & 15);
                case 4 -> k.set(x, 1, -8, Blocks.FLOWER_POT);
                default -> k.lantern(x, 1, -8, false);
            }
            // Shelves skip multiples of 6 (-12, -6, 0, 6, 12), which leaves gaps in the back row.
            if (x % 6 != 0 && !(abandoned && k.chance(x, 2, -9, 4))) k.fill(x, 2, -9, x, 4, -9, Blocks.BOOKSHELF);
        }
        PaleoHalls.frames(k, 6, 2, -8, S, "minecraft:brush", "minecraft:bone", "minecraft:paper");

        k.fill(-4, 0, -1, 4, 0, 1, Blocks.SMOOTH_QUARTZ); // prep table
        for (int x = -3; x <= 3; x++) k.boneAt(x, 1, 0, Direction.Axis.X);
        k.boneAt(-2, 1, -1, Direction.Axis.Z);
        k.boneAt(0, 1, 1, Direction.Axis.Z);
        k.boneAt(2, 1, -1, Direction.Axis.Z);
        k.skull(4, 1, 0, 12);
        k.candles(-4, 1, -1, 2, !abandoned);
        k.candles(-4, 1, 1, 3, !abandoned);
        k.hang(-2, 5, 0, 7);
        k.hang(2, 5, 0, 7);

        PaleoHalls.exhibitCase(k, -10, 6, 0, 0);
        PaleoHalls.exhibitCase(k, -6, 6, 0, 1);
        PaleoHalls.exhibitCase(k, 6, 6, 0, 2);
        PaleoHalls.exhibitCase(k, 10, 6, 0, 5);
        for (int z = -6; z <= 6; z += 3) k.potAuto(13, 0, z, W);
        k.chest(12, 0, 8, N, abandoned ? LOOT_RUIN : LOOT_TOOLS);

        // East annex: wash cauldrons, furnaces, barrels and a second prep table.
        k.room(16, -6, 24, 6, 0, 5, p);
        k.door(14, 0, -1, 15, 1, 3);
        for (int z = -4; z <= 4; z += 2) k.set(17, 0, z, Blocks.WATER_CAULDRON);
        k.set(24, 0, -4, Blocks.BLAST_FURNACE);
        k.set(24, 0, -3, Blocks.BLAST_FURNACE);
        for (int z = -1; z <= 3; z += 2) k.set(24, 0, z, Blocks.BARREL);
        k.fill(19, 0, -1, 21, 0, 1, Blocks.SMOOTH_QUARTZ);
        for (int x = 19; x <= 21; x++) k.boneAt(x, 1, 0, Direction.Axis.X);
        k.set(20, 1, -1, Blocks.BREWING_STAND);
        k.hang(20, 3, 0, 5);

        if (abandoned) {
            // Some glass in the strip z 5..7, y 1..5 is removed before weathering.
            k.each(-13, 1, 5, 13, 5, 7, (x, y, z) -> {
                if (k.get(x, y, z).is(Blocks.GLASS) && k.chance(x, y, z, 3)) k.air(x, y, z);
            });
            // The two boxes match the room footprints and their heights, 7 and 5.
            ruinDecor(k, -13, -9, 13, 9, 0, 7);
            ruinDecor(k, 16, -6, 24, 6, 0, 5);
        }
    }

    // --------------------------------------------------------- specimen RESTORATION ----

    public static void restoration(PaleoKit k) {
        var p = PaleoKit.WOOD;
        k.room(-19, -12, 19, 12, 0, 14, p);
        k.pilasters(-19, -12, 19, 12, 0, 14, 6, p.column);
        PaleoHalls.plinth(k, -17, -4, 17, 4, 0);
        PaleoSkel.rex(k, 0, 1, 0, 1, 175);
        // Exposed rafters over the work floor, lamps hung from each.
        for (int x : new int[]{-14, -7, 0, 7, 14}) {
            for (int z : new int[]{-7, 7}) k.column(x, z, 0, 12, PaleoKit.axis(Blocks.STRIPPED_SPRUCE_LOG, Direction.Axis.Y));
            for (int z = -7; z <= 7; z++) k.set(x, 13, z, PaleoKit.axis(Blocks.STRIPPED_SPRUCE_LOG, Direction.Axis.Z));
            k.hang(x, 10, 2, 13);
            k.hang(x, 10, -2, 13);
        }
        k.fill(-13, 7, -7, 13, 7, -6, Blocks.SPRUCE_PLANKS); // scaffold walkways
        k.fill(-13, 7, 6, 13, 7, 7, Blocks.SPRUCE_PLANKS);
        k.fill(-13, 7, -11, -13, 7, -8, Blocks.SPRUCE_PLANKS);
        k.ladder(-14, -11, 0, 7, S);
        workRow(k, -10, 2, 0, -10, S);
        PaleoHalls.frames(k, -3, 2, -11, S, "minecraft:brush", "minecraft:bone", "minecraft:paper", "minecraft:amethyst_shard");
        k.fill(5, 0, -11, 11, 0, -9, Blocks.SPRUCE_PLANKS); // assembly table
        PaleoSkel.rexSkull(k, 5, 1, -10, 1);
        k.candles(11, 1, -11, 3, true);
        k.lantern(5, 1, -11, false);
        crate(k, 13, -9, 2);
        crate(k, 15, -9, 3);
        crate(k, 13, -7, 2);
        k.fill(15, 0, -7, 16, 1, -7, Blocks.BONE_BLOCK);
        PaleoHalls.pots(k, -17, 17, 4, 0, 11, N);
        k.chest(-17, 0, 10, E, LOOT_TOOLS);
        k.chest(17, 0, 10, W, LOOT_TOOLS);
        k.plaque(-2, 0, -7, 8, "Мастерская", "восстановления", "Скелет собирают", "по костям");
    }

    // --------------------------------------------------------------- paleontologist OFFICE ----

    public static void office(PaleoKit k) {
        var p = PaleoKit.WOOD;
        k.room(-10, -7, 10, 7, 0, 7, p);
        PaleoHalls.carpet(k, -6, -4, 6, 4, 0, Blocks.RED_CARPET);
        PaleoHalls.bookWall(k, -10, -6, -10, 6, 0, 4);
        PaleoHalls.bookWall(k, -9, -7, -3, -7, 0, 4);
        PaleoHalls.bookWall(k, 3, -7, 9, -7, 0, 4);
        PaleoHalls.frames(k, 2, 2, -7, S, "minecraft:paper", "minecraft:brush", "minecraft:bone");
        k.fill(-4, 0, -1, 4, 0, 0, Blocks.DARK_OAK_PLANKS); // desk
        k.skull(0, 1, -1, 0);
        k.candles(-3, 1, -1, 3, true);
        k.candles(3, 1, 0, 2, true);
        PaleoHalls.lectern(k, -2, 1, 0, S);
        k.boneAt(2, 1, -1, Direction.Axis.Z);
        k.stair(0, 0, 2, Blocks.SPRUCE_STAIRS, S, false); // chair at the desk
        // Fireplace.
        k.fill(9, 0, -2, 10, 3, 2, Blocks.STONE_BRICKS);
        k.clear(9, 0, -1, 10, 1, 1);
        k.set(10, 0, 0, Blocks.CAMPFIRE);
        k.fill(10, 0, -1, 10, 0, -1, Blocks.AIR);
        for (int x = -9; x <= 9; x += 3) k.potAuto(x, 0, 6, N);
        k.hang(-6, 5, -3, 7);
        k.hang(6, 5, -3, 7);
        k.hang(-6, 5, 3, 7);
        k.hang(6, 5, 3, 7);
        k.chest(-9, 0, 5, E, LOOT_MUSEUM);

        // Back room.
        k.room(-6, 9, 6, 15, 0, 5, p);
        k.door(-1, 0, 8, 1, 8, 3);
        k.fill(-5, 0, 10, -3, 0, 13, Blocks.WHITE_WOOL);
        k.fill(-5, 0, 10, -3, 0, 10, Blocks.RED_WOOL);
        k.fill(-5, 0, 14, -3, 0, 14, Blocks.DARK_OAK_PLANKS);
        k.chest(5, 0, 14, W, LOOT_MUSEUM);
        k.hang(0, 3, 12, 5);
        for (int z = 10; z <= 14; z += 2) k.potAuto(6, 0, z, W);
        PaleoHalls.frames(k, 2, 2, 9, S, "minecraft:clay_ball", "minecraft:nautilus_shell");

        // West side room with pots and a display case.
        k.room(-20, -4, -12, 4, 0, 6, p);
        k.door(-12, 0, -1, -11, 1, 3);
        for (int z = -3; z <= 3; z += 2) {
            k.potAuto(-19, 0, z, E);
            k.potAuto(-13, 0, z, W);
        }
        PaleoHalls.exhibitCase(k, -16, 0, 0, 3);
        k.hang(-16, 5, -3, 6);
        k.hang(-16, 5, 3, 6);
        k.plaque(-8, 0, 5, 0, "Кабинет", "палеонтолога", "", "");
    }

    // --------------------------------------------------------- research ARCHIVE stacks ----

    public static void archive(PaleoKit k) {
        var p = PaleoKit.WOOD;
        k.room(-17, -10, 17, 10, 0, 9, p);
        k.pilasters(-17, -10, 17, 10, 0, 9, 8, p.column);
        PaleoHalls.carpet(k, -17, -1, 17, 1, 0, Blocks.BROWN_CARPET);
        for (int z : new int[]{-9, -5, 5, 9}) {
            for (int x = -15; x <= 15; x++) {
                // x -1..1 stays open as the centre aisle. Pots sit on top at y 4 on every third x
                // and face the aisle.
                if (x < -1 || x > 1) { k.fill(x, 0, z, x, 3, z, Blocks.BOOKSHELF); if (x % 3 == 0) k.potAuto(x, 4, z, z < 0 ? S : N); }
            }
            // The chests at x ±8 replace the bottom bookshelf of their row.
            for (int x : new int[]{-8, 8}) k.chest(x, 0, z, z < 0 ? S : N, LOOT_MUSEUM);
        }
        for (int z : new int[]{-7, -3, 3, 7}) {
            for (int x = -12; x <= 12; x += 8) k.hang(x, 6, z, 9);
        }
        k.fill(15, 0, -1, 16, 0, 1, Blocks.DARK_OAK_PLANKS); // reading desk
        k.skull(16, 1, 0, 4);
        k.candles(15, 1, 0, 3, true);
        PaleoHalls.lectern(k, 14, 0, 0, W);
        k.plaque(-14, 0, 0, 4, "Архив", "находок", "Ряды A-D", "");

        // Annex with display cases.
        k.room(20, -5, 28, 5, 0, 6, PaleoKit.DEEP);
        k.door(18, 0, -1, 19, 1, 3);
        PaleoHalls.exhibitCase(k, 22, -3, 0, 0);
        PaleoHalls.exhibitCase(k, 26, -3, 0, 5);
        PaleoHalls.exhibitCase(k, 22, 3, 0, 1);
        PaleoHalls.exhibitCase(k, 26, 3, 0, 3);
        k.chest(27, 0, 0, W, LOOT_MUSEUM);
        k.hang(24, 4, 0, 6);
    }

    // ----------------------------------------------------- bulk fossil STORAGE vaults ----

    public static void storage(PaleoKit k) {
        var p = PaleoKit.DEEP;
        k.room(-21, -12, 21, 12, 0, 13, p);
        k.pilasters(-21, -12, 21, 12, 0, 13, 6, p.column);
        arches(k, -19, -11, 4, 0);
        // Platforms with a mammoth and a triceratops skull.
        k.fill(-4, 0, -10, 17, 0, -4, Blocks.DARK_OAK_PLANKS);
        PaleoSkel.mammoth(k, 2, 1, -7, 1);
        k.fill(2, 0, 3, 13, 0, 11, Blocks.DARK_OAK_PLANKS);
        PaleoSkel.tricSkull(k, 4, 1, 7, 1);
        crate(k, 19, -10, 2);
        crate(k, 19, -8, 3);
        crate(k, 19, -6, 2);
        crate(k, 17, -11, 2);
        crate(k, -20, 8, 3);
        crate(k, -18, 8, 2);
        crate(k, -20, 10, 2);
        crate(k, -17, 10, 2);
        for (int x = -20; x <= 20; x++) {
            k.set(x, 11, -3, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
            k.set(x, 11, 3, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X));
        }
        for (int z = -3; z <= 3; z++) k.set(10, 11, z, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Z));
        for (int x : new int[]{-20, 20}) for (int z : new int[]{-3, 3}) {
            k.column(x, z, 0, 10, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Y));
        }
        k.set(10, 10, 0, Blocks.IRON_BLOCK);
        k.hang(10, 6, 0, 10);
        PaleoHalls.pots(k, -18, 18, 3, 0, -11, S);
        k.chest(-8, 0, 11, N, LOOT_MUSEUM);
        k.chest(8, 0, 11, N, LOOT_MUSEUM);
        for (int x = -16; x <= 16; x += 8) { k.hang(x, 9, -8, 13); k.hang(x, 9, 8, 13); }
        k.plaque(-4, 0, 2, 0, "Склад", "крупных находок", "", "");
    }

    // ------------------------------------------------- SURFACE dig + an exposed skeleton ----

    /** In-situ display: a T-Rex lying in a shallow cut, with a field camp nearby. */
    public static void exposedSkeleton(PaleoKit k) {
        flatten(k, 24, 8);
        // A shallow cut with a loose soil floor.
        k.each(-17, -2, -7, 16, -1, 7, (dx, dy, dz) -> {
            // dy -1 opens the cut and dy -2 becomes its floor.
            if (dy == -1) { k.air(dx, dy, dz); return; }
            int n = k.h(dx, dy, dz) % 6;
            k.set(dx, dy, dz, n < 2 ? Blocks.GRAVEL : n < 4 ? Blocks.COARSE_DIRT : Blocks.PACKED_MUD);
        });
        PaleoSkel.lyingRex(k, -2, -1, 0, 1, true);
        // Steps down into the cut at the west end.
        for (int z = -1; z <= 1; z++) k.stair(-17, -1, z, Blocks.SPRUCE_STAIRS, W, false);
        // Lamp posts, fence posts and brushable soil around the cut.
        for (int x = -12; x <= 12; x += 8) for (int z : new int[]{-9, 9}) k.lampPost(x, z, 0, 3);
        for (int x = -16; x <= 16; x += 2) for (int z : new int[]{-8, 8}) {
            if (Math.abs(x) % 4 == 0) k.set(x, 0, z, Blocks.OAK_FENCE);
        }
        for (int x = -14; x <= 14; x += 4) for (int z : new int[]{-6, 6}) {
            // The brushable blocks replace floor cells at y -2. (x >> 2) & 1 stays 0 or 1 for
            // negative x as well.
            k.brushable(x, -2, z, ((x >> 2) & 1) == 0);
        }
        // Camp: tent, crafting table and a supply chest.
        tent(k, -8, -15, 0, 4);
        k.set(-10, 0, -15, Blocks.CRAFTING_TABLE);
        k.chest(-5, 0, -15, E, LOOT_DIG);
        // Work benches and the notice board.
        workRow(k, 4, 10, 0, -13, S);
        board(k, 7, -16, S, 0, FIELD_ITEMS);
        k.lampPost(3, -12, 0, 3);
        k.lampPost(11, -12, 0, 3);
        k.plaque(0, 0, 10, 0, "Tyrannosaurus", "rex", "Раскоп № 7", "Не наступать");
        k.set(14, 0, -13, Blocks.BARREL);
        k.set(14, 1, -13, Blocks.BARREL);
        k.set(15, 0, -13, Blocks.BARREL);
    }

    /** Surface dig: a rex skull on a fenced plinth, a bone trench, brushable soil and a field camp. */
    public static void surfaceDig(PaleoKit k) {
        flatten(k, 20, 7);
        // A rex skull on a low plinth with lanterns, lamp posts and candles.
        PaleoHalls.plinth(k, -5, -3, 5, 3, 0);
        PaleoSkel.rexSkull(k, -3, 1, 0, 1);
        for (int x : new int[]{-5, 5}) for (int z : new int[]{-3, 3}) {
            k.lantern(x, 1, z, false);
            k.lampPost(x + (x < 0 ? -2 : 2), z + (z < 0 ? -1 : 1), 0, 3);
        }
        k.candles(0, 1, 3, 3, true);
        k.candles(0, 1, -3, 3, true);
        k.plaque(0, 0, 5, 0, "Tyrannosaurus", "rex", "Череп найден", "Не трогать!");

        // Fence square with a gap on the south side, work benches, notice board and a tent.
        for (int x = -9; x <= 9; x++) {
            k.set(x, 0, -6, Blocks.DARK_OAK_FENCE);
            // The south row at z 6 leaves x -1..1 open as the gate.
            if (x < -1 || x > 1) k.set(x, 0, 6, Blocks.DARK_OAK_FENCE);
        }
        for (int z = -5; z <= 5; z++) { k.set(-9, 0, z, Blocks.DARK_OAK_FENCE); k.set(9, 0, z, Blocks.DARK_OAK_FENCE); }
        workRow(k, -3, 3, 0, -9, S);
        board(k, 0, -12, S, 0, FIELD_ITEMS);
        k.lampPost(-5, -10, 0, 3);
        k.lampPost(5, -10, 0, 3);
        tent(k, 14, 0, 0, 4);
        k.chest(17, 0, 0, W, LOOT_DIG);
        k.set(11, 0, 0, Blocks.CRAFTING_TABLE);
        k.set(11, 0, 1, Blocks.BARREL);
        // Shallow trench with exposed bones.
        k.each(-8, -2, 8, 8, -1, 10, (dx, dy, dz) -> {
            // Same layering as the exposed cut: air at -1 and a loose floor at -2.
            if (dy == -1) { k.air(dx, dy, dz); return; }
            k.set(dx, dy, dz, k.chance(dx, dy, dz, 2) ? Blocks.GRAVEL : Blocks.COARSE_DIRT);
        });
        // Steps at the west end of the trench.
        for (int z = 8; z <= 10; z++) k.stair(-8, -1, z, Blocks.SPRUCE_STAIRS, W, false);
        for (int x = -7; x <= 7; x++) {
            k.boneAt(x, -1, 9, Direction.Axis.X);
            if (x % 2 == 0) { k.boneAt(x, -1, 8, Direction.Axis.Z); k.boneAt(x, -1, 10, Direction.Axis.Z); }
        }
        k.lampPost(-9, 11, 0, 3);
        k.lampPost(9, 11, 0, 3);
        for (int x = -16; x <= -12; x += 2) for (int z = -4; z <= 4; z += 2) {
            k.brushable(x, -1, z, ((x + z) % 4) == 0);
        }
        k.plaque(-14, 0, 6, 0, "Квадрат А", "Мягкая кисть", "и терпение", "");
    }

    // ---------------------------------------------------------- field RESEARCH STATION ----

    /**
     * Field station: a hut on the surface over a shaft whose spiral stair leads down to three
     * underground tiers at y=-8, -16 and -24.
     */
    public static void researchStation(PaleoKit k) {
        flatten(k, 13, 7);
        // Three underground tiers.
        k.room(-12, -8, 12, 8, -8, 5, PaleoKit.LAB);
        k.room(-14, -9, 14, 9, -16, 6, PaleoKit.MUSEUM);
        k.room(-11, -8, 11, 8, -24, 6, PaleoKit.DEEP);

        // Upper tier: work stations, brewing stands and cauldrons, display cases.
        for (int x = -11; x <= -4; x++) {
            k.set(x, -8, -7, Blocks.SMOOTH_QUARTZ);
            // Even x pass their own x as the type, so -10, -8, -6 and -4 give 0, 2, 4 and 6:
            // crafting table, cartography table, anvil and fletching table.
            if (x % 2 == 0) station(k, x, -7, -7, x, S);
        }
        for (int x = 4; x <= 11; x++) {
            k.set(x, -8, -7, Blocks.SMOOTH_QUARTZ);
            // Among odd x, x % 4 == 1 gives brewing stands at 5 and 9, and cauldrons at 7 and 11.
            if (x % 2 == 1) k.set(x, -7, -7, x % 4 == 1 ? Blocks.BREWING_STAND : Blocks.WATER_CAULDRON);
        }
        PaleoHalls.exhibitCase(k, -10, 4, -8, 0);
        PaleoHalls.exhibitCase(k, 10, 4, -8, 1);
        k.hang(-8, -5, 0, -3);
        k.hang(8, -5, 0, -3);
        k.chest(11, -8, 7, N, LOOT_TOOLS);
        PaleoHalls.frames(k, 4, -6, -8, S, "minecraft:brush", "minecraft:bone");
        // Middle tier: a rex skull on a plinth.
        PaleoHalls.plinth(k, 5, -2, 13, 2, -16);
        PaleoSkel.rexSkull(k, 6, -15, 0, 1);
        k.plaque(9, -16, -4, 8, "Находка станции", "Череп", "", "");

        // Middle tier display cases and pots.
        PaleoHalls.exhibitCase(k, -12, -6, -16, 2);
        PaleoHalls.exhibitCase(k, -12, 6, -16, 3);
        PaleoHalls.exhibitCase(k, -7, -6, -16, 5);
        PaleoHalls.exhibitCase(k, -7, 6, -16, 4);
        for (int x = -13; x <= 13; x += 3) k.potAuto(x, -16, 8, N);
        k.hang(-9, -12, 0, -10);
        k.hang(9, -12, 0, -10);

        // Bottom tier: a sabertooth on a plinth, a lit glass wall, brushable soil and a chest.
        PaleoHalls.plinth(k, 4, -2, 9, 2, -24);
        PaleoSkel.sabertooth(k, 6, -23, 0, 1);
        // Glass wall backed by shroomlights.
        for (int z = -6; z <= 6; z++) for (int y = -24; y <= -21; y++) {
            k.set(-10, y, z, Blocks.ORANGE_STAINED_GLASS);
            k.set(-11, y, z, Blocks.SHROOMLIGHT);
        }
        for (int x = 4; x <= 10; x += 3) for (int z : new int[]{-6, 6}) {
            k.brushable(x, -25, z, (x + z) % 2 == 0);
        }
        k.chest(10, -24, 7, N, LOOT_MUSEUM);
        k.soulLantern(-6, -20, 0, true);
        k.set(-6, -19, 0, PaleoKit.axis(Blocks.CHAIN, Direction.Axis.Y));
        k.candles(4, -23, -3, 3, true);

        // Central shaft with a log post in the middle.
        k.clear(-1, -24, -1, 1, -1, 1);
        // The post runs from y -25 to 3, through the shaft cleared from -24 to -1 and up into the
        // hut.
        k.column(0, 0, -25, 3, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Y));

        // Spiral stair around the post, one block down per step.
        int[][] ring = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}};
        // Steps sit at y -1 - i, so 25 steps reach y -25 after three trips round the eight ring
        // cells.
        for (int i = 0; i <= 24; i++) {
            int[] cur = ring[i % 8], prev = ring[(i + 7) % 8];
            // For example, i = 1 sits at (0, -1) and the previous step at (-1, -1) has the lower
            // x, so the stair faces W and rises toward it.
            Direction up = prev[0] > cur[0] ? E : prev[0] < cur[0] ? W
                    : prev[1] > cur[1] ? S : N; // stairs rise toward the previous step
            k.stair(cur[0], -1 - i, cur[1], Blocks.DARK_OAK_STAIRS, up, false);
        }
        // Rings sit at y 0, -8, -16 and -24. With eight steps per turn and tiers 8 apart, the
        // stair passes every ring level at the same cells, so one gap serves all four.
        for (int lvl = 0; lvl >= -24; lvl -= 8) {
            for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++) {
                if (Math.max(Math.abs(a), Math.abs(b)) != 2) continue;
                // The gap cells (-2, -1) and (-1, -2) flank the ring corner (-1, -1), where each
                // turn of the descent begins.
                if ((a == -2 && b == -1) || (a == -1 && b == -2)) continue; // gap for the stair
                k.set(a, lvl, b, Blocks.DARK_OAK_FENCE);
                if (Math.abs(a) == 2 && Math.abs(b) == 2) k.lantern(a, lvl + 1, b, false);
            }
        }

        // Surface hut over the shaft, with windows and a gabled roof.
        k.room(-5, -5, 5, 5, 0, 5, PaleoKit.WOOD);
        // This is the doorway at x 0, z 6, two blocks high.
        k.clear(0, 0, 6, 0, 1, 6);
        for (int[] w : new int[][]{{-6, -3}, {-6, 3}, {6, -3}, {6, 3}}) {
            k.set(w[0], 2, w[1], Blocks.GLASS_PANE);
            k.set(w[0], 1, w[1], Blocks.GLASS_PANE);
        }
        for (int x : new int[]{-3, 3}) { k.set(x, 2, -6, Blocks.GLASS_PANE); k.set(x, 2, 6, Blocks.GLASS_PANE); }
        // Roof rows climb one block per step inward. j 0 puts stairs at y 6 on z ∓ 6, and j 5 puts
        // them at y 11 on z ∓ 1, leaving z 0 for the ridge. x -7..7 overhangs the end walls by one
        // block.
        for (int j = 0; j <= 5; j++) {
            for (int x = -7; x <= 7; x++) {
                k.stair(x, 6 + j, -6 + j, Blocks.SPRUCE_STAIRS, S, false);
                k.stair(x, 6 + j, 6 - j, Blocks.SPRUCE_STAIRS, N, false);
            }
            // Gable planks fill z -5+j..5-j between the two slopes on each end wall.
            for (int z = -6 + j + 1; z <= 6 - j - 1; z++) { k.set(-6, 6 + j, z, Blocks.SPRUCE_PLANKS); k.set(6, 6 + j, z, Blocks.SPRUCE_PLANKS); }
        }
        for (int x = -7; x <= 7; x++) k.set(x, 11, 0, Blocks.SPRUCE_PLANKS);
        workRow(k, 1, 4, 0, -4, S);
        PaleoHalls.frames(k, -1, 2, -5, S, "minecraft:brush", "minecraft:bone", "minecraft:paper", "minecraft:amethyst_shard");
        k.fill(-4, 0, 3, -2, 0, 4, Blocks.DARK_OAK_PLANKS); // bench
        k.skull(-3, 1, 3, 0);
        k.candles(-4, 1, 4, 2, true);
        k.candles(-2, 1, 4, 3, true);
        k.hang(-3, 3, 3, 5);
        k.hang(3, 3, -3, 5);
        k.chest(4, 0, 4, W, LOOT_TOOLS);
        k.set(4, 0, 3, Blocks.BARREL);
        PaleoHalls.lectern(k, -4, 0, -2, E);
        k.lantern(1, 1, 7, false);
        k.plaque(2, 0, 8, 0, "Станция", "Спуск вниз", "3 уровня", "");
    }
}
