/*
 * Client-dist handlers that NeoForge attaches to the mod bus automatically and calls once, each
 * when its registration event fires. Both colour handlers rebuild the same block list from three
 * sources: grass-covered blocks, turf entries whose key is in SoilTurfBlock.TINTED, and terrain
 * slabs named in TerrainSlabs.TINTED. A block added to one list must also be added to the other,
 * or it will tint in the world but not in hand, or the reverse. The renderer and screen handlers
 * bind registered types to their client classes by reading registry holders with get().
 */
package dev.jaltavik.newerageolosys;

import dev.jaltavik.newerageolosys.registry.ModBlocks;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Client-only mod bus subscribers: biome grass tint, renderers and menu screens.
 */
@EventBusSubscriber(modid = NewEraGeolosys.MOD_ID, bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class NewEraGeolosysClient {

        /**
         * All handlers are static, so no instance is ever needed.
         */
        private NewEraGeolosysClient() {}

        // Biome tint for every grass-coated block so it blends with
        // neighbouring grass; falls back to a fixed grass colour without a
        // level or position.
        @SubscribeEvent
        public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
                // Duplicates are not removed; the list is only turned into the varargs array
                // passed to one register call.
                java.util.List<net.minecraft.world.level.block.Block> tinted =
                        new java.util.ArrayList<>();
                // get() resolves each deferred holder, which works here because block registration
                // has already happened when client colour events fire.
                ModBlocks.grassCovered().values().forEach(b -> tinted.add(b.get()));
                // Only turf blocks whose map key is in SoilTurfBlock.TINTED are tinted; other turf
                // entries keep their texture colour.
                dev.jaltavik.newerageolosys.registry.ModSoils.TURF
                        .entrySet().stream()
                        .filter(e -> dev.jaltavik.newerageolosys.block
                                .SoilTurfBlock.TINTED.contains(e.getKey()))
                        .forEach(e -> tinted.add(e.getValue().get()));
                // Terrain slabs listed in TINTED take the grass tint too.
                dev.jaltavik.newerageolosys.generator.TerrainSlabs.TINTED
                        .forEach(n -> tinted.add(
                                dev.jaltavik.newerageolosys.generator.TerrainSlabs
                                        .SLABS.get(n).get()));
                // The event's register method takes a Block varargs, hence the conversion.
                net.minecraft.world.level.block.Block[] blocks =
                        tinted.toArray(net.minecraft.world.level.block.Block[]::new);
                // The tint index is ignored, so every tinted face of these blocks gets the same
                // grass colour.
                event.register((state, level, pos, tintIndex) -> {
                        // Level and position can be absent when the colour is asked for outside a
                        // placed block; then the biome cannot be sampled.
                        if (level != null && pos != null) {
                                return net.minecraft.client.renderer.BiomeColors
                                        .getAverageGrassColor(level, pos);
                        }
                        // Fixed lookup in the vanilla grass colour map at temperature 0.5 and
                        // downfall 1.0.
                        return net.minecraft.world.level.GrassColor.get(0.5, 1.0);
                }, blocks);
        }

        // Sieve block entity renderer + ice ball renderer.
        @SubscribeEvent
        public static void registerRenderers(
                net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
                // The sieve block entity type is paired with SieveRenderer, built by its
                // constructor reference for each renderer context.
                event.registerBlockEntityRenderer(
                        dev.jaltavik.newerageolosys.registry.ModSieve.SIEVE_BE.get(),
                        dev.jaltavik.newerageolosys.client.SieveRenderer::new);
                // The ice ball is drawn with the vanilla thrown-item renderer, the one used for
                // thrown items such as snowballs.
                event.registerEntityRenderer(
                        dev.jaltavik.newerageolosys.registry.ModIce.ICE_BALL.get(),
                        net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        }

        // Atlas menu screen.
        @SubscribeEvent
        public static void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
                // The factory receives the menu with its declared type, AtlasMenu.
                event.register(dev.jaltavik.newerageolosys.registry.ModAtlas.ATLAS_MENU.get(),
                        (menu, inventory, title) -> new dev.jaltavik.newerageolosys.client.AtlasScreen(
                                menu, inventory, title));
        }

        // Item-mode (inventory/hand) tint for the same blocks.
        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
                // Same three sources as in registerBlockColors, so world and item tints cover the
                // same blocks.
                java.util.List<net.minecraft.world.level.block.Block> tinted =
                        new java.util.ArrayList<>();
                ModBlocks.grassCovered().values().forEach(b -> tinted.add(b.get()));
                dev.jaltavik.newerageolosys.registry.ModSoils.TURF
                        .entrySet().stream()
                        .filter(e -> dev.jaltavik.newerageolosys.block
                                .SoilTurfBlock.TINTED.contains(e.getKey()))
                        .forEach(e -> tinted.add(e.getValue().get()));
                dev.jaltavik.newerageolosys.generator.TerrainSlabs.TINTED
                        .forEach(n -> tinted.add(
                                dev.jaltavik.newerageolosys.generator.TerrainSlabs
                                        .SLABS.get(n).get()));
                net.minecraft.world.level.block.Block[] blocks =
                        tinted.toArray(net.minecraft.world.level.block.Block[]::new);
                // Item stacks have no level or position, so they always take the fixed colour from
                // the block handler's fallback, not a biome tint.
                event.register((stack, tintIndex) -> net.minecraft.world.level.GrassColor.get(0.5, 1.0),
                        blocks);
        }
}
