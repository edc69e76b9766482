/*
 * Checks client-side visuals by reading what Host's client records instead of real pixels: colour
 * handler results, the blocks and items renderers report as drawn, particle lists and vertices,
 * and block quads. Covers grass tints, the sieve and ice ball renderers, the hot-spring fluid
 * layer, desert particles and plants set on terrain slabs. Tests that place blocks or add
 * particles undo them in finally blocks, because the level and client are shared between tests.
 */
package dev.jaltavik.newerageolosys.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.client.desert.FlyingDebrisParticle;
import dev.jaltavik.newerageolosys.client.desert.SandGrainParticle;
import dev.jaltavik.newerageolosys.client.desert.SandPuffParticle;
import dev.jaltavik.newerageolosys.client.desert.TumbleweedParticle;
import dev.jaltavik.newerageolosys.desert.DesertParticles;
import dev.jaltavik.newerageolosys.entity.IceBall;
import dev.jaltavik.newerageolosys.generator.TerrainSlabs;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModIce;
import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

class ClientVisualsTest {
    /**
     * MOTION_BLOCKING height is the first free block above the ground, so the result is the air
     * cell just over the surface.
     */
    private static BlockPos surface(Host host, int x, int z) {
        return new BlockPos(x, host.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    // Grass-coated blocks, tinted turf and grass slabs take the biome grass tint in the world and the fixed colour elsewhere and as items.
    @Test
    void grassCoveredBlocksAndItemsAreTinted() {
        Host host = Host.get();
        Minecraft mc = host.client;
        // The grass colour map value for temperature 0.5 and downfall 1.0, expected wherever no
        // level or position is given and for items.
        int fixed = GrassColor.get(0.5, 1.0);
        BlockPos pos = surface(host, 2, 2);
        String turf = SoilTurfBlock.TINTED.iterator().next();
        // One block from each tinted family: the first grass-covered block, the first tinted turf
        // and the grass block slab.
        List<Block> tinted = List.of(ModBlocks.grassCovered().values().iterator().next().get(), ModSoils.TURF.get(turf).get(),
                TerrainSlabs.SLABS.get("grass_block_slab").get());
        for (Block b : tinted) {
            BlockState s = b.defaultBlockState();
            // With a level and position, the tint must equal the biome average at that spot.
            assertEquals(BiomeColors.getAverageGrassColor(mc.level, pos), mc.blockColors.get(b).getColor(s, mc.level, pos, 0), b.toString());
            // With a null level and position, the handler falls back to the fixed colour.
            assertEquals(fixed, mc.blockColors.get(b).getColor(s, null, null, 0));
            assertEquals(fixed, mc.itemColors.get(b.asItem()).getColor(new ItemStack(b), 0));
        }
        // For every turf, a colour handler is registered exactly when its name is in TINTED.
        ModSoils.TURF.forEach((k, v) -> assertEquals(SoilTurfBlock.TINTED.contains(k), mc.blockColors.containsKey(v.get()), k));
    }

    // The sieve renderer draws its load as a shrinking block, the ice ball is drawn as its item, hot-spring water is translucent.
    @Test
    void sieveAndIceBallRenderersAndHotSpringLayer() throws Exception {
        Host host = Host.get();
        Minecraft mc = host.client;
        BlockPos sieve = surface(host, 4, 4);
        // Block entities are drawn within 4 chunks of the player: back to the spawn.
        host.player.moveTo(0.5, surface(host, 0, 0).getY(), 0.5);
        host.level.setBlock(sieve, ModBlocks.GEOLOGICAL_SIEVE.get().defaultBlockState(), Block.UPDATE_ALL);
        try {
            // Using one gravel on the sieve loads it with gravel.
            host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.GRAVEL));
            host.player.useItemOn(sieve, Direction.UP);
            List<BlockRenderDispatcher.Rendered> drawn = mc.getBlockRenderer().rendered;
            // The first frame starts the load animation, the 40 ms sleep lets wall-clock time
            // pass, and clearing the list leaves only the second frame's draws to search.
            mc.render(0, 0, 0);
            Thread.sleep(40);
            drawn.clear();
            mc.render(0, 0, 0);
            // Picks the draw whose origin sits 0.125 inside the sieve's corner on both x and z
            // (within 0.02); with a width of 0.75, that centres the load, 0.125 + 0.75 + 0.125 =
            // 1.
            BlockRenderDispatcher.Rendered r = drawn.stream().filter(d -> Math.abs(d.origin()[0] - sieve.getX() - 0.125f) < 0.02f
                    && Math.abs(d.origin()[2] - sieve.getZ() - 0.125f) < 0.02f).findFirst().orElseThrow();
            assertSame(Blocks.GRAVEL.defaultBlockState(), r.state());
            assertEquals(0.75f, r.scale()[0], 1e-6);
            // The height must be above 0 and below 0.25, so the load has started to shrink.
            assertTrue(r.scale()[1] > 0 && r.scale()[1] < 0.25f, "height " + r.scale()[1]);
        } finally {
            // The sieve is removed even when an assertion fails.
            host.level.removeBlock(sieve, false);
        }

        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModIce.ICE_BALL_ITEM.get()));
        // Using the ice ball item throws one; the last IceBall in the level's entity list is taken
        // as the new throw.
        host.player.useItem();
        List<?> balls = host.level.getEntities().stream().filter(e -> e instanceof IceBall).toList();
        IceBall ball = (IceBall) balls.get(balls.size() - 1);
        @SuppressWarnings("unchecked")
        EntityRendererProvider<IceBall> p = (EntityRendererProvider<IceBall>) mc.entityRenderers.get(ModIce.ICE_BALL.get());
        // A fresh renderer is built from the registered provider so its drawn list holds only this
        // call's output.
        ThrownItemRenderer<IceBall> renderer = (ThrownItemRenderer<IceBall>) p.create(new EntityRendererProvider.Context());
        // 0xF000F0 is the packed full-bright light value, so lighting does not affect the call.
        renderer.render(ball, 0, new com.mojang.blaze3d.vertex.PoseStack(), null, 0xF000F0);
        // The renderer must draw the ice ball item itself as the projectile.
        assertTrue(renderer.drawn.get(0).is(ModIce.ICE_BALL_ITEM.get()));
        ball.discard();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // Both the source and the flowing hot-spring fluid must be in the translucent layer.
        assertSame(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ModThermal.SOURCE.get()));
        assertSame(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ModThermal.FLOWING.get()));
    }

    // Each desert particle type is made by its provider with a sprite of its own and drawn.
    @Test
    void desertParticlesAreMadeAndDrawn() {
        Host host = Host.get();
        Minecraft mc = host.client;
        List<Particle> made = new ArrayList<>();
        // Maps each desert particle type to the class its provider must create.
        Map<DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType>, Class<?>> types = Map.of(DesertParticles.SAND_GRAIN, SandGrainParticle.class,
                DesertParticles.SAND_PUFF, SandPuffParticle.class, DesertParticles.TUMBLEWEED, TumbleweedParticle.class,
                DesertParticles.DESERT_DEBRIS, FlyingDebrisParticle.class);
        try {
            types.forEach((type, cls) -> {
                // The size before adding shows that exactly one particle was added.
                int before = mc.particleEngine.particles.size();
                mc.level.addParticle(type.get(), host.player.getX() + 2, host.player.getY() + 2, host.player.getZ(), 0.1, 0, 0);
                // The new particle is taken from the end of the engine's list.
                Particle p = mc.particleEngine.particles.get(mc.particleEngine.particles.size() - 1);
                assertEquals(before + 1, mc.particleEngine.particles.size());
                assertInstanceOf(cls, p);
                // The sprite path must start with the particle type's id path, so each type draws
                // its own texture.
                String sprite = ((TextureSheetParticle) p).getSprite().name().getPath();
                assertTrue(sprite.startsWith(type.getId().getPath()), sprite);
                made.add(p);
            });
            mc.render(0, 0, 0);
            // Four particles of four vertices each give at least 16 vertices in one frame.
            assertTrue(mc.particleVertices.size() >= 16);
        } finally {
            // The test particles are taken out of the shared engine even on failure.
            mc.particleEngine.particles.removeAll(made);
        }
    }

    // A plant is drawn half a block lower on a bottom terrain slab, and not on a full block.
    @Test
    void plantsOnBottomSlabsAreLowered() {
        Host host = Host.get();
        Minecraft mc = host.client;
        // The player goes back to spawn so the blocks near (-4, -4) are drawn.
        host.player.moveTo(0.5, surface(host, 0, 0).getY(), 0.5);
        BlockPos slab = surface(host, -4, -4), full = surface(host, -4, -2);
        BlockState flower = Blocks.DANDELION.defaultBlockState();
        // A bottom grass slab on the surface at (-4, -4), beside a full dirt block at (-4, -2) for
        // comparison.
        host.level.setBlock(slab, TerrainSlabs.SLABS.get("grass_block_slab").get().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM), Block.UPDATE_ALL);
        host.level.setBlock(full, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        try {
            host.level.setBlock(slab.above(), flower, Block.UPDATE_ALL);
            host.level.setBlock(full.above(), flower, Block.UPDATE_ALL);
            mc.render(0, 0, 0);
            // The flower on the slab must start exactly 0.5 lower than the one on the full block.
            assertEquals(y(mc, full.above()) - 0.5f, y(mc, slab.above()), 1e-6);
        } finally {
            // Flowers are removed before the blocks under them.
            for (BlockPos p : List.of(slab.above(), full.above(), slab, full)) host.level.removeBlock(p, false);
        }
    }

    private static float y(Minecraft mc, BlockPos pos) {
        // Vertex data holds floats as int bits; index 1 is the y of the first vertex of the first
        // quad at that position.
        return Float.intBitsToFloat(mc.blockQuads.get(pos).get(0).getVertices()[1]);
    }
}
