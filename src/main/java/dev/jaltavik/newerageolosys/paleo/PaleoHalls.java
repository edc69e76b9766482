/*
 * Builds the interiors of a set of museum halls by issuing block-placement calls on a PaleoKit
 * passed into every method. Each public hall method calls k.room for its rooms and then places
 * fixtures, exhibits, lighting and floor patterns in a fixed order. Where two calls touch the same
 * cells, the later call is the one that changes them, so the order of calls matters (glass before
 * water, a base before its centre block, a fill before a clear). The small helpers (exhibitCase,
 * plinth, pots, frames and others) wrap repeated patterns. The class keeps no mutable state, only
 * constant direction aliases and a character pattern for a mural.
 */
package dev.jaltavik.newerageolosys.paleo;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Содержимое залов музея: витрины, экспонаты, уклад. */
public final class PaleoHalls {

    /**
     * Only static members, so the class is never instantiated.
     */
    private PaleoHalls() {}

    /**
     * Short aliases for the four horizontal directions, used as facing arguments below.
     */
    private static final Direction N = Direction.NORTH;
    private static final Direction S = Direction.SOUTH;
    private static final Direction E = Direction.EAST;
    private static final Direction W = Direction.WEST;

    /** Витрина: постамент из чернокаменного кирпича, шрумлайт, стеклянный куб, экспонат. */
    public static void exhibitCase(PaleoKit k, int cx, int cz, int y, int kind) {
        // A 3×3 base at level y centred on (cx, cz); the next line puts a shroomlight at its
        // centre.
        k.fill(cx - 1, y, cz - 1, cx + 1, y, cz + 1, Blocks.POLISHED_BLACKSTONE_BRICKS);
        k.set(cx, y, cz, Blocks.SHROOMLIGHT);
        // The glass case covers the same 3×3 footprint from y+1 to y+4, so every exhibit below, at
        // y+2 or y+3, lies inside it.
        k.glassCase(cx - 1, y + 1, cz - 1, cx + 1, y + 4, cz + 1);
        // floorMod keeps the case number in 0..5 even for negative kind: -3 gives 3, where % would
        // give -3 and fall through to default.
        switch (Math.floorMod(kind, 6)) {
            case 0 -> { // череп на костяном столбике
                k.set(cx, y + 2, cz, Blocks.BONE_BLOCK);
                // The rotation value is masked to 0..15 and depends on position; for cx=-15,
                // cz=-11 it is (-45-11)&15 = -56&15 = 8.
                k.skull(cx, y + 3, cz, (cx * 3 + cz) & 15);
            }
            case 1 -> { // окаменелые кости и раковина
                k.fossil(cx, y + 2, cz, "fossil_bone");
                k.fossil(cx, y + 3, cz, "fossil_shell");
                // x = cx+1 is still inside the 3×3 case, so this bone lies at the case edge.
                k.boneAt(cx + 1, y + 2, cz, Direction.Axis.Z);
            }
            case 2 -> { // папоротник окаменелый с подсвечниками
                k.fossil(cx, y + 2, cz, "fossil_fern");
                // Candles in two opposite corners of the case, two on one side and three on the
                // other.
                k.candles(cx - 1, y + 2, cz - 1, 2, true);
                k.candles(cx + 1, y + 2, cz + 1, 3, true);
            }
            case 3 -> { // кувшины
                k.potAuto(cx, y + 2, cz, S);
                k.potAuto(cx - 1, y + 2, cz, S);
                k.potAuto(cx + 1, y + 2, cz + 1, S);
            }
            case 4 -> { // кристаллы аметиста
                k.set(cx, y + 2, cz, Blocks.AMETHYST_BLOCK);
                k.set(cx, y + 3, cz, Blocks.AMETHYST_CLUSTER);
                k.set(cx + 1, y + 2, cz, Blocks.CALCITE);
            }
            default -> { // кости, уложенные по разным осям
                k.boneAt(cx, y + 2, cz, Direction.Axis.Y);
                k.boneAt(cx, y + 3, cz, Direction.Axis.Y);
                k.boneAt(cx - 1, y + 2, cz, Direction.Axis.X);
                k.boneAt(cx + 1, y + 2, cz + 1, Direction.Axis.Z);
            }
        }
    }

    /** Пьедестал под крупный экспонат на уровне y. */
    public static void plinth(PaleoKit k, int x0, int z0, int x1, int z1, int y) {
        // A slab ring one block wider on every side goes down first; the brick fill on the next
        // line replaces its inner part, so only a one-block slab border remains.
        k.fill(x0 - 1, y, z0 - 1, x1 + 1, y, z1 + 1, PaleoKit.slabState(Blocks.POLISHED_BLACKSTONE_BRICK_SLAB, false));
        k.fill(x0, y, z0, x1, y, z1, Blocks.POLISHED_BLACKSTONE_BRICKS);
    }

    /** Спираль окаменелых завитков (раковины + кости). */
    public static void spiral(PaleoKit k, int cx, int cz, int y, double scale) {
        // 90 steps with angle t*0.33 reach 29.37 rad (about 4.7 turns). The radius grows linearly
        // with the angle: at scale 1.0 the last point lies at 0.5+0.36*29.37 ≈ 11.07 blocks, and
        // at 0.7 at about 7.9. Neighbouring steps may round to the same cell and place the same
        // block again.
        for (int t = 0; t < 90; t++) {
            double ang = t * 0.33;
            double rad = 0.5 + ang * 0.36 * scale;
            int x = cx + (int) Math.round(rad * Math.cos(ang));
            int z = cz + (int) Math.round(rad * Math.sin(ang));
            k.fossil(x, y, z, "fossil_shell");
        }
        // Placed after the loop, so the centre cell ends as a bone; t=0 rounds to cx+1, not the
        // centre.
        k.fossil(cx, y, cz, "fossil_bone");
    }

    public static void carpet(PaleoKit k, int x0, int z0, int x1, int z1, int y, Block b) {
        k.fill(x0, y, z0, x1, y, z1, b);
    }

    /** Ряд кувшинов вдоль прохода. */
    public static void pots(PaleoKit k, int x0, int x1, int step, int y, int z, Direction facing) {
        // Inclusive of x1 only when x1-x0 is a multiple of step. For -34..-24 step 2 this places
        // six pots. step must be positive for the loop to end.
        for (int x = x0; x <= x1; x += step) k.potAuto(x, y, z, facing);
    }

    /** Ряд подвесных светильников. */
    public static void chandeliers(PaleoKit k, int x0, int x1, int step, int z, int y, int ceilingY) {
        // Parameters run step, z, y, ceilingY, with z before y. chandeliers(k,-12,12,8,-8,10,15)
        // hangs lights at x = -12, -4, 4 and 12, z=-8, y=10, with ceiling 15.
        for (int x = x0; x <= x1; x += step) k.hang(x, y, z, ceilingY);
    }

    /** Стена из книжных шкафов. */
    public static void bookWall(PaleoKit k, int x0, int z0, int x1, int z1, int y0, int y1) {
        k.fill(x0, y0, z0, x1, y1, z1, Blocks.BOOKSHELF);
    }

    /** Лавка читального зала. */
    public static void bench(PaleoKit k, int x, int y, int z, Direction facing) {
        k.stair(x, y, z, Blocks.SPRUCE_STAIRS, facing, false);
    }

    public static void lectern(PaleoKit k, int x, int y, int z, Direction facing) {
        k.set(x, y, z, PaleoKit.facing(Blocks.LECTERN, facing));
    }

    /** Ряд рамок с предметами, через клетку друг от друга. */
    public static void frames(PaleoKit k, int x, int y, int z, Direction look, String... items) {
        // Items are spaced two blocks apart along the direction clockwise of look. With look S the
        // side is WEST (step x = -1), so for x=-10 the four gallery frames land at x = -10, -12,
        // -14 and -16.
        Direction side = look.getClockWise();
        for (int i = 0; i < items.length; i++) {
            k.frame(x + side.getStepX() * i * 2, y, z + side.getStepZ() * i * 2, look, items[i], 0);
        }
    }

    /**
     * Three rooms: the central rex hall, a reading room to the west and a raptor hall to the east,
     * each side room joined by a door call.
     */
    public static void dinoMuseum(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.MUSEUM;

        // ── Главный зал Рекса: 38 × 28, высота 16
        k.room(-19, -14, 19, 14, 0, 15, p);
        // Pilaster spacing 6 over the hall bounds, full height 0..15.
        k.pilasters(-19, -14, 19, 14, 0, 15, 6, p.column);
        // The plinth covers x -17..17, z -4..4, and its slab border reaches ±18 and ±5; the
        // skeleton sits on it at y=1.
        plinth(k, -17, -4, 17, 4, 0);
        PaleoSkel.rex(k, 0, 1, 0, 1, PaleoSkel.ALL);
        // Plaques stand at z=-6 and z=6, just beyond the slab border at ±5. The fourth argument is
        // 8 on the negative-z side and 0 on the positive-z side, a pairing repeated for plaques
        // throughout the file.
        k.plaque(0, 0, -6, 8, "Tyrannosaurus", "rex", "Поздний мел", "68 млн лет");
        k.plaque(0, 0, 6, 0, "Tyrannosaurus", "rex", "Длина 12 м", "Рост 4 м");

        // ковровая дорожка
        carpet(k, -19, -8, 19, -7, 0, Blocks.RED_CARPET);
        // Carpet strips at z 7..8 and -8..-7 run between the plinth border and the case rows at
        // ±11.
        carpet(k, -19, 7, 19, 8, 0, Blocks.RED_CARPET);

        // двойной ряд витрин
        int[] xs = {-15, -9, -3, 3, 9, 15};
        // North cases use kinds 0..5 and south cases use i+3, i.e. 3,4,5,0,1,2 after floorMod, so
        // facing cases differ. Each case also gets a hanging light at y=6 under ceiling 15.
        for (int i = 0; i < xs.length; i++) {
            exhibitCase(k, xs[i], -11, 0, i);
            exhibitCase(k, xs[i], +11, 0, i + 3);
            k.hang(xs[i], 6, -11, 15);
            k.hang(xs[i], 6, +11, 15);
        }
        // Two rows of four lights (x -12, -4, 4, 12) above the carpets at z ±8.
        chandeliers(k, -12, 12, 8, -8, 10, 15);
        chandeliers(k, -12, 12, 8, 8, 10, 15);
        k.hang(0, 11, -10, 15);
        k.hang(0, 11, 10, 15);

        // ── Читальный зал: 14 × 16, высота 8
        k.room(-36, -8, -22, 8, 0, 7, PaleoKit.WOOD);
        k.door(-23, 0, -2, -20, 2, 4);
        carpet(k, -35, -1, -23, 1, 0, Blocks.RED_CARPET);
        // книжные шкафы по задней и левой стенам
        bookWall(k, -36, -7, -36, 7, 0, 3);
        // Starts at x=-35 so it does not repeat the corner column already filled by the west shelf
        // wall at x=-36.
        bookWall(k, -35, -8, -26, -8, 0, 3);
        // 3 амбона перед шкафами
        for (int z : new int[]{-5, 0, 5}) {
            // Each lectern at x=-30 has a bench two blocks west at x=-32; both face east.
            lectern(k, -30, 0, z, E);
            bench(k, -32, 0, z, E);
        }
        // Pots at x -34..-24 step 2, six along z=7.
        pots(k, -34, -24, 2, 0, 7, N);
        // контекстные картины
        frames(k, -33, 2, -7, S, "minecraft:map", "minecraft:brush", "minecraft:bone");
        for (int x : new int[]{-33, -29, -25}) {
            // Lights at x -33, -29, -25 over both z=-4 and z=4.
            k.hang(x, 5, -4, 7);
            k.hang(x, 5, 4, 7);
        }

        // ── второй зал: велоцираптор · 14 × 16, высота 9
        k.room(22, -8, 36, 8, 0, 8, p);
        k.door(20, 0, -2, 23, 2, 4);
        // Plinth 25..33 × -3..3 (border 24..34 × -4..4), with the raptor centred on x=29.
        plinth(k, 25, -3, 33, 3, 0);
        PaleoSkel.raptor(k, 29, 1, 0, 1);
        k.plaque(29, 0, -5, 8, "Velociraptor", "Мел, Монголия", "75 млн лет", "");
        // Four cases at the room corners with kinds 2, 4, 5 and 1.
        exhibitCase(k, 25, -6, 0, 2);
        exhibitCase(k, 33, -6, 0, 4);
        exhibitCase(k, 25, 6, 0, 5);
        exhibitCase(k, 33, 6, 0, 1);
        pots(k, 27, 31, 2, 0, 7, N);
        // Step 5 from 24 to 34 gives lights at x = 24, 29 and 34 along z=0.
        chandeliers(k, 24, 34, 5, 0, 6, 8);
    }

    public static void giantsHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.MUSEUM;

        // ── Зал гигантов: 44 × 24, высота 20
        k.room(-22, -12, 22, 12, 0, 19, p);
        k.pilasters(-22, -12, 22, 12, 0, 19, 6, p.column);
        // The plinth spans -21..21, so its slab border reaches x ±22, the room's own x bounds.
        plinth(k, -21, -3, 21, 3, 0);
        PaleoSkel.sauropod(k, -1, 1, 0, 1);
        k.plaque(0, 0, -5, 8, "Brachiosaurus", "Поздняя юра", "Длина 26 м", "Рост 12 м");
        k.plaque(0, 0, 5, 0, "Brachiosaurus", "Поздняя юра", "Вес 40 тонн", "");

        carpet(k, -22, -8, 22, -7, 0, Blocks.GREEN_CARPET);
        carpet(k, -22, 7, 22, 8, 0, Blocks.GREEN_CARPET);

        // подвесные светильники вдоль дорожек
        for (int x : new int[]{-16, -8, 0, 8, 16}) {
            // Five x positions × two sides gives ten lights at y=12 under ceiling 19.
            k.hang(x, 12, -9, 19);
            k.hang(x, 12, 9, 19);
        }
        // Step 5 from -20 to 20 gives nine pots per long side.
        pots(k, -20, 20, 5, 0, -11, S);
        pots(k, -20, 20, 5, 0, 11, N);

        // ── рёберная аллея: 20 × 10, высота 10
        k.room(24, -5, 44, 5, 0, 9, p);
        // Door into the rib alley, which extends from x=24 to 44.
        k.door(23, 0, -2, 24, 2, 4);
        // резные рибы-арки по полу
        ribArches(k, 27, 41, 3);
        // светильники и кувшины по оси
        for (int x = 28; x <= 40; x += 3) {
            k.hang(x, 6, 0, 9);
            k.potAuto(x, 0, -4, S);
            k.potAuto(x, 0, 4, N);
        }
        k.plaque(25, 0, 3, 12, "Рёбра гиганта", "", "", "");

        // ── Зал Трицератопса: 12 × 18, высота 11
        k.room(-36, -9, -24, 9, 0, 10, p);
        k.door(-25, 0, -2, -22, 2, 4);
        plinth(k, -33, -3, -27, 3, 0);
        PaleoSkel.tricSkull(k, -31, 1, 0, 1);
        // костяные столбы по углам зала
        for (int z : new int[]{-7, 7}) {
            for (int x : new int[]{-35, -25}) {
                // Each corner pillar is 2×2 (x..x+1, z..z+1) and nine blocks high (y 0..8).
                k.fill(x, 0, z, x + 1, 8, z + 1, Blocks.BONE_BLOCK);
            }
        }
        k.plaque(-27, 0, -5, 8, "Triceratops", "horridus", "", "");
        // Three lights along x=-30 at z = 0, -6 and 6.
        k.hang(-30, 8, 0, 10);
        k.hang(-30, 8, -6, 10);
        k.hang(-30, 8, 6, 10);
    }

    /** Костяные рибы-дуги вдоль рёберной аллеи. */
    public static void ribArches(PaleoKit k, int xFrom, int xTo, int step) {
        // Each pair is {horizontal offset from z=0, height}, listing one half of an arch from the
        // floor to the apex at height 7.
        int[][] arch = {{4, 0}, {4, 1}, {4, 2}, {4, 3}, {3, 4}, {3, 5}, {2, 6}, {1, 6}, {0, 7}};
        // For ribArches(k,27,41,3) x runs 27, 30, 33, 36, 39: five arches, since 42 exceeds 41.
        for (int x = xFrom; x <= xTo; x += step) {
            for (int[] a : arch) {
                for (int side = -1; side <= 1; side += 2) {
                    // Points at height 3 or less, and the point (3,5), use a vertical bone axis;
                    // the rest use Z. For example {3,4} gets Z. The apex {0,7} maps to z=0 for
                    // both sides, so it is placed twice.
                    boolean vertical = a[1] <= 3 || (a[0] == 3 && a[1] == 5);
                    k.boneAt(x, a[1], a[0] * side, vertical ? Direction.Axis.Y : Direction.Axis.Z);
                }
            }
        }
    }

    public static void marineHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.MARINE;

        // ── Главный аквариум: 40 × 26, высота 14
        k.room(-20, -13, 20, 13, 0, 13, p);
        k.pilasters(-20, -13, 20, 13, 0, 13, 6, p.column);
        // Lanterns on a 7×5 grid (x -18..18, z -12..12, step 6) at y=13, the room's top level.
        for (int x = -18; x <= 18; x += 6)
            for (int z = -12; z <= 12; z += 6)
                k.set(x, 13, z, Blocks.SEA_LANTERN);
        // стеклянный панорамный «бассейн» в центре зала
        k.fill(-17, 0, -7, 17, 10, 7, Blocks.GLASS);
        // Water fills one block inside the glass box on every side (x -16..16, y 1..9, z -6..6),
        // leaving a one-block glass shell including the floor at y=0 and the top at y=10.
        k.fill(-16, 1, -6, 16, 9, 6, Blocks.WATER);
        // Rewrites the box floor at y=0. The lambda's values go straight to k.set as coordinates.
        // Java's % gives 0 for negative multiples too (-4 % 4 == 0), so lanterns fall on 9 x
        // values × 3 z values (-4, 0, 4) = 27 cells, with dark prismarine elsewhere.
        k.each(-17, 0, -7, 17, 0, 7,
                (dx, dy, dz) -> k.set(dx, dy, dz,
                        (dx % 4 == 0 && dz % 4 == 0) ? Blocks.SEA_LANTERN : Blocks.DARK_PRISMARINE));
        // The swimmer is placed at y=5, midway up the water column y 1..9.
        PaleoSkel.swimmer(k, 0, 5, 0, 1, 30);
        k.plaque(0, 0, -9, 8, "Mosasaurus", "Поздний мел", "Морской хищник", "Длина 15 м");

        // окаменелые спирали в полу
        spiral(k, -12, 10, -1, 1.0);
        // Spirals lie at y=-1, under the floor. Scale 1.0 reaches radius ≈11.1 and 0.7 about 7.9
        // (see spiral).
        spiral(k, 12, 10, -1, 1.0);
        spiral(k, -12, -10, -1, 0.7);
        spiral(k, 12, -10, -1, 0.7);

        // The pots helper covers the z=12 side and the explicit loop the z=-12 side, with the same
        // x values -18..18 step 6.
        pots(k, -18, 18, 6, 0, 12, N);
        for (int x = -18; x <= 18; x += 6) k.potAuto(x, 0, -12, S);

        // ── Аммонитовая комната: 12 × 14, высота 9
        k.room(-34, -7, -22, 7, 0, 8, p);
        k.door(-23, 0, -2, -20, 2, 4);
        // Fills z=-8, one block beyond the room's z=-7 bound, for y 1..6. Java's remainder is
        // negative for negative sums, so only exact multiples of 3 match: (-34,1) gives -33 →
        // shell, and (-33,1) gives -32 % 3 = -2 → brick, producing diagonal stripes.
        k.each(-34, 1, -8, -22, 6, -8,
                (dx, dy, dz) -> k.set(dx, dy, dz,
                        ((dx + dy) % 3 == 0) ? k.fossilState("fossil_shell") : Blocks.PRISMARINE_BRICKS.defaultBlockState()));
        // Scale 1.1 gives an outer radius of about 0.5+0.36*1.1*29.37 ≈ 12.1.
        spiral(k, -28, 0, -1, 1.1);
        for (int x = -33; x <= -23; x += 2) k.potAuto(x, 0, 6, N);
        k.plaque(-28, 0, -6, 8, "Аммониты", "Сто видов", "в одной стене", "");

        // ── Малый аквариум: 14 × 14, высота 9
        k.room(22, -7, 36, 7, 0, 8, p);
        k.door(20, 0, -2, 23, 2, 4);
        // аквариум с подсвеченным дном
        k.fill(24, 0, -3, 34, 7, 3, Blocks.GLASS);
        k.fill(25, 1, -2, 33, 6, 2, Blocks.WATER);
        // Floor cells with (x+z) divisible by 3 become sea lanterns, e.g. (24,0) and (24,-3); the
        // rest become prismarine bricks.
        k.each(24, 0, -3, 34, 0, 3,
                (dx, dy, dz) -> k.set(dx, dy, dz, (dx + dz) % 3 == 0 ? Blocks.SEA_LANTERN
                        : Blocks.PRISMARINE_BRICKS));
        PaleoSkel.swimmer(k, 28, 4, 0, 1, 8);
        for (int x = 24; x <= 34; x += 5) {
            k.potAuto(x, 0, -6, S);
            k.potAuto(x, 0, 6, N);
        }
    }

    /** Пещерная фреска: мамонт из терракоты. */
    private static final String[] MAMMOTH_MURAL = {
            "..........XXXX.....",
            ".........XXXXXX....",
            "...XXXXXXXXXXXXX...",
            "..XXXXXXXXXXXXXXX..",
            ".XXXXXXXXXXXXXXXXX.",
            ".XXXXXXXXXXXXXXXXXr",
            "..XX.XX......XX.XXr",
            "..XX.XX......XX.XX.",
            "..XX.XX......XX.XX."};

    public static void mammalHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.ICE;

        // ── Ледяной зал: 40 × 24, высота 13
        k.room(-20, -12, 20, 12, 0, 12, p);
        k.pilasters(-20, -12, 20, 12, 0, 12, 6, p.column);
        // пол из плотного льда, экспонаты «во льду»
        k.fill(-12, 0, -4, 7, 0, 4, Blocks.PACKED_ICE);
        PaleoSkel.mammoth(k, -4, 1, 0, 1);
        k.fill(8, 0, -3, 20, 0, 3, Blocks.PACKED_ICE);
        PaleoSkel.sabertooth(k, 14, 1, 0, 1);
        k.plaque(-4, 0, -6, 8, "Mammuthus", "Ледниковый период", "Бивни до 4 м", "");
        k.plaque(14, 0, -5, 8, "Smilodon", "Саблезубая кошка", "", "");

        // пещерная фреска на дальней стене
        k.each(-11, 0, -13, 9, 10, -13, (dx, dy, dz) -> k.set(dx, dy, dz, Blocks.ORANGE_TERRACOTTA));
        // Over an orange backdrop (x -11..9, y 0..10, z=-13), the 19-column, 9-row pattern maps to
        // x = -10+c and y = 9-r: row 0 is the top at y=9, leaving a one-block orange border on all
        // sides.
        for (int r = 0; r < MAMMOTH_MURAL.length; r++)
            for (int c = 0; c < MAMMOTH_MURAL[r].length(); c++) {
                char ch = MAMMOTH_MURAL[r].charAt(c);
                // 'X' becomes black terracotta and 'r' red; '.' leaves the orange backdrop
                // showing.
                if (ch == 'X') k.set(-10 + c, 9 - r, -13, Blocks.BLACK_TERRACOTTA);
                else if (ch == 'r') k.set(-10 + c, 9 - r, -13, Blocks.RED_TERRACOTTA);
            }
        k.plaque(0, 0, -11, 8, "Пещерная живопись", "", "", "");

        // люстры из цепи и фонарей душ
        for (int x = -16; x <= 16; x += 8)
            for (int z : new int[]{-8, 8}) {
                // Ten fixtures (x -16..16 step 8 × z ±8), each a soul lantern at y=8 with chain at
                // y 9..11 above it.
                k.soulLantern(x, 8, z, true);
                k.set(x, 9, z, axisChain());
                k.set(x, 10, z, axisChain());
                k.set(x, 11, z, axisChain());
            }
        // редкие пятнышки снега
        for (int x = -18; x <= 18; x += 3)
            for (int z : new int[]{-10, 10})
                if (k.chance(x, 0, z, 2)) k.set(x, 0, z, Blocks.SNOW);

        // ── Кочевничий шатёр: 8 × 14, высота 9
        k.room(-30, -7, -22, 7, 0, 8, p);
        k.door(-23, 0, -2, -20, 2, 4);
        // The campfire is placed with its LIT property set to false.
        k.set(-27, 0, 0, Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
        // Four stairs around the campfire at (-27,0): (-27,-3) faces S, (-27,3) faces N, (-24,0)
        // faces W and (-30,0) faces E.
        for (int[] t : new int[][]{{-27, -3}, {-27, 3}, {-24, 0}, {-30, 0}}) {
            k.stair(t[0], 0, t[1], Blocks.SPRUCE_STAIRS,
                    t[0] == -27 ? (t[1] < 0 ? S : N) : (t[0] == -24 ? W : E), false);
        }
        // A wool block x -29..-25, y 0..2, z -6..-5; the next line clears x -28..-26, y 0..1 on
        // its z=-5 face, cutting a 3-wide, 2-high opening.
        k.fill(-29, 0, -6, -25, 2, -5, Blocks.WHITE_WOOL);
        k.fill(-28, 0, -5, -26, 1, -5, Blocks.AIR);
        k.potAuto(-23, 0, -6, S);
        k.potAuto(-23, 0, 6, N);
        k.potAuto(-30, 0, 5, E);
        // Kind 0 is the skull-on-bone case.
        exhibitCase(k, -28, 5, 0, 0);

        // ── Зал мегафауны: 8 × 14, высота 9
        k.room(22, -7, 30, 7, 0, 8, p);
        k.door(20, 0, -2, 23, 2, 4);
        // Lecterns at x=26 with benches two blocks east at x=28, all facing west.
        for (int z : new int[]{-4, 0, 4}) {
            lectern(k, 26, 0, z, W);
            bench(k, 28, 0, z, W);
        }
        exhibitCase(k, 24, -5, 0, 4);
        exhibitCase(k, 24, 5, 0, 1);
        k.plaque(24, 0, 0, 12, "Мегафауна", "холодных степей", "", "");
    }

    /**
     * A chain block with a vertical axis, stacked above soul lanterns in two halls.
     */
    private static BlockState axisChain() {
        return PaleoKit.axis(Blocks.CHAIN, Direction.Axis.Y);
    }

    /**
     * Besides the corridor and two side rooms, this method fills fossil walls at x=-25 and x=25
     * through k.each; their % tests also see negative z, so in the west wall a remainder of -1 or
     * -2 falls to the bone branch, e.g. dy=1, dz=-6 gives -5 % 3 = -2.
     */
    public static void fossilGallery(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.MUSEUM;

        // ── Эволюционный коридор: 48 × 16, высота 10, пилястры через 8
        k.room(-24, -8, 24, 8, 0, 9, p);
        k.pilasters(-24, -8, 24, 8, 0, 9, 8, p.column);
        carpet(k, -24, -1, 24, 1, 0, Blocks.BLUE_CARPET);
        // двойной ряд тематических витрин с подписями
        int i = 0;
        // i rises with x: x -20..20 step 5 gives nine columns, i 0..8.
        for (int x = -20; x <= 20; x += 5, i++) {
            // South kinds are shifted by 2 against the north row, and plaque numbers run 1..9 on
            // the north side and 10..18 on the south.
            exhibitCase(k, x, -5, 0, i);
            exhibitCase(k, x, 5, 0, i + 2);
            k.plaque(x, 0, -3, 8, "Экспонат", "№ " + (i + 1), "", "");
            k.plaque(x, 0, 3, 0, "Экспонат", "№ " + (i + 10), "", "");
        }
        // Step 4 from -22 to 22 gives twelve pots per side.
        for (int x = -22; x <= 22; x += 4) {
            k.potAuto(x, 0, -7, S);
            k.potAuto(x, 0, 7, N);
        }
        // Lights at x -18..18 step 6, seven along the carpet axis.
        for (int x = -18; x <= 18; x += 6) k.hang(x, 6, 0, 9);

        // стена из окаменелостей у западного торца
        k.each(-25, 1, -6, -25, 6, 6,
                (dx, dy, dz) -> k.set(dx, dy, dz,
                        ((dy + dz) % 3 == 0) ? k.fossilState("fossil_fern")
                                : ((dy + dz) % 3 == 1 ? k.fossilState("fossil_shell") : k.fossilState("fossil_bone"))));
        // стена с окаменелыми костями у восточного торца
        k.each(25, 1, -6, 25, 6, 6,
                (dx, dy, dz) -> k.set(dx, dy, dz,
                        ((dy * 2 + dz) % 3 == 0) ? k.fossilState("fossil_bone") : Blocks.CHISELED_STONE_BRICKS.defaultBlockState()));
        // спираль окаменелых завитков в полу посреди зала
        spiral(k, 0, 0, -1, 0.75);
        // контекстные картины у входа
        frames(k, -10, 3, -9, S, "minecraft:brush", "minecraft:nautilus_shell", "minecraft:bone", "minecraft:amethyst_shard");

        // ── две боковые комнаты по 8 × 12
        k.room(-34, -6, -26, 6, 0, 7, p);
        // Side rooms at both ends of the corridor, each joined by a door call.
        k.door(-27, 0, -2, -24, 2, 4);
        k.room(26, -6, 34, 6, 0, 7, p);
        k.door(24, 0, -2, 27, 2, 4);
        // по три витрины в каждой
        for (int z : new int[]{-3, 0, 3}) {
            // Cases sit at z = -4, 0 and 4. Kind z is negative on the first pass, and floorMod
            // turns -3 into 3.
            exhibitCase(k, -30, z * 4 / 3, 0, z);
            // East kinds z+3 give 0, 3, 6 and floorMod turns them into 0, 3, 0, while the west
            // room gets 3, 0, 3, so the two rooms alternate skull and pot cases in opposite order.
            exhibitCase(k, 30, z * 4 / 3, 0, z + 3);
        }
        k.hang(-30, 5, 0, 7);
        k.hang(30, 5, 0, 7);
    }

    public static void skullHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.DEEP;

        // ── Круглый зал: радиус 15, высота 13
        k.rotunda(0, 0, 0, 15, 13, p);
        // приподнятая платформа в центре
        k.each(-5, 0, -5, 5, 2, 5, (dx, dy, dz) -> {
            // The allowed radius shrinks by one per layer: 4.6 at y=0, 3.6 at y=1, 2.6 at y=2,
            // giving a stepped mound with a polished blackstone top layer.
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d <= 4.6 - dy) k.set(dx, dy, dz, dy == 2 ? Blocks.POLISHED_BLACKSTONE : Blocks.POLISHED_BLACKSTONE_BRICKS);
        });
        PaleoSkel.rexSkull(k, -3, 3, 0, 1);
        k.hang(0, 11, 0, 13);

        // 12 опорных колонн по окружности + черепа на постаментах за ними
        for (int n = 0; n < 12; n++) {
            // Angles of 15°, 45°, … 345°. Column n=0 lands at radius 10 on (round 9.66, round
            // 2.59) = (10, 3).
            double ang = Math.toRadians(n * 30 + 15);
            int cx = (int) Math.round(10 * Math.cos(ang));
            int cz = (int) Math.round(10 * Math.sin(ang));
            k.column(cx, cz, 0, 11, p.column);
            // Pedestals lie further out at radius 12.6; for n=0 at (12, 3).
            int px = (int) Math.round(12.6 * Math.cos(ang));
            int pz = (int) Math.round(12.6 * Math.sin(ang));
            k.set(px, 0, pz, Blocks.POLISHED_BLACKSTONE_BRICKS);
            k.set(px, 1, pz, Blocks.POLISHED_BLACKSTONE_BRICKS);
            // The pedestal angle turned by 180° and divided into 22.5° steps: n=0 gives 195/22.5 =
            // 8.67 → 9, and n=6 gives (195+180)%360 = 15 → 1.
            k.skull(px, 2, pz, (int) Math.round(((Math.toDegrees(ang) + 180) % 360) / 22.5));
            // между колоннами — мини-свечники
            int sx = (int) Math.round(11.4 * Math.cos(ang + 0.12));
            int sz = (int) Math.round(11.4 * Math.sin(ang + 0.12));
            k.candles(sx, 0, sz, 3, true);
            // фонари на цепях между колоннами
            int lx = (int) Math.round(7.5 * Math.cos(ang - 0.26));
            int lz = (int) Math.round(7.5 * Math.sin(ang - 0.26));
            // Chain from y=9 to 12, above the lantern placed at y=8.
            for (int yy = 9; yy <= 12; yy++) k.set(lx, yy, lz, axisChain());
            k.soulLantern(lx, 8, lz, true);
        }

        // дорожка к черепу трицератопса на востоке
        k.fill(5, 0, -2, 14, 0, 2, Blocks.POLISHED_BLACKSTONE_BRICKS);
        // The east path (x 5..14, z -2..2) widens to z -3..3 at x 13..14 under the skull; that
        // skull's last argument is -1, against 1 for the west copy.
        k.fill(13, 0, -3, 14, 0, 3, Blocks.POLISHED_BLACKSTONE_BRICKS);
        PaleoSkel.tricSkull(k, 14, 1, 0, -1);

        // такая же дорожка на западе
        k.fill(-14, 0, -2, -5, 0, 2, Blocks.POLISHED_BLACKSTONE_BRICKS);
        // The west path mirrors the east one, with its wider end at x -14..-13.
        k.fill(-14, 0, -3, -13, 0, 3, Blocks.POLISHED_BLACKSTONE_BRICKS);
        PaleoSkel.tricSkull(k, -14, 1, 0, 1);
        k.plaque(0, 0, -6, 8, "Зал черепов", "", "", "");

        // ── коридор в крипту: 10 × 14, высота 9
        k.room(-5, 16, 5, 30, 0, 8, p);
        k.door(-1, 0, 14, 1, 17, 4);
        // витрины вдоль коридора
        for (int z = 19; z <= 29; z += 5) {
            exhibitCase(k, -3, z, 0, z);
            exhibitCase(k, 3, z, 0, z + 1);
            k.hang(0, 6, z, 8);
        }
        PaleoSkel.raptor(k, 0, 0, 20, 1);
    }

    public static void botanicalHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.GREEN;

        // ── Оранжерея: 36 × 24, высота 12
        k.room(-18, -12, 18, 12, 0, 11, p);
        k.pilasters(-18, -12, 18, 12, 0, 11, 6, p.column);

        // стеклянный потолок со светокамнем над ним
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                // A 9×9 glass patch in the ceiling at y=11, with glowstone directly above it at
                // y=12.
                k.set(x, 11, z, Blocks.GLASS);
                k.set(x, 12, z, Blocks.GLOWSTONE);
            }

        // ── ОКАМЕНЕВШИЙ СТВОЛ вдоль оси X
        for (int x = -14; x <= 10; x++) {
            // Every trunk block uses an X axis.
            BlockState log = PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.X);
            // Each slice is a plus shape centred at (y=2, z=0).
            k.set(x, 2, 0, log);
            k.set(x, 1, 0, log);
            k.set(x, 3, 0, log);
            k.set(x, 2, -1, log);
            k.set(x, 2, 1, log);
            // Slices where x is a multiple of 3 (-12, -9, …, 9; -12 % 3 is 0 in Java) fill the
            // four corners as well, making eight full 3×3 slices.
            if (x % 3 == 0) {
                k.set(x, 1, -1, log);
                k.set(x, 1, 1, log);
                k.set(x, 3, -1, log);
                k.set(x, 3, 1, log);
            }
        }
        // The plaque stands at z=-3, one block beyond the trunk's z -1..1.
        k.plaque(-6, 0, -3, 8, "Окаменевший ствол", "Карбон", "300 млн лет", "");
        // торец ствола
        k.set(-14, 2, 0, Blocks.DARK_OAK_PLANKS);

        // ── ветви ствола
        for (int dz = -1; dz <= 1; dz++)
            k.line(-9, 3, dz * 2, -6, 6, dz * 3, PaleoKit.axis(Blocks.STRIPPED_DARK_OAK_LOG, Direction.Axis.Y));

        // растительность пола
        k.each(-17, 0, -11, 17, 0, 11, (dx, dy, dz) -> {
            // The skipped box (x -15..11, z -2..2) covers the trunk (x -14..10, z -1..1) plus a
            // one-block margin.
            if (dz >= -2 && dz <= 2 && dx >= -15 && dx <= 11) return; // не трогаем «ствол»
            // The else-if chain places at most one floor plant per cell, tested in order. n=88
            // passes both 88%11==0 and 88%29==1, but gets a fern because that test comes first.
            int n = k.h(dx, 0, dz);
            if (n % 11 == 0) k.set(dx, 0, dz, Blocks.FERN);
            else if (n % 29 == 1) k.tallPlant(dx, 0, dz, Blocks.LARGE_FERN);
            else if (n % 37 == 2) k.set(dx, 0, dz, Blocks.AZALEA);
            else if (n % 41 == 3) k.set(dx, 0, dz, Blocks.FLOWERING_AZALEA);
            // A separate if, so a blossom at y=10, just under the ceiling at y=11, can sit over
            // any floor result.
            if (n % 17 == 4) k.set(dx, 10, dz, Blocks.SPORE_BLOSSOM);
        });

        // ── ЯНТАРНАЯ СТЕНА: оранжевое стекло с подсветкой за ним
        for (int x = -8; x <= 8; x++)
            for (int y = 1; y <= 8; y++) {
                // Orange glass at z=13 with shroomlight right behind it at z=14, over x -8..8, y
                // 1..8.
                k.set(x, y, 13, Blocks.ORANGE_STAINED_GLASS);
                k.set(x, y, 14, Blocks.SHROOMLIGHT);
            }
        k.plaque(0, 0, 11, 0, "Янтарная стена", "", "", "");

        // ── стеллажи с окаменелыми папоротниками
        for (int x = -12; x <= 12; x += 8) {
            // Shelves at x -12, -4, 4 and 12: a 5×5 stone back at z=-13 whose middle 3×3 (y 2..4)
            // the next line replaces with fern fossils.
            k.fill(x - 2, 1, -13, x + 2, 5, -13, Blocks.CHISELED_STONE_BRICKS);
            k.fill(x - 1, 2, -13, x + 1, 4, -13, k.fossilState("fossil_fern"));
            k.plaque(x, 0, -11, 8, "Папоротник", "Девон", "", "");
        }
        // Six lights at x -15..15 step 6.
        for (int x = -15; x <= 15; x += 6) k.hang(x, 8, 0, 11);

        // ── Кабинет ботаника: 8 × 12, высота 8
        k.room(-28, -6, -20, 6, 0, 7, PaleoKit.WOOD);
        k.door(-19, 0, -2, -18, 2, 4);
        // Composters at x=-26 and lecterns at x=-23 facing east, on three rows z = -4, 0, 4.
        for (int z : new int[]{-4, 0, 4}) {
            k.set(-26, 0, z, Blocks.COMPOSTER);
            lectern(k, -23, 0, z, E);
        }
        k.set(-27, 0, -5, Blocks.CAULDRON);
        k.set(-27, 0, 5, Blocks.CAULDRON);
        // Pots at x -25, -23 and -21 along z=5.
        pots(k, -25, -21, 2, 0, 5, N);
        k.hang(-24, 5, 0, 7);

        // ── Комната янтаря: 8 × 12, высота 9
        k.room(20, -6, 28, 6, 0, 8, PaleoKit.DEEP);
        k.door(19, 0, -2, 22, 2, 4);
        // янтарный столб посредине — тёплый «спелёнутый жук»
        k.fill(23, 0, -2, 25, 0, 2, Blocks.POLISHED_BLACKSTONE_BRICKS);
        k.fill(23, 1, -2, 25, 3, 2, Blocks.ORANGE_STAINED_GLASS);
        k.set(24, 2, 0, Blocks.BONE_BLOCK); // «жук»
        k.set(24, 0, 0, Blocks.SHROOMLIGHT);
        k.plaque(21, 0, -4, 12, "Янтарь", "Насекомое", "в смоле", "");
    }

    public static void geologyHall(PaleoKit k) {
        PaleoKit.Pal p = PaleoKit.DEEP;

        // ── Зал геологии: 40 × 24, высота 13
        k.room(-20, -12, 20, 12, 0, 12, p);
        k.pilasters(-20, -12, 20, 12, 0, 12, 8, p.column);

        // 8 стеклянных породных колонн в двух рядах
        Block[] rocks = {Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE,
                Blocks.TUFF, Blocks.CALCITE, Blocks.SMOOTH_BASALT,
                Blocks.BLACKSTONE, Blocks.DEEPSLATE, Blocks.SANDSTONE,
                Blocks.RED_SANDSTONE, Blocks.TERRACOTTA, Blocks.CLAY};
        String[] names = {"Осадочные", "Магматические", "Метаморфические",
                "Вулканические", "Известняки", "Глины", "Базальты", "Песчаники"};
        // col counts the 4×2 cases in loop order: cx is outer and cz inner, so col 0 is (-15,-7),
        // col 1 is (-15,7), col 2 is (-5,-7), and so on up to 7.
        int col = 0;
        for (int cx : new int[]{-15, -5, 5, 15})
            for (int cz : new int[]{-7, 7}) {
                // A 5×5 base, then a glass case over it from y=1 to 11; the rock layers fill the
                // inner 3×3 for y 2..10.
                k.fill(cx - 2, 0, cz - 2, cx + 2, 0, cz + 2, Blocks.POLISHED_BLACKSTONE_BRICKS);
                k.glassCase(cx - 2, 1, cz - 2, cx + 2, 11, cz + 2);
                // слоистый разрез породы снизу вверх
                for (int y = 2; y <= 10; y++) {
                    // (y-2)/2 changes every two layers, giving bands 0..4 over y 2..10, with the
                    // top band one layer thick. Starting index col*3 wraps over the 12 rocks:
                    // col=3 starts at 9, giving red sandstone, terracotta and clay, then 12%12=0
                    // granite and 13%12=1 diorite at y=10.
                    Block rock = rocks[(col * 3 + (y - 2) / 2) % rocks.length];
                    k.fill(cx - 1, y, cz - 1, cx + 1, y, cz + 1, rock);
                }
                k.set(cx, 1, cz, Blocks.SHROOMLIGHT);
                // Plaques stand on the aisle side of each case: cz=-7 gives z=-4 with value 8, and
                // cz=7 gives z=4 with value 0. col never exceeds 7, so names[col % 8] is simply
                // names[col].
                k.plaque(cx, 0, cz + (cz < 0 ? 3 : -3), cz < 0 ? 8 : 0,
                        "Колонка " + (col + 1), names[col % names.length], "", "");
                col++;
            }

        // ── АМЕТИСТОВАЯ ЖЕОДА в центре зала
        k.each(-5, 0, -5, 5, 5, 5, (dx, dy, dz) -> {
            // The vertical term is weighted by 1.3, which flattens the shell; y starts at 0, so
            // only the upper half of the geode is built.
            double d = Math.sqrt(dx * dx + dy * dy * 1.3 + dz * dz);
            // Shells by distance: above 4.7 untouched, 3.8..4.7 amethyst, 3.0..3.8 calcite, 3.0 or
            // less air. (4,0,0) gives d=4 → amethyst, (0,4,0) gives √20.8≈4.56 → amethyst, and
            // (3,0,0) gives exactly 3.0 → air.
            if (d > 4.7) return;
            if (d > 3.8) k.set(dx, dy, dz, Blocks.AMETHYST_BLOCK);
            else if (d > 3.0) k.set(dx, dy, dz, Blocks.CALCITE);
            else {
                k.air(dx, dy, dz);
                // Clusters appear only on the bottom layer, and only where k.chance returns true.
                if (dy == 0 && k.chance(dx, dy, dz, 4)) k.set(dx, dy, dz, Blocks.AMETHYST_CLUSTER);
            }
        });
        // Clears x -1..1, y 0..2, z 3..5 through the +z side of the shell, in front of the plaque
        // at z=6; it must come after the geode fill.
        k.clear(-1, 0, 3, 1, 2, 5);
        k.set(0, 0, 0, Blocks.AMETHYST_BLOCK);
        k.set(0, 1, 0, Blocks.AMETHYST_CLUSTER);
        k.plaque(0, 0, 6, 0, "Жеода", "аметист", "", "");

        // ряд медных блоков разной степени окисления
        Block[] cu = {Blocks.COPPER_BLOCK, Blocks.EXPOSED_COPPER,
                Blocks.WEATHERED_COPPER, Blocks.OXIDIZED_COPPER};
        // Four copper stages at x -12, -10, -8 and -6, each on a polished blackstone block.
        for (int i = 0; i < 4; i++) {
            k.set(-12 + i * 2, 0, 0, Blocks.POLISHED_BLACKSTONE);
            k.set(-12 + i * 2, 1, 0, cu[i]);
        }
        for (int x = -16; x <= 16; x += 8) k.hang(x, 8, 0, 12);

        // ── Рудная экспозиция: 8 × 14, высота 9
        k.room(-30, -7, -22, 7, 0, 8, p);
        k.door(-23, 0, -2, -20, 2, 4);
        Block[] ores = {Blocks.RAW_IRON_BLOCK, Blocks.RAW_GOLD_BLOCK,
                Blocks.RAW_COPPER_BLOCK, Blocks.LAPIS_BLOCK,
                Blocks.EMERALD_BLOCK, Blocks.REDSTONE_BLOCK};
        int oi = 0;
        // Three z rows × two x positions give six cases; oi runs 0..5, so each ore appears once.
        for (int z = -5; z <= 5; z += 5)
            for (int x : new int[]{-28, -24}) {
                k.fill(x - 1, 0, z - 1, x + 1, 0, z + 1, Blocks.POLISHED_BLACKSTONE_BRICKS);
                k.glassCase(x - 1, 1, z - 1, x + 1, 4, z + 1);
                k.set(x, 2, z, ores[oi % ores.length]);
                k.set(x, 0, z, Blocks.SHROOMLIGHT);
                oi++;
            }
        k.hang(-26, 6, 0, 8);

        // ── Зона вулканов: 8 × 14, высота 9
        k.room(22, -7, 30, 7, 0, 8, p);
        k.door(20, 0, -2, 23, 2, 4);
        // вулкан в разрезе под стеклом: магма, лава, базальтовая корка
        k.fill(24, 0, -3, 28, 0, 3, Blocks.POLISHED_BLACKSTONE_BRICKS);
        k.glassCase(24, 1, -3, 28, 5, 3);
        // Lava and magma fill separate layers, so their order does not change the result.
        k.fill(25, 2, -2, 27, 3, 2, Blocks.LAVA);
        k.fill(25, 1, -2, 27, 1, 2, Blocks.MAGMA_BLOCK);
        for (int z = -2; z <= 2; z++) k.set(26, 4, z, Blocks.BASALT);
        k.plaque(23, 0, -5, 8, "Вулкан", "в разрезе", "", "");
        k.hang(26, 6, 0, 8);
    }
}
