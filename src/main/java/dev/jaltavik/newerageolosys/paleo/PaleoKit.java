package dev.jaltavik.newerageolosys.paleo;

import dev.jaltavik.newerageolosys.registry.ModGeoBlocks;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Scripted-structure toolkit for paleo chunk structures.
 *
 * Rooms, stairs, glass cases, pottery, chests and sign text are placed directly at the
 * block level, with positional seeding so adjacent chunks agree.
 * Coordinates are <b>local</b> — {@code (0,0,0)} is the structure anchor.
 */
public final class PaleoKit {

    public static final BlockState AIR = Blocks.CAVE_AIR.defaultBlockState();

    /**
     * A named material palette. Slots are generic so one structure reads coherently:
     * walls/floor/ceiling/trim/column. Ruin state can swap interior walls to
     * cracked/mossy.
     */
    public static final class Pal {
        public final BlockState wall, cracked, mossy, floorA, floorB, ceiling, trim, column;

        public Pal(Block wall, Block cracked, Block mossy, Block floorA, Block floorB,
                   Block ceiling, Block trim, Block column) {
            this.wall = wall.defaultBlockState();
            this.cracked = cracked.defaultBlockState();
            this.mossy = mossy.defaultBlockState();
            this.floorA = floorA.defaultBlockState();
            this.floorB = floorB.defaultBlockState();
            this.ceiling = ceiling.defaultBlockState();
            this.trim = trim.defaultBlockState();
            this.column = column.defaultBlockState();
        }
    }

    // ---- Common palettes ----
    // Museum: stone bricks, chiseled trim.
    public static final Pal MUSEUM = new Pal(
            Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS,
            Blocks.POLISHED_ANDESITE, Blocks.SMOOTH_STONE, Blocks.DEEPSLATE_TILES,
            Blocks.CHISELED_STONE_BRICKS, Blocks.POLISHED_ANDESITE);
    // Deepslate vault.
    public static final Pal DEEP = new Pal(
            Blocks.DEEPSLATE_BRICKS, Blocks.CRACKED_DEEPSLATE_BRICKS, Blocks.COBBLED_DEEPSLATE,
            Blocks.POLISHED_DEEPSLATE, Blocks.DEEPSLATE_TILES, Blocks.DEEPSLATE_TILES,
            Blocks.CHISELED_DEEPSLATE, Blocks.POLISHED_DEEPSLATE);
    // Lab: clean quartz/concrete.
    public static final Pal LAB = new Pal(
            Blocks.QUARTZ_BRICKS, Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS,
            Blocks.SMOOTH_QUARTZ, Blocks.LIGHT_GRAY_CONCRETE, Blocks.SMOOTH_STONE,
            Blocks.CHISELED_QUARTZ_BLOCK, Blocks.QUARTZ_PILLAR);
    // Wood: spruce/dark oak planks with stripped log trim.
    public static final Pal WOOD = new Pal(
            Blocks.SPRUCE_PLANKS, Blocks.DARK_OAK_PLANKS, Blocks.MOSSY_COBBLESTONE,
            Blocks.DARK_OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.DARK_OAK_PLANKS,
            Blocks.STRIPPED_SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG);
    // Marine: prismarine throughout.
    public static final Pal MARINE = new Pal(
            Blocks.PRISMARINE_BRICKS, Blocks.PRISMARINE, Blocks.DARK_PRISMARINE,
            Blocks.DARK_PRISMARINE, Blocks.PRISMARINE_BRICKS, Blocks.DARK_PRISMARINE,
            Blocks.PRISMARINE, Blocks.PRISMARINE_BRICKS);
    // Ice/tundra: tuff with spruce floor.
    public static final Pal ICE = new Pal(
            Blocks.TUFF_BRICKS, Blocks.TUFF, Blocks.MOSSY_COBBLESTONE,
            Blocks.POLISHED_TUFF, Blocks.SPRUCE_PLANKS, Blocks.TUFF_BRICKS,
            Blocks.CHISELED_TUFF_BRICKS, Blocks.POLISHED_TUFF);
    // Green/overgrown: mossy stone, moss and rooted dirt floors.
    public static final Pal GREEN = new Pal(
            Blocks.MOSSY_STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS, Blocks.MOSSY_COBBLESTONE,
            Blocks.MOSS_BLOCK, Blocks.ROOTED_DIRT, Blocks.DARK_OAK_PLANKS,
            Blocks.CHISELED_STONE_BRICKS, Blocks.STRIPPED_DARK_OAK_LOG);

    /** A voxel callback: receives a local dx/dy/dz being visited. */
    public interface Cell {
        void at(int dx, int dy, int dz);
    }

    public final ChunkAccess chunk;
    public final int ox, oy, oz;
    public final long seed;
    /** Structure is ruined/abandoned — affects generation aesthetics. */
    public final boolean damaged;
    public final int minX, maxX, minZ, maxZ, loY, hiY;
    public final IntBinaryOperator ground, floor;
    /** Inclusive bbox of what this kit wrote in THIS chunk (for the connect pass). */
    private int bx0 = Integer.MAX_VALUE, bx1 = Integer.MIN_VALUE;
    private int by0 = Integer.MAX_VALUE, by1 = Integer.MIN_VALUE;
    private int bz0 = Integer.MAX_VALUE, bz1 = Integer.MIN_VALUE;

    public PaleoKit(ChunkAccess chunk, int ox, int oy, int oz, long seed, boolean damaged,
                    IntBinaryOperator ground, IntBinaryOperator floor) {
        this.chunk = chunk;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        this.seed = seed;
        this.damaged = damaged;
        this.ground = ground;
        this.floor = floor;
        this.minX = chunk.getPos().getMinBlockX();
        this.maxX = chunk.getPos().getMaxBlockX();
        this.minZ = chunk.getPos().getMinBlockZ();
        this.maxZ = chunk.getPos().getMaxBlockZ();
        // Writes stay 3 blocks inside the build limits; with a minimum build height of -64, loY is
        // -61.
        this.loY = chunk.getMinBuildHeight() + 3;
        this.hiY = chunk.getMaxBuildHeight() - 3;
    }

    // ---- Terrain heights relative to the anchor ----

    /** Ground level at local (dx,dz), as a dy offset from the anchor. */
    public int groundDy(int dx, int dz) {
        // The ground and floor functions take world x,z and return a world y. With oy = 40 and
        // ground at 52, this returns 12.
        return ground.applyAsInt(ox + dx, oz + dz) - oy;
    }

    /** Floor level at local (dx,dz), as a dy offset from the anchor. */
    public int floorDy(int dx, int dz) {
        return floor.applyAsInt(ox + dx, oz + dz) - oy;
    }

    // ---- Deterministic noise ----

    /** Stable non-negative hash of a local position. Positional, so adjacent chunks agree. */
    public int h(int dx, int dy, int dz) {
        // Mixes the seed with local coordinates, so the result depends only on the anchor and
        // seed; every chunk touched by the same structure computes the same value for a cell. The
        // int offsets widen to long before multiplying.
        long v = seed ^ (dx * 0x9E3779B97F4A7C15L)
                ^ (dy * 0xC2B2AE3D27D4EB4FL)
                ^ (dz * 0x165667B19E3779F9L);
        v ^= v >>> 29;
        v *= 0xBF58476D1CE4E5B9L;
        v ^= v >>> 32;
        // Masking to 31 bits keeps the result non-negative, so callers can use % directly as an
        // index or roll.
        return (int) (v & 0x7FFFFFFFL);
    }

    /** Deterministic ~1/n chance. */
    public boolean chance(int dx, int dy, int dz, int n) {
        // n must be positive: n = 1 is always true and n = 0 throws ArithmeticException.
        return h(dx, dy, dz) % n == 0;
    }

    // ---- Low-level writes (bounds-safe, touch-tracked) ----

    public boolean in(int dx, int dy, int dz) {
        int x = ox + dx;
        int y = oy + dy;
        int z = oz + dz;
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ && y >= loY && y <= hiY;
    }

    public BlockState get(int dx, int dy, int dz) {
        if (!in(dx, dy, dz)) {
            // Reads outside the chunk or trimmed height report stone, so callers see them as
            // solid.
            return Blocks.STONE.defaultBlockState();
        }
        return this.chunk.getBlockState(new BlockPos(ox + dx, oy + dy, oz + dz));
    }

    private void touch(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (x0 < bx0) bx0 = x0;
        if (x1 > bx1) bx1 = x1;
        if (y0 < by0) by0 = y0;
        if (y1 > by1) by1 = y1;
        if (z0 < bz0) bz0 = z0;
        if (z1 > bz1) bz1 = z1;
    }

    public void set(int dx, int dy, int dz, BlockState s) {
        if (!in(dx, dy, dz)) {
            return;
        }
        int x = ox + dx;
        int y = oy + dy;
        int z = oz + dz;
        // Only writes that pass in() are recorded, so touch bounds never leave this chunk.
        touch(x, y, z, x, y, z);
        this.chunk.setBlockState(new BlockPos(x, y, z), s, false);
    }

    public void set(int dx, int dy, int dz, Block b) {
        set(dx, dy, dz, b.defaultBlockState());
    }

    /** Carve a single block to cave-air (a door slot, a vent). */
    public void air(int dx, int dy, int dz) {
        set(dx, dy, dz, AIR);
    }

    // ---- Primitives ----

    /** Visit every in-bounds cell of an inclusive box (for state/variant logic). */
    public void each(int x0, int y0, int z0, int x1, int y1, int z1, Cell c) {
        // Same clipping as fill, but in local coordinates, so the callback only ever sees
        // in-bounds cells.
        int ax0 = Math.max(Math.min(x0, x1), minX - ox), ax1 = Math.min(Math.max(x0, x1), maxX - ox);
        int az0 = Math.max(Math.min(z0, z1), minZ - oz), az1 = Math.min(Math.max(z0, z1), maxZ - oz);
        int ay0 = Math.max(Math.min(y0, y1), loY - oy), ay1 = Math.min(Math.max(y0, y1), hiY - oy);
        for (int x = ax0; x <= ax1; x++) {
            for (int z = az0; z <= az1; z++) {
                for (int y = ay0; y <= ay1; y++) {
                    c.at(x, y, z);
                }
            }
        }
    }

    /** Inclusive cuboid fill, clipped to the chunk. (dx..,dy..,dz..) local. */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState s) {
        // Corners may be given in either order; the box is clipped to the chunk and trimmed height
        // in world coordinates.
        int ax0 = Math.max(Math.min(x0, x1) + ox, minX), ax1 = Math.min(Math.max(x0, x1) + ox, maxX);
        int az0 = Math.max(Math.min(z0, z1) + oz, minZ), az1 = Math.min(Math.max(z0, z1) + oz, maxZ);
        int ay0 = Math.max(Math.min(y0, y1) + oy, loY), ay1 = Math.min(Math.max(y0, y1) + oy, hiY);
        // A box that lies wholly outside this chunk writes nothing and leaves the touch bounds
        // unchanged.
        if (ax0 > ax1 || az0 > az1 || ay0 > ay1) {
            return;
        }
        // The whole clipped box is recorded once rather than cell by cell.
        touch(ax0, ay0, az0, ax1, ay1, az1);
        for (int x = ax0; x <= ax1; x++) {
            for (int z = az0; z <= az1; z++) {
                for (int y = ay0; y <= ay1; y++) {
                    this.chunk.setBlockState(new BlockPos(x, y, z), s, false);
                }
            }
        }
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        fill(x0, y0, z0, x1, y1, z1, b.defaultBlockState());
    }

    /** Carve a cuboid to cave-air (creates a doorway/opening regardless of terrain). */
    public void clear(int x0, int y0, int z0, int x1, int y1, int z1) {
        fill(x0, y0, z0, x1, y1, z1, AIR);
    }

    /** Hollow box: solid outer layer, interior carved to air. */
    public void shell(int x0, int y0, int z0, int x1, int y1, int z1, BlockState wall) {
        fill(x0, y0, z0, x1, y1, z1, wall);
        // Expects each axis to span at least 3 blocks; 0..2 leaves a one-block interior at 1..1.
        // fill reorders corners, so narrower spans make the inner corners cross.
        fill(x0 + 1, y0 + 1, z0 + 1, x1 - 1, y1 - 1, z1 - 1, AIR);
    }

    /** Simple integer-stepped 3-D line. */
    public void line(int x0, int y0, int z0, int x1, int y1, int z1, BlockState s) {
        // Takes one step per block along the longest axis. For (0,0,0) to (4,2,0), n = 4 and y
        // runs 0, 1, 1, 2, 2 because Math.round rounds 0.5 and 1.5 up.
        int n = Math.max(Math.abs(x1 - x0), Math.max(Math.abs(y1 - y0), Math.abs(z1 - z0)));
        if (n == 0) {
            set(x0, y0, z0, s);
            return;
        }
        for (int i = 0; i <= n; i++) {
            set(x0 + Math.round((float) (x1 - x0) * i / n),
                    y0 + Math.round((float) (y1 - y0) * i / n),
                    z0 + Math.round((float) (z1 - z0) * i / n), s);
        }
    }

    /** A vertical column of one block from y0..y1 inclusive at (x,z). */
    public void column(int x, int z, int y0, int y1, BlockState s) {
        fill(x, y0, z, x, y1, z, s);
    }

    // ---- Palette-aware helpers ----

    /**
     * Interior wall block honouring ruin state: a structure seeded as "damaged" weathers
     * its walls (cracked/mossy) at a deterministic ratio so ruins aren't uniform.
     */
    public BlockState wallPick(Pal p, int dx, int dy, int dz) {
        if (!damaged) {
            return p.wall;
        }
        // Damaged rolls: 0–1 cracked (20%), 2–3 mossy (20%), 4–9 plain wall (60%).
        int n = h(dx, dy, dz) % 10;
        if (n <= 1) {
            return p.cracked;
        }
        if (n <= 3) {
            return p.mossy;
        }
        return p.wall;
    }

    /**
     * Hollow rectangular room over the interior x0..x1, z0..z1: walls one block outside,
     * checkered floor at y-1, ceiling at y+h, trim band at y+h-1. Doorways are carved
     * separately via {@link #door}.
     */
    public void room(int x0, int z0, int x1, int z1, int y, int h, Pal p) {
        // The box covers walls one block outside the interior, two layers below (floor at y-1,
        // footing at y-2) and one above the ceiling (y+h+1).
        each(x0 - 1, y - 2, z0 - 1, x1 + 1, y + h + 1, z1 + 1, (dx, dy, dz) -> {
            boolean wx = dx < x0 || dx > x1;
            boolean wz = dz < z0 || dz > z1;
            // The floor checker uses >> 1, so tiles are 2x2: dx 0..1 share a block and 2..3 take
            // the other. Negative dx also pairs up, as -2..-1, because the shift floors.
            if (dy < y) {
                // Below the interior: checkered floor layer, wall blocks everywhere else.
                if (dy == y - 1 && !wx && !wz) {
                    set(dx, dy, dz, (((dx >> 1) + (dz >> 1)) & 1) == 0 ? p.floorA : p.floorB);
                } else {
                    set(dx, dy, dz, wallPick(p, dx, dy, dz));
                }
            } else if (dy >= y + h) {
                // The ceiling block goes only over the interior at y+h; the layer above and the
                // wall columns take wall blocks.
                if (dy == y + h && !wx && !wz) {
                    set(dx, dy, dz, p.ceiling);
                } else {
                    set(dx, dy, dz, wallPick(p, dx, dy, dz));
                }
            } else if (!wx && !wz) {
                set(dx, dy, dz, AIR);
            } else {
                set(dx, dy, dz, dy == y + h - 1 ? p.trim : wallPick(p, dx, dy, dz));
            }
        });
    }

    /** Round room: circular plan + cylindrical walls. (cx,cz radius r, y foot). */
    public void rotunda(int cx, int cz, int y, int r, int h, Pal p) {
        // The bounds reach r+2, but only cells within r+1.5 are built. The wall ring is the band
        // between r and r+1.5.
        each(cx - r - 2, y - 2, cz - r - 2, cx + r + 2, y + h + 1, cz + r + 2, (dx, dy, dz) -> {
            // One operand is cast to double, so each square is computed in double rather than int.
            double d = Math.sqrt((dx - cx) * (double) (dx - cx) + (dz - cz) * (double) (dz - cz));
            if (d > r + 1.5) {
                return;
            }
            boolean wallRing = d > r;
            if (dy < y) {
                // Floor rings alternate by whole-block distance from the centre.
                if (dy == y - 1 && !wallRing) {
                    set(dx, dy, dz, (((int) d & 1) == 0) ? p.floorA : p.floorB);
                } else {
                    set(dx, dy, dz, wallPick(p, dx, dy, dz));
                }
            } else if (dy >= y + h) {
                set(dx, dy, dz, (dy == y + h && !wallRing) ? p.ceiling : wallPick(p, dx, dy, dz));
            } else if (wallRing) {
                set(dx, dy, dz, dy == y + h - 1 ? p.trim : wallPick(p, dx, dy, dz));
            } else {
                set(dx, dy, dz, AIR);
            }
        });
    }

    /** Pilasters: columns along the four walls every {@code step} blocks, starting two in from the corners. */
    public void pilasters(int x0, int z0, int x1, int z1, int y, int h, int step, BlockState col) {
        // step must be positive, or the loops never end. Columns stop at y+h-2, one below the trim
        // band that room places at y+h-1.
        for (int x = x0 + 2; x <= x1 - 2; x += step) {
            column(x, z0, y, y + h - 2, col);
            column(x, z1, y, y + h - 2, col);
        }
        for (int z = z0 + 2; z <= z1 - 2; z += step) {
            column(x0, z, y, y + h - 2, col);
            column(x1, z, y, y + h - 2, col);
        }
    }

    /** Carve a doorway {@code hgt} blocks tall from {@code y} over the local span x0..x1, z0..z1. */
    public void door(int x0, int y, int z0, int x1, int z1, int hgt) {
        // Expects hgt ≥ 1; the doorway spans y..y+hgt-1.
        clear(x0, y, z0, x1, y + hgt - 1, z1);
    }

    // ---- State constructors ----

    public static BlockState stairState(Block b, Direction facing, boolean top) {
        // b must be a stair-like block with facing and half properties, or setValue throws.
        return b.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    public static BlockState slabState(Block b, boolean top) {
        return b.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    /**
     * b must have an AXIS property (bone block, chain, logs), or setValue throws.
     */
    public static BlockState axis(Block b, Direction.Axis a) {
        return b.defaultBlockState().setValue(BlockStateProperties.AXIS, a);
    }

    /** A fossilised-bone block (plain bone block) on the given axis. */
    public static BlockState bone(Direction.Axis a) {
        return axis(Blocks.BONE_BLOCK, a);
    }

    public static BlockState facing(Block b, Direction d) {
        return b.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, d);
    }

    // ---- Block placers ----

    public void stair(int x, int y, int z, Block b, Direction facing, boolean top) {
        set(x, y, z, stairState(b, facing, top));
    }

    public void slab(int x, int y, int z, Block b, boolean top) {
        set(x, y, z, slabState(b, top));
    }

    public void boneAt(int x, int y, int z, Direction.Axis a) {
        set(x, y, z, bone(a));
    }

    public void boneAt(int x, int y, int z) {
        set(x, y, z, bone(Direction.Axis.X));
    }

    /** Place a real fossil block by registry id; falls back to plain bone if unknown. */
    public void fossil(int x, int y, int z, String id) {
        set(x, y, z, fossilState(id));
    }

    /** BlockState for a fossil by registry id (bone fallback) — for fill()/feature decorators. */
    public BlockState fossilState(String id) {
        // An id with no registered block falls back to a plain bone block.
        DeferredBlock<Block> b = ModGeoBlocks.BLOCKS.get(id);
        return b != null ? b.get().defaultBlockState() : Blocks.BONE_BLOCK.defaultBlockState();
    }

    public void lantern(int x, int y, int z, boolean hanging) {
        set(x, y, z, Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, hanging));
    }

    public void soulLantern(int x, int y, int z, boolean hanging) {
        set(x, y, z, Blocks.SOUL_LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, hanging));
    }

    /** Hanging lantern at {@code y}, on a chain from {@code y+1} up to (but excluding) {@code ceilingY}. */
    public void hang(int x, int y, int z, int ceilingY) {
        // The chain fills y+1..ceilingY-1; when ceilingY ≤ y+1 only the lantern is placed.
        for (int yy = y + 1; yy < ceilingY; yy++) {
            set(x, yy, z, axis(Blocks.CHAIN, Direction.Axis.Y));
        }
        lantern(x, y, z, true);
    }

    /** Lit or unlit cluster of 1..4 candles. */
    public void candles(int x, int y, int z, int n, boolean lit) {
        set(x, y, z, Blocks.CANDLE.defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, n)
                .setValue(BlockStateProperties.LIT, lit));
    }

    /** A lamp post: dark oak fence column topped by a standing lantern. */
    public void lampPost(int x, int z, int y, int height) {
        // Expects height ≥ 1: the fence fills y..y+height-1 and the lantern stands on top at
        // y+height.
        fill(x, y, z, x, y + height - 1, z, Blocks.DARK_OAK_FENCE);
        lantern(x, y + height, z, false);
    }

    public void web(int x, int y, int z) {
        set(x, y, z, Blocks.COBWEB);
    }

    /** Skeleton skull, rotation 0..15 (16 facings). */
    public void skull(int x, int y, int z, int rot16) {
        set(x, y, z, Blocks.SKELETON_SKULL.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, rot16 & 15));
    }

    /** A ladder column from y0..y1 at (x,z). */
    public void ladder(int x, int z, int y0, int y1, Direction facing) {
        fill(x, y0, z, x, y1, z, Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    /** A two-block-tall plant (fern/peony/etc.) rooted at y. */
    public void tallPlant(int x, int y, int z, Block b) {
        set(x, y, z, b.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        set(x, y + 1, z, b.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    }

    // ---- Exhibit / fixture builders ----

    /**
     * Glass display case: glass walls/lid around an empty interior. Outer bounds are
     * the glass shell.
     */
    public void glassCase(int x0, int y0, int z0, int x1, int y1, int z1) {
        shell(x0, y0, z0, x1, y1, z1, Blocks.GLASS.defaultBlockState());
    }

    /** Block-entity NBT scaffolding (local coords) for pots/chests/brushables/signs. */
    private CompoundTag beTag(String id, int dx, int dy, int dz) {
        // Block-entity tags carry absolute world coordinates, so local offsets are converted here.
        CompoundTag t = new CompoundTag();
        t.putString("id", id);
        t.putInt("x", ox + dx);
        t.putInt("y", oy + dy);
        t.putInt("z", oz + dz);
        return t;
    }

    /**
     * Decorated pot with four explicit sherds in order (back, left, right, front);
     * missing ones default to brick.
     * Strings are resource ids, e.g. {@code "minecraft:skull_pottery_sherd"}.
     */
    public void pot(int x, int y, int z, Direction facing, String... sherds) {
        // Checked here because set would skip silently but the block-entity NBT below would still
        // be written for a block outside this chunk.
        if (!in(x, y, z)) {
            return;
        }
        set(x, y, z, Blocks.DECORATED_POT.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
        CompoundTag t = beTag("minecraft:decorated_pot", x, y, z);
        ListTag list = new ListTag();
        // Always four entries: extra sherds are ignored, and missing ones become brick.
        for (int i = 0; i < 4; i++) {
            list.add(StringTag.valueOf(i < sherds.length ? sherds[i] : "minecraft:brick"));
        }
        t.put("sherds", list);
        chunk.setBlockEntityNbt(t);
    }

    /** Vanilla pottery sherd ids used by {@link #potAuto}. */
    public static final String[] SHERDS = {
            "minecraft:skull_pottery_sherd", "minecraft:miner_pottery_sherd",
            "minecraft:archer_pottery_sherd", "minecraft:brewer_pottery_sherd",
            "minecraft:explorer_pottery_sherd", "minecraft:prize_pottery_sherd",
            "minecraft:sheaf_pottery_sherd", "minecraft:shelter_pottery_sherd",
            "minecraft:snort_pottery_sherd", "minecraft:friend_pottery_sherd",
            "minecraft:howl_pottery_sherd", "minecraft:burn_pottery_sherd"
    };

    /** Decorated pot whose four sides are a deterministic mix of sherds and plain brick. */
    public void potAuto(int x, int y, int z, Direction facing) {
        // One hash feeds all four sides; dividing by 7, 13 and 29 picks different sherds. For a =
        // 105, the back is brick (105 % 5 == 0), the left is SHERDS[15 % 12 = 3] (brewer), the
        // right is brick (105 % 3 == 0), and the front is SHERDS[3] again.
        int a = h(x, y, z);
        pot(x, y, z, facing,
                a % 5 == 0 ? "minecraft:brick" : SHERDS[a % SHERDS.length],
                SHERDS[(a / 7) % SHERDS.length],
                a % 3 == 0 ? "minecraft:brick" : SHERDS[(a / 13) % SHERDS.length],
                SHERDS[(a / 29) % SHERDS.length]);
    }

    /** Chest bound to a loot table (e.g. {@code newerageolosys:archaeology/triassic}). */
    public void chest(int x, int y, int z, Direction facing, String loot) {
        // Skips the block-entity write when the chest would fall outside this chunk.
        if (!in(x, y, z)) {
            return;
        }
        set(x, y, z, Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
        CompoundTag t = beTag("minecraft:chest", x, y, z);
        t.putString("LootTable", loot);
        // The loot seed comes from the position hash, so the same structure rolls the same
        // contents in every run with this seed.
        t.putLong("LootTableSeed", h(x, y, z));
        chunk.setBlockEntityNbt(t);
    }

    /** Era loot tables. */
    public static final String[] ERA_LOOT = {
            "newerageolosys:archaeology/triassic",
            "newerageolosys:archaeology/jurassic",
            "newerageolosys:archaeology/cretaceous"};

    /** Era loot for a position: 75% the structure's own era ({@code seed}), else one of the others. */
    public String eraLoot(int dx, int dy, int dz) {
        // The structure's own era comes from seed bits above 13. A value of 0, 1 or 2 indexes
        // ERA_LOOT.
        int own = (int) Math.floorMod(seed >>> 13, (long) ERA_LOOT.length);
        // One position in four (h % 4 == 0) takes another era: own+1 or own+2 mod 3, rolled by a
        // second hash with swapped axes. For own = 0 that gives 1 or 2, never 0.
        return ERA_LOOT[h(dx, dy, dz) % 4 == 0
                ? (own + 1 + h(dz, dy, dx) % 2) % ERA_LOOT.length : own];
    }

    /** Brushable block (sand/gravel) with a fossil loot table — excavatable paleo content. */
    public void brushable(int x, int y, int z, boolean sand, String loot) {
        // Skips the block-entity write when the block would fall outside this chunk.
        if (!in(x, y, z)) {
            return;
        }
        DeferredBlock<Block> block = ModGeoBlocks.BLOCKS.get(
                sand ? "fossil_suspicious_sand" : "fossil_suspicious_gravel");
        // With no registered suspicious block, plain sand or gravel is placed and no loot block
        // entity is written.
        if (block == null) {
            set(x, y, z, sand ? Blocks.SAND : Blocks.GRAVEL);
            return;
        }
        set(x, y, z, block.get().defaultBlockState());
        CompoundTag t = beTag("minecraft:brushable_block", x, y, z);
        t.putString("LootTable", loot);
        t.putLong("LootTableSeed", h(x, y, z));
        chunk.setBlockEntityNbt(t);
    }

    /** Brushable with era loot for its position. */
    public void brushable(int x, int y, int z, boolean sand) {
        // The era is rolled from the block's own local position.
        brushable(x, y, z, sand, eraLoot(x, y, z));
    }

    /** Front or back sign text side: 4 lines, color, glow. */
    private static CompoundTag signText(String l1, String l2, String l3, String l4) {
        CompoundTag side = new CompoundTag();
        ListTag msgs = new ListTag();
        for (String s : new String[]{l1, l2, l3, l4}) {
            // Literal JSON text components; strip backslashes and swap double quotes so the text can't break the JSON.
            String safe = s == null ? "" : s.replace("\\", "").replace("\"", "'");
            // Each line is stored as a JSON text component with the cleaned text as a literal.
            msgs.add(StringTag.valueOf("{\"text\":\"" + safe + "\"}"));
        }
        side.put("messages", msgs);
        side.putString("color", "black");
        side.putByte("has_glowing_text", (byte) 0);
        return side;
    }

    private void signTag(int x, int y, int z, String l1, String l2, String l3, String l4) {
        CompoundTag t = beTag("minecraft:sign", x, y, z);
        t.put("front_text", signText(l1, l2, l3, l4));
        t.put("back_text", signText("", "", "", ""));
        // Waxed so the plaque text cannot be edited in game.
        t.putByte("is_waxed", (byte) 1);
        chunk.setBlockEntityNbt(t);
    }

    /**
     * Museum plaque: a waxed oak sign with four lines of text facing {@code rot16}
     * (ROTATION_16 facing).
     */
    public void plaque(int x, int y, int z, int rot16, String l1, String l2, String l3, String l4) {
        // Skips the block-entity write when the sign would fall outside this chunk. rot16 wraps
        // with & 15, so 17 becomes 1.
        if (!in(x, y, z)) {
            return;
        }
        set(x, y, z, Blocks.OAK_SIGN.defaultBlockState().setValue(BlockStateProperties.ROTATION_16, rot16 & 15));
        signTag(x, y, z, l1, l2, l3, l4);
    }

    /**
     * Item frame on a wall face, fixed and invulnerable, displaying a registry item
     * (e.g. a mounted fossil or sherd). {@code facing} is the direction the frame's
     * front points (toward the room); {@code rotation} 0..7 is its item rotation.
     * Only written into proto chunks; failures while building the entity are ignored.
     */
    public void frame(int x, int y, int z, Direction facing, String itemId, int rotation) {
        // Only proto chunks accept entity NBT here; with any other chunk type no frame is placed.
        if (this.chunk instanceof ProtoChunk proto) {
            int ax = ox + x, ay = oy + y, az = oz + z;
            // Same bounds rule as in(), applied to the world position.
            if (ax < minX || ax > maxX || az < minZ || az > maxZ || ay < loY || ay > hiY) {
                return;
            }
            // Any RuntimeException while building or adding the entity skips this frame and lets
            // generation continue.
            try {
                CompoundTag t = new CompoundTag();
                t.putString("id", "minecraft:item_frame");
                ListTag pos = new ListTag();
                // Entity position is the block centre; TileX/Y/Z name the block the frame
                // occupies.
                pos.add(DoubleTag.valueOf(ax + 0.5));
                pos.add(DoubleTag.valueOf(ay + 0.5));
                pos.add(DoubleTag.valueOf(az + 0.5));
                t.put("Pos", pos);
                t.putByte("Facing", (byte) facing.get3DDataValue());
                t.putInt("TileX", ax);
                t.putInt("TileY", ay);
                t.putInt("TileZ", az);
                t.putByte("Fixed", (byte) 1);
                t.putByte("Invulnerable", (byte) 1);
                // Item rotation wraps to 0..7, so 9 becomes 1.
                t.putByte("ItemRotation", (byte) (rotation & 7));
                CompoundTag item = new CompoundTag();
                item.putString("id", itemId);
                item.putInt("count", 1);
                t.put("Item", item);
                proto.addEntity(t);
            } catch (RuntimeException ignored) {
            }
            return;
        }
    }

    // ---- Automatic connections ----

    /** Whether a block is a fence or iron bars. */
    private static boolean connects(BlockState s) {
        return s.getBlock() instanceof FenceBlock
                || s.getBlock() instanceof IronBarsBlock;
    }

    /**
     * Touch-up pass: for every fence/iron-bar block this kit wrote (tracked bbox),
     * set each horizontal connection property from the neighbour in that direction:
     * connected when it is a connecting block of the same family or a solid,
     * non-fence sturdy face.
     */
    public void connectPass() {
        // Bounds start inverted, so this holds only when nothing was written in this chunk.
        if (bx0 > bx1) {
            return;
        }
        // The scan stays within the chunk columns and covers only the recorded height range.
        int x0 = Math.max(bx0, minX), x1 = Math.min(bx1, maxX);
        int z0 = Math.max(bz0, minZ), z1 = Math.min(bz1, maxZ);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = by0; y <= by1; y++) {
                    p.set(x, y, z);
                    BlockState s = this.chunk.getBlockState(p);
                    if (!connects(s)) {
                        continue;
                    }
                    BlockState n = s;
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        int nx = x + d.getStepX(), nz = z + d.getStepZ();
                        boolean link;
                        if (nx >= minX && nx <= maxX && nz >= minZ && nz <= maxZ) {
                            q.set(nx, y, nz);
                            BlockState o = this.chunk.getBlockState(q);
                            // A side links when the neighbour is the same family (fence with
                            // fence, bars with bars) or shows a sturdy, non-air, non-fence face
                            // back toward this block; a fence next to iron bars stays unlinked.
                            link = (connects(o) && (o.getBlock() instanceof FenceBlock)
                                    == (s.getBlock() instanceof FenceBlock))
                                    || (o.isFaceSturdy(this.chunk, q, d.getOpposite()) && !o.isAir()
                                    && !(o.getBlock() instanceof FenceBlock));
                        } else {
                            // Neighbour lies in another chunk: mirror the block on the opposite side.
                            int ax = x - d.getStepX(), az = z - d.getStepZ();
                            // Across the chunk edge the neighbour cannot be read, so the block on
                            // the opposite side decides: a straight run of the same family is
                            // assumed to continue, and anything else leaves this side unlinked.
                            link = false;
                            if (ax >= minX && ax <= maxX && az >= minZ && az <= maxZ) {
                                q.set(ax, y, az);
                                BlockState o = this.chunk.getBlockState(q);
                                link = connects(o)
                                        && (o.getBlock() instanceof FenceBlock)
                                        == (s.getBlock() instanceof FenceBlock);
                            }
                        }
                        // All four horizontal properties are rewritten, so a side that was set
                        // true and has no valid neighbour becomes false.
                        n = n.setValue(propFor(d), link);
                    }
                    // Block states are shared instances and setValue hands back the same one when
                    // nothing changes, so identity shows whether a write is needed.
                    if (n != s) {
                        this.chunk.setBlockState(p, n, false);
                    }
                }
            }
        }
    }

    /**
     * Only horizontal directions are passed in; anything not NORTH, EAST or SOUTH maps to WEST.
     */
    private static BooleanProperty propFor(Direction d) {
        return switch (d) {
            case NORTH -> BlockStateProperties.NORTH;
            case EAST -> BlockStateProperties.EAST;
            case SOUTH -> BlockStateProperties.SOUTH;
            default -> BlockStateProperties.WEST;
        };
    }
}
