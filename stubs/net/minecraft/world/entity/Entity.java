// Stand-in for Minecraft's Entity (the host is not available here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Something in a level with a position, a box and a motion. {@link #tick()} (run by the level's tick loop)
 * posts EntityTickEvent.Pre, moves by the motion with gravity and block collisions, lets the blocks its
 * box overlaps act on it ({@code entityInside}), then posts EntityTickEvent.Post.
 */
public abstract class Entity {
    private static int nextId;

    /**
     * Minecraft has more removal reasons, such as unloading and changing dimension, which do not
     * exist here.
     */
    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private final int id = ++nextId;
    private Level level;
    private UUID uuid;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public float fallDistance;
    public int tickCount;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int ticksFrozen;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(level.random.nextLong(), level.random.nextLong());
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    /** The sound channel the entity's own sounds play on. */
    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** NeoForge: data of mods, kept with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Reads the entity from saved data: its position ("Pos"), then what its own kind keeps. */
    public void load(CompoundTag tag) {
        // Only Pos is read here; Minecraft's load also restores motion, rotation, UUID, fall
        // distance, fire ticks and more.
        ListTag pos = tag.getList("Pos");
        if (pos.size() == 3) moveTo(Double.parseDouble(pos.get(0).getAsString()), Double.parseDouble(pos.get(1).getAsString()),
                Double.parseDouble(pos.get(2).getAsString()));
        readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    // ---- position and motion ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 v) {
        setPos(v.x, v.y, v.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here; Minecraft blends the previous and current rotation by it
        // before building the vector.
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
        hasImpulse = true;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.x, e.y, e.z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    /** Downward acceleration per tick; none unless a kind of entity says so. */
    public double getGravity() {
        return 0.0;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- fluids and fire ----

    public boolean isInWater() {
        return fluidHeight(f -> f.is(FluidTags.WATER)) > 0.0;
    }

    public boolean isInLava() {
        return fluidHeight(f -> f.is(FluidTags.LAVA)) > 0.0;
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(getEyePosition())).is(FluidTags.WATER);
    }

    /** NeoForge: how deep the entity stands in fluid of the type, 0 when not in it. */
    public double getFluidTypeHeight(FluidType fluidType) {
        return fluidHeight(f -> f.getFluidType() == fluidType);
    }

    /** How far above the box's bottom the fluids of the kind in the box reach; 0 when none. */
    private double fluidHeight(Predicate<FluidState> kind) {
        AABB box = getBoundingBox().inflate(-0.001);
        double h = 0.0;
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            FluidState f = level.getFluidState(p);
            if (!f.isEmpty() && kind.test(f)) h = Math.max(h, p.getY() + f.getHeight(level, p) - box.minY);
        }
        return h;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    // ---- damage, life ----

    /** Plain entities take no damage; living ones do. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return removalReason == null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        stopRiding();
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Drops the item as an item entity at the entity's feet. */
    public ItemEntity spawnAtLocation(ItemLike item) {
        ItemEntity e = new ItemEntity(level, x, y, z, new ItemStack(item));
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
        return e;
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle, boolean force) {
        // Here an entity already riding something cannot mount another, and force is ignored;
        // Minecraft dismounts it first and, without force, asks both entities whether the ride is
        // allowed.
        if (vehicle == this || vehicle.isRemoved() || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    // ---- ticking ----

    public void tick() {
        // The tick events are posted by tick itself here; in NeoForge the level posts them around
        // the entity's tick.
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this)).isCanceled()) return;
        baseTick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
    }

    /** One tick of the entity's own life: motion, fire, then the blocks it is in. */
    protected void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
        if (vehicle != null) {
            setPos(vehicle.x, vehicle.y + vehicle.getBbHeight(), vehicle.z);
        } else {
            // Every entity here falls and slows with a fixed drag of 0.6 on the ground and 0.98 in
            // the air; Minecraft leaves motion to each kind's own tick and takes ground drag from
            // the friction of the block below.
            if (!noGravity) deltaMovement = deltaMovement.add(0.0, -getGravity(), 0.0);
            move(deltaMovement);
            double drag = onGround ? 0.6 : 0.98;
            deltaMovement = deltaMovement.multiply(drag, 0.98, drag);
        }
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (isInWater()) clearFire();
        checkInsideBlocks();
    }

    /** Moves by d, stopped by the collision boxes of blocks in the way (Y first, then X, then Z). */
    public void move(Vec3 d) {
        AABB box = getBoundingBox();
        List<AABB> obstacles = collisions(box.expandTowards(d));
        double dy = d.y;
        for (AABB o : obstacles) dy = clip(box, o, 1, dy);
        box = box.move(0.0, dy, 0.0);
        // X is always clipped before Z here; Minecraft clips Z first when the motion along Z is
        // larger, and also lets entities step up low ledges, which this stub never does.
        double dx = d.x;
        for (AABB o : obstacles) dx = clip(box, o, 0, dx);
        box = box.move(dx, 0.0, 0.0);
        double dz = d.z;
        for (AABB o : obstacles) dz = clip(box, o, 2, dz);
        setPos(x + dx, y + dy, z + dz);
        horizontalCollision = dx != d.x || dz != d.z;
        verticalCollision = dy != d.y;
        onGround = d.y < 0.0 && dy != d.y;
        if (horizontalCollision) deltaMovement = new Vec3(dx != d.x ? 0.0 : deltaMovement.x, deltaMovement.y, dz != d.z ? 0.0 : deltaMovement.z);
        if (verticalCollision) deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
        if (onGround) {
            BlockPos below = BlockPos.containing(x, y - 0.2, z);
            BlockState s = level.getBlockState(below);
            if (fallDistance > 0.0F) s.getBlock().fallOn(level, s, below, this, fallDistance);
            // Standing or walking on a block steps on it (the landing above may have broken it).
            s = level.getBlockState(below);
            if (!isRemoved()) s.getBlock().stepOn(level, below, s, this);
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    /** Landing after a fall; plain entities take no damage. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    private List<AABB> collisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        CollisionContext ctx = CollisionContext.of(this);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY - 1, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            VoxelShape shape = level.getBlockState(p).getCollisionShape(level, p, ctx);
            for (AABB b : shape.toAabbs()) out.add(b.move(p));
        }
        return out;
    }

    private static double clip(AABB box, AABB o, int axis, double d) {
        double[] a = {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
        double[] b = {o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (b[i + 3] <= a[i] + 1.0E-7 || b[i] >= a[i + 3] - 1.0E-7)) return d;
        }
        if (d > 0.0 && b[axis] >= a[axis + 3] - 1.0E-7) d = Math.min(d, b[axis] - a[axis + 3]);
        else if (d < 0.0 && b[axis + 3] <= a[axis] + 1.0E-7) d = Math.max(d, b[axis + 3] - a[axis]);
        return d;
    }

    /** Each block the box overlaps acts on the entity. */
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().inflate(-1.0E-7);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (isRemoved()) return;
            BlockState s = level.getBlockState(p);
            s.entityInside(level, p.immutable(), this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " " + x + "," + y + "," + z + "]";
    }
}
