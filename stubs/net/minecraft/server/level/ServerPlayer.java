// Stand-in for Minecraft's ServerPlayer (the host is not available here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The server's side of a player. It keeps the system messages it was sent ({@link #getReceivedMessages}),
 * its advancement progress, and offers the host the actions a client would ask for: {@link #useItemOn},
 * {@link #useItem} and {@link #breakBlock}.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<Component> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        received.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    /** Every message the player was sent, chat and action bar alike, oldest first. */
    public List<Component> getReceivedMessages() {
        return received;
    }

    /**
     * Made anew after the old player's death: it takes over the old one's id and advancement progress, then
     * PlayerEvent.Clone is posted for mods to copy what they keep.
     */
    public void restoreFrom(ServerPlayer that) {
        setUUID(that.getUUID());
        advancements = that.advancements;
        advancements.setPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that));
    }

    /** NeoForge: opens the menu and writes the extra data the client side would be built from. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        OptionalInt id = openMenu(provider);
        if (id.isPresent()) extraData.accept(new RegistryFriendlyByteBuf());
        return id;
    }

    // ---- host actions ----

    /**
     * Right-click on a block face with each hand in turn, as the game does: RightClickBlock, then the
     * block's useItemOn, then (main hand, when passed on) its useWithoutItem, then the item's useOn.
     */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos));
            if (event.isCanceled()) return event.getCancellationResult().result();
            ItemStack stack = getItemInHand(hand);
            BlockState state = level().getBlockState(pos);
            boolean skipBlock = isShiftKeyDown() && (!getMainHandItem().isEmpty() || !getOffhandItem().isEmpty());
            if (!skipBlock) {
                ItemInteractionResult r = state.useItemOn(stack, level(), this, hand, hit);
                if (r.consumesAction()) return r.result();
                if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                    InteractionResult r2 = state.useWithoutItem(level(), this, hit);
                    if (r2.consumesAction()) return r2;
                }
            }
            if (!stack.isEmpty()) {
                InteractionResult r3 = stack.getItem().useOn(new UseOnContext(this, hand, hit));
                if (r3.consumesAction()) return r3;
            }
        }
        return InteractionResult.PASS;
    }

    /** Right-click in the air with each hand in turn: the held item's use. */
    public InteractionResult useItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.isEmpty()) continue;
            InteractionResultHolder<ItemStack> r = stack.getItem().use(level(), this, hand);
            if (r.getObject() != stack) setItemInHand(hand, r.getObject());
            if (r.getResult() != InteractionResult.PASS) return r.getResult();
        }
        return InteractionResult.PASS;
    }

    /**
     * Breaks the block as a survival (or creative) player: BreakEvent (may cancel), removal, then, when
     * not creative, one use of the tool and the block's playerDestroy (drops) if the tool may harvest it.
     */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, this)).isCanceled()) return false;
        BlockEntity be = level().getBlockEntity(pos);
        if (!level().setBlock(pos, state.getFluidState().createLegacyBlock(), 3)) return false;
        if (isCreative()) return true;
        ItemStack tool = getMainHandItem();
        ItemStack used = tool.copy();
        boolean canHarvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        tool.hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
        if (canHarvest) state.getBlock().playerDestroy(level(), this, pos, state, be, used);
        return true;
    }
}
