/*
 * Builds fossil skeletons by sending block states and fills to a PaleoKit at coordinates worked
 * out from an anchor. Each builder makes a Pose that holds the kit, the anchor and the facing
 * multiplier f, then places its parts with anchor-relative offsets. Pose multiplies every x offset
 * by f before adding the anchor; y and z offsets are added unchanged, so one set of offsets draws
 * a skeleton facing +x or, with f = -1, mirrored. rex can leave out sections through its part
 * bitmask. Both rex and lyingRex hand the head to rexSkull, using an anchor ten blocks along the
 * facing.
 */
package dev.jaltavik.newerageolosys.paleo;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Procedural fossil skeleton builders. Every coordinate is relative to an anchor
 * passed in via {@link Pose}; {@code f} mirrors the x axis so a skeleton can face
 * either way.
 */
public final class PaleoSkel {
    private PaleoSkel() {}

    // Part bitmask for rex()
    public static final int TAIL = 1, BODY = 2, LEGS = 4, RIBS = 8, ARMS = 16,
                            NECK = 32, SKULL = 64, PROPS = 128, ALL = 0xFF;

    /** Coordinate frame so a part builder only ever says "x,y from the anchor, z side". */
    public static final class Pose {
        public final PaleoKit k;
        /**
         * f scales every x offset: 1 keeps offsets as written and -1 mirrors them about ax. y and
         * z offsets are never scaled.
         */
        public final int ax, ay, az, f;

        public Pose(PaleoKit k, int ax, int ay, int az, int f) {
            this.k = k;
            this.ax = ax;
            this.ay = ay;
            this.az = az;
            this.f = f;
        }

        public void put(int dx, int dy, int dz, BlockState s) {
            // With ax = 100 and f = -1, an offset dx = 3 lands at x = 97.
            k.set(ax + f * dx, ay + dy, az + dz, s);
        }

        public void bone(int dx, int dy, int dz) {
            put(dx, dy, dz, PaleoKit.bone(Direction.Axis.X));
        }

        public void boneY(int dx, int dy, int dz) {
            put(dx, dy, dz, PaleoKit.bone(Direction.Axis.Y));
        }

        public void boneZ(int dx, int dy, int dz) {
            put(dx, dy, dz, PaleoKit.bone(Direction.Axis.Z));
        }

        public void solid(int dx0, int dy0, int dz0, int dx1, int dy1, int dz1) {
            // Both x ends pass through f and are then ordered with min and max, because mirroring
            // reverses them: dx0 = 0, dx1 = 6, ax = 100, f = -1 gives a = 100 and b = 94, so the
            // fill runs 94..100. The y and z ends are not reordered; every caller here passes them
            // low to high.
            int a = ax + f * dx0, b = ax + f * dx1;
            k.fill(Math.min(a, b), ay + dy0, az + dz0, Math.max(a, b), ay + dy1, az + dz1, Blocks.BONE_BLOCK);
        }

        // Rasterises a segment in the XY plane; steep segments use vertical bones.
        public void line(int x0, int y0, int x1, int y1, int dz) {
            // The step count is the larger of the two spans, so each step moves at most one cell
            // on either axis, and the loop writes n + 1 bones including both ends. The n == 0 case
            // draws a single bone and avoids dividing by zero.
            int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
            boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
            for (int i = 0; i <= n; i++) {
                // Math.round on a float rounds halves up. For example, (-1,3) to (0,1) gives n =
                // 2; at i = 1, x = -1 + round(0.5) = 0 and y = 3 + round(-1.0) = 2, so the cells
                // are (-1,3), (0,2), (0,1).
                int x = n == 0 ? x0 : x0 + Math.round((float) (x1 - x0) * i / n);
                int y = n == 0 ? y0 : y0 + Math.round((float) (y1 - y0) * i / n);
                // A segment counts as steep only when its y span is strictly larger, so exact
                // diagonals use X-axis bones.
                if (steep)
                    boneY(x, y, dz);
                else
                    bone(x, y, dz);
            }
        }

        public void tooth(int dx, int dy, int dz, boolean down) {
            // Pointed dripstone whose VERTICAL_DIRECTION is DOWN when down is true and UP
            // otherwise.
            put(dx, dy, dz, Blocks.POINTED_DRIPSTONE.defaultBlockState().setValue(BlockStateProperties.VERTICAL_DIRECTION,
                    down ? Direction.DOWN : Direction.UP));
        }

        /** iron-bar support column from y0 to y1 */
        public void rod(int dx, int dz, int y0, int y1) {
            // A one-column fill at the mirrored x, from ay + y0 up to ay + y1 inclusive.
            int x = ax + f * dx;
            k.fill(x, ay + y0, az + dz, x, ay + y1, az + dz, Blocks.IRON_BARS);
        }

        public void socket(int dx, int dy, int dz) {
            put(dx, dy, dz, Blocks.COAL_BLOCK.defaultBlockState());
        }
    }

    /**
     * Spine height above the anchor for each column, indexed by dx + 16. The 26 entries cover dx =
     * -16..9, so index 0 (dx = -16) is 4 and the last (dx = 9) is 10.
     */
    private static final int[] REX_SPINE = {
            4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 9, 9, 10, 10, 10};

    public static void rex(PaleoKit k, int ax, int ay, int az, int f, int parts) {
        Pose p = new Pose(k, ax, ay, az, f);
        for (int dx = -16; dx <= 9; dx++) {
            int s = REX_SPINE[dx + 16];
            // Columns split into three regions: tail is dx -16..-6, neck is dx 5..9, and body is
            // the ten columns between them.
            boolean tail = dx <= -6, neck = dx >= 5;
            // && binds tighter than ||, so each clause pairs one region with its own bit. A
            // cleared bit drops only that region's spine bones; ribs, legs and the rest still
            // follow their own bits.
            if (tail && (parts & TAIL) == 0 || neck && (parts & NECK) == 0 || (!tail && !neck) && (parts & BODY) == 0)
                continue;
            p.bone(dx, s, 0);
            // In Java an even negative dx still gives dx % 2 == 0, so tail columns -14, -12, -10,
            // -8 and -6 each get a vertical spine one below the spine.
            if (tail && dx % 2 == 0 && dx >= -14)
                p.boneY(dx, s - 1, 0);
            if (!tail && !neck && dx % 2 == 0)
                p.boneY(dx, s + 1, 0);
        }
        if ((parts & BODY) != 0) {
            // Hip mass under the spine. The y = 7 slab covers the same z = 0 cells as the spine
            // bones at dx -5..-3, and it is written after them.
            p.solid(-4, 5, -1, -2, 6, 1);
            p.solid(-5, 7, -1, -3, 7, 1);
        }
        if ((parts & LEGS) != 0) {
            // hind legs: thigh, shin, then a foot with toes and a claw
            for (int side = -2; side <= 2; side += 4) {
                // The thigh (-3,6) to (-1,4) has equal spans, so it uses X bones. The shin (-1,4)
                // to (-3,1) has a y span of 3 against an x span of 2, so it is steep and uses Y
                // bones.
                p.line(-3, 6, -1, 4, side);
                p.line(-1, 4, -3, 1, side);
                for (int dx = -3; dx <= 0; dx++)
                    p.bone(dx, 0, side);
                // The ternary moves the outer toe one step further from the centre (z = -3 when
                // side = -2). The inner toe on the following line goes one step toward it (z =
                // -1).
                p.bone(0, 0, side + (side < 0 ? -1 : 1));
                p.bone(1, 0, side);
                p.bone(0, 0, side + (side < 0 ? 1 : -1));
                p.tooth(2, 0, side, false);
            }
        }
        if ((parts & RIBS) != 0) {
            for (int dx = 0; dx <= 5; dx++) { // full ribs on even columns, short ones between
                int s = REX_SPINE[dx + 16];
                // Pairs of (z distance, height). With dx = 0, s = 7, the arc runs through (1,6),
                // (2,6), (3,5), (3,4), (2,3), (1,2), and the middle bone is at y = 2.
                int[][] arc = {{1, s - 1}, {2, s - 1}, {3, s - 2}, {3, s - 3}, {2, s - 4}, {1, s - 5}};
                // Odd columns keep only the first three arc points, so their ribs stop at the
                // widest point. The ribs ignore the NECK bit even though dx = 5 is a neck column.
                int count = dx % 2 == 0 ? arc.length : 3;
                for (int side = -1; side <= 1; side += 2) {
                    for (int i = 0; i < count; i++) {
                        int z = arc[i][0] * side, y = arc[i][1];
                        if (i == 0 || i == 2)
                            p.boneZ(dx, y, z);
                        else
                            p.boneY(dx, y, z);
                    }
                }
                if (dx % 2 == 0)
                    p.bone(dx, s - 5, 0);
            }
        }
        if ((parts & ARMS) != 0) {
            for (int side = -2; side <= 2; side += 4) {
                p.boneY(5, 7, side);
                p.boneY(5, 6, side);
                p.bone(6, 5, side); // forearm ending in a claw
                p.bone(7, 5, side);
                p.tooth(8, 5, side, true);
            }
        }
        // ax + f * 10 is where the Pose would put dx = 10, so the skull sits just past the last
        // spine column and is mirrored with the body.
        if ((parts & SKULL) != 0)
            rexSkull(k, ax + f * 10, ay + 7, az, f);
        if ((parts & PROPS) != 0) {
            // Each rod rises from the anchor height to one block below the bones above it: the
            // tail spine at dx -10 is at 6, the middle bone at dx 2 is at 3, and the spine at dx 8
            // is at 10.
            p.rod(-10, 0, 0, 5);
            p.rod(2, 0, 0, 2);
            p.rod(8, 0, 0, 9); // skull rig
        }
    }

    public static void rexSkull(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        p.solid(0, 3, -1, 6, 4, 1); // raised skull roof
        p.solid(0, 5, 0, 3, 5, 0);
        p.solid(4, 2, -1, 6, 2, 1);
        for (int dx = 2; dx <= 6; dx++) { // upper dentition points straight down
            p.tooth(dx, 1, -1, true);
            p.tooth(dx, 1, 1, true);
        }
        p.solid(0, 0, -1, 5, 0, 1);
        for (int dx = 2; dx <= 5; dx++) { // lower dentition points up
            p.tooth(dx, 1, -1, false);
            p.tooth(dx, 1, 1, false);
        }
        p.solid(0, 1, -1, 0, 2, 1); // back edge
        p.socket(1, 4, -1);
        p.socket(1, 4, 1);
        p.socket(5, 4, -1);
        p.socket(5, 4, 1);
    }

    public static void sauropod(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        // Four legs, seven bones tall (dy 0..6), standing under the hip and shoulder slabs at y
        // 7..9, which carry the spine at y = 10.
        for (int dx : new int[]{-3, 5}) { // pillar legs
            for (int dz : new int[]{-2, 2}) {
                for (int dy = 0; dy <= 6; dy++)
                    p.boneY(dx, dy, dz);
                // The ternaries widen each foot outward. The leg at dz = -2 gets a pad at z
                // -3..-2, and the leg at dz = 2 gets one at z 2..3; both span three blocks in x.
                p.solid(dx - 1, 0, dz < 0 ? dz - 1 : dz, dx + 1, 0, dz < 0 ? dz : dz + 1);
            }
        }
        p.solid(-5, 7, -2, -2, 9, 2); // hip and shoulder blocks on top of the legs
        p.solid(3, 7, -2, 6, 9, 2);
        for (int dx = -5; dx <= 6; dx++)
            p.bone(dx, 10, 0); // barrel spine
        for (int dx = -1; dx <= 5; dx++) { // rib cage
            int[][] arc = {{1, 9}, {2, 9}, {3, 8}, {4, 7}, {4, 6}, {3, 5}, {2, 4}, {1, 4}};
            // Even columns draw all eight arc points down to y = 4 and get a middle bone there.
            // Odd columns keep only i = 0..3, the upper half of the rib.
            for (int side = -1; side <= 1; side += 2)
                for (int i = 0; i < arc.length; i++)
                    if (dx % 2 == 0 || i <= 3)
                        p.boneZ(dx, arc[i][1], arc[i][0] * side);
            if (dx % 2 == 0)
                p.bone(dx, 4, 0);
        }
        // Two parallel lines one block apart make the neck. From (6,10) to (13,15) the x span of 7
        // is larger than the y span of 5, so it uses X bones over 8 cells.
        p.line(6, 10, 13, 15, 0); // long neck, raised
        p.line(6, 11, 13, 16, 0);
        for (int dx = 13; dx <= 17; dx++)
            p.bone(dx, 16, 0);
        p.solid(17, 15, -1, 19, 16, 1); // skull
        p.socket(18, 16, -1);
        p.socket(18, 16, 1);
        // The span is 15 in x and 6 in y, so there are 16 X-axis bones descending from y = 10 to y
        // = 4.
        p.line(-5, 10, -20, 4, 0); // tapering tail with every other vertebra marked
        // At dx = -8 the formula gives 10 - 18/15 - 1 = 8, one below the line's bone at y = 9
        // there.
        for (int dx = -18; dx <= -8; dx += 2)
            p.boneY(dx, 10 - (-5 - dx) * 6 / 15 - 1, 0);
        // The rod tops sit one block below the bones above them: the tail line is at 7 at dx -12,
        // and the lower neck line is at 13 at dx 10.
        p.rod(-12, 0, 0, 6);
        p.rod(10, 0, 0, 12);
        p.rod(1, 0, 0, 3); // support rods
    }

    public static void mammoth(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        // Legs are four blocks tall at dx -4 and 3, with a pad one block forward of each foot.
        for (int dx : new int[]{-4, 3}) { // short pillar legs
            for (int dz : new int[]{-2, 2}) {
                for (int dy = 0; dy <= 3; dy++)
                    p.boneY(dx, dy, dz);
                p.bone(dx + 1, 0, dz); // foot pad
            }
        }
        // The ternary keeps the back at y = 7 up to dx = 0 and drops it to 6 for dx 1..4.
        for (int dx = -5; dx <= 4; dx++)
            p.bone(dx, 7 - (dx > 0 ? 1 : 0), 0); // back line, one block lower toward the head
        for (int dx = -3; dx <= 3; dx++) {
            // All six points are drawn in every column, so each rib reaches down to y = 3, the
            // height of the middle bones.
            int[][] arc = {{1, 6}, {2, 6}, {3, 5}, {3, 4}, {2, 3}, {1, 3}};
            for (int side = -1; side <= 1; side += 2)
                for (int[] a : arc)
                    p.boneZ(dx, a[1], a[0] * side);
            if (dx % 2 == 0)
                p.bone(dx, 3, 0);
        }
        p.solid(-5, 4, -1, -3, 5, 1); // pelvis
        p.solid(5, 4, -1, 8, 8, 1); // skull
        p.solid(8, 3, 0, 9, 5, 0); // trunk
        p.socket(7, 6, -1);
        p.socket(7, 6, 1);
        // Four segments at z = ±1 share their endpoints. The tusk goes down from the skull to y =
        // 2, forward three blocks, then curls back up to y = 5 at dx = 14.
        for (int side = -1; side <= 1; side += 2) { // curved tusks
            p.line(8, 4, 10, 2, side);
            p.line(10, 2, 13, 2, side);
            p.line(13, 2, 14, 4, side);
            p.line(14, 4, 14, 5, side);
        }
        p.line(-5, 6, -8, 3, 0); // stump tail
        // The rod stops at y = 2, under the middle bone at y = 3 in column 0.
        p.rod(0, 0, 0, 2);
    }

    public static void sabertooth(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        for (int dx = -3; dx <= 3; dx++)
            p.bone(dx, 3, 0); // long low spine
        // The legs fill y 0..2 directly beneath the two ends of the spine at y = 3.
        for (int dx : new int[]{-3, 3}) { // short legs
            for (int dz : new int[]{-1, 1}) {
                p.boneY(dx, 0, dz);
                p.boneY(dx, 1, dz);
                p.boneY(dx, 2, dz);
            }
        }
        for (int dx = -2; dx <= 2; dx++) { // barrel
            p.boneZ(dx, 2, 1);
            p.boneZ(dx, 2, -1);
        }
        p.solid(4, 3, -1, 6, 4, 1); // head
        // The canines are two blocks deep, at y 2 and 1, hanging below the head slab that starts
        // at y = 3.
        p.tooth(6, 2, -1, true);
        p.tooth(6, 2, 1, true); // canines
        p.tooth(6, 1, -1, true);
        p.tooth(6, 1, 1, true);
        p.socket(5, 4, -1);
        p.socket(5, 4, 1);
        // n = 3 and round(1/3) = 0, round(2/3) = 1, so the cells are (-3,3), (-4,3), (-5,4),
        // (-6,4).
        p.line(-3, 3, -6, 4, 0); // tail
    }

    public static void raptor(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        // The spine is at y = 3 for dx -6..-3 and rises to y = 4 from dx = -2.
        for (int dx = -6; dx <= 2; dx++)
            p.bone(dx, 3 + (dx < -2 ? 0 : 1), 0); // tail and spine
        p.solid(-2, 3, -1, 0, 3, 1); // pelvis
        for (int side = -1; side <= 1; side += 2) { // bipedal leg
            // This segment is steep, giving (-1,3), (0,2), (0,1) as Y bones. The next one has
            // equal spans, so (0,1) and (-1,0) use X bones.
            p.line(-1, 3, 0, 1, side);
            p.line(0, 1, -1, 0, side);
            p.bone(-1, 0, side);
            p.bone(0, 0, side);
            p.bone(1, 0, side);
            p.tooth(2, 0, side, false);
            // These last two calls add a short two-bone limb at y = 3 in front of the torso on
            // each side.
            p.boneY(2, 3, side);
            p.bone(3, 3, side);
        }
        for (int dx = 1; dx <= 3; dx++)
            p.boneZ(dx, 3, 0); // torso
        // Equal spans give X bones at (2,4), (3,5), (4,6). The last cell is also the first cell of
        // the skull row.
        p.line(2, 4, 4, 6, 0); // neck
        p.solid(4, 6, 0, 6, 6, 0); // skull
        p.solid(4, 5, -1, 5, 5, 1);
        p.tooth(6, 5, 0, true);
        // This cell lies inside the skull row written just before it.
        p.socket(5, 6, 0);
        p.rod(-4, 0, 0, 3); // support rod
    }

    /**
     * Marine reptile skeleton of the given length: a spine following a sine wave,
     * fins, a forked tail and a toothed head at the +x end.
     */
    public static void swimmer(PaleoKit k, int ax, int ay, int az, int f, int length) {
        Pose p = new Pose(k, ax, ay, az, f);
        // Integer halving makes odd and even lengths alike: 20 and 21 both give half = 10 and 21
        // spine columns.
        int half = length / 2;
        double amp = 1.8;
        for (int dx = -half; dx <= half; dx++) {
            // The spine rises and falls in y. The amplitude of 1.8 rounds to at most 2, so lat is
            // always in -2..2.
            int lat = (int) Math.round(amp * Math.sin(dx * 0.42));
            p.bone(dx, lat, 0);
            // ribs along the middle of the body
            if (dx > -half + 6 && dx < half - 7 && dx % 2 == 0)
                for (int side = -1; side <= 1; side += 2) {
                    // Ribs run only for even dx strictly between -half + 6 and half - 7; with
                    // length 30 that is dx = -8..6. Each side forms a loop of Z bones at the spine
                    // height with Y bones hanging below it.
                    p.boneZ(dx, lat, side);
                    p.boneZ(dx, lat, 2 * side);
                    p.boneY(dx, lat - 1, 2 * side);
                    p.boneY(dx, lat - 2, side);
                }
            // vertical spines along the tail
            if (dx < -half + 6 && dx % 2 == 0) {
                // Only even columns left of -half + 6 get spines, e.g. -14, -12 and -10 when half
                // = 15; odd negative dx give -1 from %, not 0.
                p.boneY(dx, lat + 1, 0);
                p.boneY(dx, lat - 1, 0);
            }
        }
        // forked tail fluke
        int tl = (int) Math.round(amp * Math.sin(-half * 0.42));
        // tl is the spine height at the last column. Both fluke lines run back two blocks while
        // climbing or dropping three, so they are steep and use Y bones.
        p.line(-half, tl, -half - 2, tl + 3, 0);
        p.line(-half, tl, -half - 2, tl - 3, 0);
        // front and rear flipper pairs
        int fx = half - 9;
        // The front flipper is based at fx = half - 9. Integer i / 2 gives x steps 0, 1, 1, 2 and
        // drops one block in y at each of them, while z moves out from 2 to 5. The rear flipper
        // stays at the spine height minus one and reaches z = 4.
        for (int side = -1; side <= 1; side += 2) {
            for (int i = 1; i <= 4; i++)
                p.boneZ(fx + i / 2, (int) Math.round(amp * Math.sin(fx * 0.42)) - i / 2 - 1, side * (1 + i));
            for (int i = 1; i <= 3; i++)
                p.boneZ(-half + 12 + i / 2, (int) Math.round(amp * Math.sin((-half + 12) * 0.42)) - 1, side * (1 + i));
        }
        // head with jaws at the nose
        int hx = half, hl = (int) Math.round(amp * Math.sin(hx * 0.42));
        // hl is the spine height at the nose column. The skull is two blocks thick and ends at hx,
        // with the one-wide rostrum carrying on to hx + 4.
        p.solid(hx - 5, hl - 1, -1, hx, hl, 1);
        p.solid(hx + 1, hl - 1, 0, hx + 4, hl, 0); // rostrum
        for (int dx = hx - 3; dx <= hx + 4; dx++) { // conical teeth along both jaws
            // Every tooth points down, at y = hl - 2 just under the jaw, running from hx - 3 to
            // the rostrum tip.
            p.tooth(dx, hl - 2, -1, true);
            p.tooth(dx, hl - 2, 1, true);
        }
        p.socket(hx - 3, hl, -1);
        p.socket(hx - 3, hl, 1);
    }

    /** Triceratops skull with frill, horns and beak. */
    public static void tricSkull(PaleoKit k, int ax, int ay, int az, int f) {
        Pose p = new Pose(k, ax, ay, az, f);
        // The plate is one block thick at x = 0, seven wide and seven tall. The AIR writes that
        // follow punch 2-high holes at z -2, 0 and 2.
        p.solid(0, 0, -3, 0, 6, 3); // frill plate, upright behind the beak
        for (int dz = -2; dz <= 2; dz += 2)  { p.put(0, 2, dz, PaleoKit.AIR); p.put(0, 3, dz, PaleoKit.AIR); } // frill fenestrae
        for (int dz = -3; dz <= 3; dz++) p.bone(0, 7, dz); // frill edge
        p.solid(1, 1, -2, 6, 3, 2); // skull block
        p.solid(7, 0, -1, 9, 2, 1); // beak
        for (int side = -1; side <= 1; side += 2) { // brow horns rising & forward
            // The two lines per side leave from the same point (4,4). The first spans 5 by 3 and
            // the second 4 by 2, and both use X bones.
            p.line(4, 4, 9, 7, 2 * side);
            p.line(4, 4, 8, 6, 2 * side);
            // (4,3,±2) lies inside the skull block written earlier, so this call comes after that
            // fill.
            p.socket(4, 3, 2 * side); // eye socket
        }
        p.line(8, 3, 9, 4, 0); // nose horn
        p.tooth(6, 0, -1, true);  // beak teeth
        p.tooth(6, 0, 1, true);
    }

    /** Rex skeleton lying flat below the anchor, optionally with its skull. */
    public static void lyingRex(PaleoKit k, int ax, int ay, int az, int f, boolean withSkull) {
        Pose p = new Pose(k, ax, ay, az, f);
        for (int dx = -14; dx <= 9; dx++) {
            // The spine lies flat at y = -1. Even columns -12..-6 get one bone below it at y = -2.
            p.bone(dx, -1, 0);
            if (dx % 2 == 0 && dx >= -12 && dx <= -6)
                p.boneY(dx, -2, 0);
        }
        p.solid(-5, -1, -1, -3, -1, 1);
        for (int dx = 0; dx <= 6; dx += 2)
            for (int s = -1; s <= 1; s += 2) { // ribs
                // At each even dx from 0 to 6, the ribs form an arch over the spine: Y bones at
                // |z| = 1 and 4 on y = 0, and Z bones at |z| = 2 and 3 on y = 1.
                p.boneY(dx, 0, s);
                p.boneZ(dx, 1, 2 * s);
                p.boneZ(dx, 1, 3 * s);
                p.boneY(dx, 0, 4 * s);
            }
        for (int s = -1; s <= 1; s += 2) { // limbs lying flat beside the body
            for (int dx = -5; dx <= -2; dx++)
                p.bone(dx, -1, 3 * s);
            for (int dx = -2; dx <= 1; dx++)
                p.bone(dx, -1, 4 * s);
            for (int dx = 1; dx <= 3; dx++)
                p.bone(dx, -1, 5 * s);
            p.bone(6, -1, 2 * s);
            p.bone(7, -1, 3 * s);
        }
        // rexSkull spans dy 0..5, so from ay - 3 its jaw slab is at ay - 3 and its roof reaches ay
        // + 1 and ay + 2.
        if (withSkull)
            rexSkull(k, ax + f * 10, ay - 3, az, f);
    }
}
