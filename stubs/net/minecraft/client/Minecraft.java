// Stand-in for Minecraft's client (the host is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The game client, one per process. Nothing is shown: {@link #render} posts the view events, keeps
 * their results (fog, camera angles), records what the blocks, screen, block entities, entities and
 * particles draw, and returns the screen's {@link GuiGraphics}. The host sets {@link #level} and
 * {@link #player} (see {@link #joinWorld}), posts the registration events
 * ({@link #postRegistrationEvents}) and calls {@link #tick} once per game tick.
 */
public class Minecraft {
    /** The model baked for every block state: one face, the block's top. */
    private static final BakedModel PLAIN_MODEL = plainModel();

    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    public final Map<Block, BlockColor> blockColors = new HashMap<>();
    public final Map<Item, ItemColor> itemColors = new HashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new HashMap<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();
    private final Map<Object, Object> renderers = new HashMap<>();
    private final Map<BlockState, BakedModel> blockModels = new IdentityHashMap<>();
    public ClientLevel level;
    public Player player;
    public Screen screen;
    /** The GUI size screens are laid out in (a 854 x 480 window at GUI scale 2). */
    public int guiWidth = 427, guiHeight = 240;
    /** The fog of the last frame, after the view events. */
    public float fogStart, fogEnd;
    public FogShape fogShape = FogShape.CYLINDER;
    public final float[] fogColor = new float[3];
    /** The quads the blocks within 16 of the camera drew in the last frame, by position (block space). */
    public final Map<BlockPos, List<BakedQuad>> blockQuads = new HashMap<>();
    /** The particle vertices handed over in the last frame, as x, y, z, r, g, b, a. */
    public final List<float[]> particleVertices = new ArrayList<>();

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    private static BakedModel plainModel() {
        int[] v = new int[32];
        float[][] corners = {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
        for (int i = 0; i < 4; i++) {
            for (int c = 0; c < 3; c++) v[i * 8 + c] = Float.floatToRawIntBits(corners[i][c]);
        }
        List<BakedQuad> quads = List.of(new BakedQuad(v, -1, Direction.UP, null, true));
        return (state, side, rand) -> side == null ? quads : List.of();
    }

    /**
     * Posts the client registration events on the mod bus, bakes the plain model for every block
     * state, posts ModelEvent.ModifyBakingResult with them and keeps each state's (changed) model.
     */
    public void postRegistrationEvents(IEventBus modBus) {
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        Map<BlockState, ModelResourceLocation> ids = new IdentityHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                ids.put(state, BlockModelShaper.stateToModelLocation(state));
                models.put(ids.get(state), PLAIN_MODEL);
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        ids.forEach((state, id) -> blockModels.put(state, models.get(id)));
    }

    public void joinWorld(ClientLevel level, Player player) {
        this.level = level;
        this.player = player;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    /** Shows the screen (laid out for the GUI size), or none. */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** Shows the screen registered for the player's open menu (the same menu object the server uses). */
    public void openMenuScreen(Component title) {
        setScreen(MenuScreens.create(player.containerMenu, player.getInventory(), title));
    }

    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.resize(this, width, height);
    }

    /** A single-player game pauses while a pausing screen is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** One client tick: the camera follows the player, ClientTickEvent.Pre, the screen's tick, particles (unless paused), ClientTickEvent.Post. */
    public void tick() {
        if (level != null && player != null) setupCamera();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (!isPaused() && level != null) {
            particleEngine.tick();
            if (player != null) animateTicks();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The camera goes to the player's eyes, looking where the player looks. */
    private Camera setupCamera() {
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(level, new Vec3(player.getX(), player.getEyeY(), player.getZ()), player.getXRot(), player.getYRot());
        return camera;
    }

    /** Blocks show their client effects (animateTick) at 600 random spots within 16 blocks of the player. */
    private void animateTicks() {
        BlockPos at = player.blockPosition();
        RandomSource r = level.random;
        for (int i = 0; i < 600; i++) {
            BlockPos p = at.offset(r.nextInt(32) - 16, r.nextInt(32) - 16, r.nextInt(32) - 16);
            if (level.hasChunkAt(p) && !level.isOutsideBuildHeight(p)) level.getBlockState(p).animateTick(level, p, r);
        }
    }

    /**
     * One frame. In a world: the camera is set up, the camera-angle, fog-colour and
     * fog events are posted (fog from 12 chunks of view, used as changed only when RenderFog is
     * cancelled), blocks within 16 give the quads of their models, block entities and entities
     * within 4 chunks go to their renderers and particles hand over their vertices. Then the
     * screen, if any, draws into the returned graphics.
     */
    public GuiGraphics render(int mouseX, int mouseY, float partialTick) {
        if (level != null && player != null) {
            Camera camera = setupCamera();
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.yaw, camera.pitch, 0));
            camera.yaw = angles.getYaw();
            camera.pitch = angles.getPitch();
            camera.roll = angles.getRoll();
            ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeFogColor(camera, partialTick, 0.75F, 0.85F, 1.0F));
            fogColor[0] = color.getRed();
            fogColor[1] = color.getGreen();
            fogColor[2] = color.getBlue();
            float far = 192;
            ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN,
                    camera.getFluidInCamera(), camera, partialTick, far * 0.9F, far, FogShape.CYLINDER));
            fogStart = fog.isCanceled() ? fog.getNearPlaneDistance() : far * 0.9F;
            fogEnd = fog.isCanceled() ? fog.getFarPlaneDistance() : far;
            fogShape = fog.isCanceled() ? fog.getFogShape() : FogShape.CYLINDER;
            renderWorld(camera, partialTick);
        }
        GuiGraphics g = new GuiGraphics();
        if (screen != null) screen.render(g, mouseX, mouseY, partialTick);
        return g;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderWorld(Camera camera, float partialTick) {
        VertexConsumer none = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                return this;
            }
        };
        MultiBufferSource buffers = type -> none;
        blockQuads.clear();
        RandomSource random = RandomSource.create();
        BlockPos at = BlockPos.containing(camera.getPosition());
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-16, -16, -16), at.offset(16, 16, 16))) {
            if (!level.hasChunkAt(p) || level.isOutsideBuildHeight(p)) continue;
            BlockState state = level.getBlockState(p);
            if (state.isAir()) continue;
            BakedModel model = blockModels.get(state);
            ModelData data = model.getModelData(level, p, state, ModelData.EMPTY);
            blockQuads.put(p.immutable(), model.getQuads(state, null, random, data, null));
        }
        int cx = (int) Math.floor(camera.getPosition().x) >> 4, cz = (int) Math.floor(camera.getPosition().z) >> 4;
        for (int x = cx - 4; x <= cx + 4; x++) {
            for (int z = cz - 4; z <= cz + 4; z++) {
                if (!level.hasChunk(x, z)) continue;
                for (BlockEntity be : level.getChunk(x, z).blockEntityList()) {
                    BlockEntityRendererProvider p = blockEntityRenderers.get(be.getType());
                    if (p == null) continue;
                    BlockEntityRenderer r = (BlockEntityRenderer) renderers.computeIfAbsent(p,
                            k -> p.create(new BlockEntityRendererProvider.Context()));
                    PoseStack pose = new PoseStack();
                    pose.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
                    r.render(be, partialTick, pose, buffers, 0xF000F0, 0);
                }
            }
        }
        for (Entity e : level.getEntities()) {
            EntityRendererProvider p = entityRenderers.get(e.getType());
            if (p == null || e.distanceToSqr(camera.getPosition().x, camera.getPosition().y, camera.getPosition().z) > 64 * 64) continue;
            EntityRenderer r = (EntityRenderer) renderers.computeIfAbsent(p, k -> p.create(new EntityRendererProvider.Context()));
            PoseStack pose = new PoseStack();
            pose.translate(e.getX(), e.getY(), e.getZ());
            r.render(e, partialTick, pose, buffers, 0xF000F0);
        }
        particleVertices.clear();
        particleEngine.render(new VertexConsumer() {
            private float[] last;

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                last = new float[] {x, y, z, 1, 1, 1, 1};
                particleVertices.add(last);
                return this;
            }

            @Override
            public VertexConsumer setColor(float r, float g, float b, float a) {
                last[3] = r;
                last[4] = g;
                last[5] = b;
                last[6] = a;
                return this;
            }
        }, camera, partialTick);
    }
}
