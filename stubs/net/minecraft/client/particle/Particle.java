// Stand-in for Minecraft's Particle (the host is not available here).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

/**
 * A client-only moving point with a box: each tick it ages, falls by 0.04 x gravity, moves by its
 * velocity (stopped by block collision shapes when hasPhysics) and is slowed by friction.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z, xo, yo, zo, xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;
    protected float bbWidth = 0.2F, bbHeight = 0.2F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public abstract ParticleRenderType getRenderType();

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        // This stub applies only friction, unlike Minecraft, which also multiplies xd and zd by
        // 0.7 while onGround.
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public void move(double dx, double dy, double dz) {
        double ody = dy, odx = dx, odz = dz;
        // This stub clips every move while hasPhysics, unlike Minecraft, which skips collision
        // when the squared move length reaches 100 squared.
        if (hasPhysics) {
            AABB box = getBoundingBox();
            dy = clip(box, 1, dy);
            box = box.move(0, dy, 0);
            dx = clip(box, 0, dx);
            box = box.move(dx, 0, 0);
            dz = clip(box, 2, dz);
        }
        setPos(x + dx, y + dy, z + dz);
        onGround = ody != dy && ody < 0;
        if (odx != dx) xd = 0;
        if (ody != dy) yd = 0;
        if (odz != dz) zd = 0;
    }

    /** How far the box may move along the axis (0 x, 1 y, 2 z) before it meets a block's shape. */
    private double clip(AABB box, int axis, double d) {
        if (d == 0) return 0;
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        double[] sweptLo = lo.clone(), sweptHi = hi.clone();
        if (d > 0) sweptHi[axis] += d;
        else sweptLo[axis] += d;
        for (int bx = (int) Math.floor(sweptLo[0]); bx <= (int) Math.floor(sweptHi[0]); bx++)
            for (int by = (int) Math.floor(sweptLo[1]); by <= (int) Math.floor(sweptHi[1]); by++)
                for (int bz = (int) Math.floor(sweptLo[2]); bz <= (int) Math.floor(sweptHi[2]); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    for (AABB s : level.getBlockState(p).getCollisionShape(level, p).toAabbs()) {
                        double[] sl = {s.minX + bx, s.minY + by, s.minZ + bz}, sh = {s.maxX + bx, s.maxY + by, s.maxZ + bz};
                        boolean overlaps = true;
                        for (int a = 0; a < 3; a++) {
                            if (a != axis && (sh[a] <= lo[a] + 1e-7 || sl[a] >= hi[a] - 1e-7)) overlaps = false;
                        }
                        if (!overlaps) continue;
                        if (d > 0 && sl[axis] >= hi[axis] - 1e-7) d = Math.min(d, sl[axis] - hi[axis]);
                        else if (d < 0 && sh[axis] <= lo[axis] + 1e-7) d = Math.max(d, sh[axis] - lo[axis]);
                    }
                }
        return d;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    public AABB getBoundingBox() {
        return new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2);
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getAge() {
        return age;
    }

}
