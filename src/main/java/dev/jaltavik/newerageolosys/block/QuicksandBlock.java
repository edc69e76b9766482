package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.desert.QuicksandRules;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Arena movediza: los seres vivos la atraviesan y se hunden (reglas en
 * QuicksandRules); las demás entidades chocan con su superficie. Los mobs
 * no la usan como camino y se recoge con balde.
 */
public class QuicksandBlock extends Block implements BucketPickup {
    /** Parámetros de hundimiento de una variante. */
    public record Variant(double sinkBase, double sinkMoveMul, double hUpright,
                          double hLying, double floatFraction, double rise) {
        public static final Variant SAND = new Variant(0.006, 3.5, 0.5, 0.7, 0.55, 0.03);
        public static final Variant MUD  = new Variant(0.01, 4.0, 0.35, 0.5, 0.75, 0.018);
    }

    /**
     * The surface is 14/16 of a block tall, so items and other non-living entities rest slightly
     * sunk in.
     */
    private static final VoxelShape SURFACE = Shapes.box(0, 0, 0, 1, 0.875, 1);

    private final Variant variant;
    private final Supplier<Item> bucket;

    public QuicksandBlock(Variant variant, Supplier<Item> bucket, BlockBehaviour.Properties props) {
        super(props);
        this.variant = variant;
        this.bucket = bucket;
    }

    public Variant variant() {
        return variant;
    }

    /** Las entidades no vivas chocan a 87.5% de altura; los seres vivos
     * (y los contextos sin entidad) no tienen colisión y se hunden. */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext ctx) {
        if (ctx instanceof EntityCollisionContext ec && ec.getEntity() != null
                && !(ec.getEntity() instanceof LivingEntity)) {
            return SURFACE;
        }
        return Shapes.empty();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only living entities sink. Anything else stands on SURFACE.
        if (entity instanceof LivingEntity living) {
            QuicksandRules.apply(this, state, level, pos, living);
        }
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs never plan paths through this block, for any kind of path.
        return false;
    }

    /** Se recoge con balde: deja aire y muestra el efecto de romper. */
    @Override
    public ItemStack pickupBlock(@Nullable Player player,
                                 LevelAccessor level, BlockPos pos, BlockState state) {
        // Flag 11 updates neighbours, notifies clients and redraws at once.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        if (!level.isClientSide()) {
            // Level event 2001 plays the break particles and sound for this state. It is sent only
            // from the server, which passes it on to clients.
            level.levelEvent(2001, pos, Block.getId(state));
        }
        // The bucket item is resolved on each pickup, not when the block is built.
        return new ItemStack(bucket.get());
    }

    @Override
    public Optional<SoundEvent> getPickupSound() {
        return Optional.of(SoundEvents.BUCKET_FILL_POWDER_SNOW);
    }
}
