/*
 * Entry point that the mod loader constructs with the mod event bus and container, and whose
 * constructor wires up the whole mod in a fixed order. It registers config, depth-band worldgen
 * and client setup first, then runs the registry bootstrap calls, then attaches each deferred
 * register to the mod bus. Game-time handlers are subscribed to the NeoForge event bus, with the
 * debug commands left out in production, and a final helper object receives the same mod bus. Two
 * creative tabs are declared as static suppliers on this class's own tab register.
 */
package dev.jaltavik.newerageolosys;

import dev.jaltavik.newerageolosys.caves.CaveMobs;
import dev.jaltavik.newerageolosys.command.CaveLocateCommand;
import dev.jaltavik.newerageolosys.command.DebugGeoLocateCommand;
import dev.jaltavik.newerageolosys.command.DebugSpawnCommand;
import dev.jaltavik.newerageolosys.command.VolcanoLocateCommand;
import dev.jaltavik.newerageolosys.event.AquamarineAura;
import dev.jaltavik.newerageolosys.generator.ore.LooseSedimentOreDrops;
import dev.jaltavik.newerageolosys.registry.ModAlloys;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModChisel;
import dev.jaltavik.newerageolosys.registry.ModCoking;
import dev.jaltavik.newerageolosys.registry.ModFluids;
import dev.jaltavik.newerageolosys.registry.ModFurnaces;
import dev.jaltavik.newerageolosys.registry.ModGeoBlocks;
import dev.jaltavik.newerageolosys.registry.ModGeoFeatures;
import dev.jaltavik.newerageolosys.registry.ModOres;
import dev.jaltavik.newerageolosys.registry.ModPaleo;
import dev.jaltavik.newerageolosys.registry.ModSalting;
import dev.jaltavik.newerageolosys.registry.ModWorldgen;
import dev.jaltavik.newerageolosys.thermal.HealingWaterEffects;
import dev.jaltavik.newerageolosys.thermal.HotSpringEffects;
import dev.jaltavik.newerageolosys.volcano.EruptionSystem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(NewEraGeolosys.MOD_ID)
public final class NewEraGeolosys {
    public static final String MOD_ID = "newerageolosys";
    public static final String MOD_NAME = "NewEraGeolosys";

    /**
     * Holds the tab suppliers below; a tab object is built, and its icon lambda can resolve
     * ModBlocks or ModOres entries, only when the register fires on an event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    // Stone blocks tab.
    public static final Supplier<CreativeModeTab> MAIN_TAB = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MOD_ID + ".main"))
                    .icon(() -> new ItemStack(ModBlocks.getStone("gabbro").stone().get()))
                    .displayItems((parameters, output) -> ModBlocks.addCreativeItems(output))
                    .build());

    // Ores tab.
    public static final Supplier<CreativeModeTab> ORES_TAB = CREATIVE_TABS.register("ores",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MOD_ID + ".ores"))
                    .icon(() -> new ItemStack(ModOres.ORES.get("gabbro_iron_ore").get()))
                    .displayItems((parameters, output) -> ModOres.addCreativeItems(output))
                    .build());

    /**
     * Runs once at mod construction, before the mod bus fires any registry event, so the bootstrap
     * calls can still feed deferred registers and listeners added here see every later event.
     */
    public NewEraGeolosys(IEventBus modBus, ModContainer container) {
        // Config registration.
        dev.jaltavik.newerageolosys.config.GeoConfig.register(container);

        // Depth-band worldgen.
        dev.jaltavik.newerageolosys.generator.DepthPack.init(modBus);

        // Client-only setup.
        if (net.neoforged.fml.loading.FMLEnvironment.dist
                == net.neoforged.api.distmarker.Dist.CLIENT) {
            // The client class is referenced only behind this dist check so that a dedicated
            // server never loads client-only code.
            dev.jaltavik.newerageolosys.client.GeoClientInit.register(container);
        }

        // Fluids
        dev.jaltavik.newerageolosys.registry.ModFluids.bootstrap();
        // Thermal processor
        dev.jaltavik.newerageolosys.registry.ModThermal.bootstrap();
        // Sifting sieve
        dev.jaltavik.newerageolosys.registry.ModSieve.bootstrap();
        // Placer mining
        dev.jaltavik.newerageolosys.registry.ModPlacer.bootstrap();
        // Ice
        dev.jaltavik.newerageolosys.registry.ModIce.bootstrap();
        // Flora
        dev.jaltavik.newerageolosys.registry.ModFlora.bootstrap();
        // Soils
        dev.jaltavik.newerageolosys.registry.ModSoils.bootstrap();
        // Desert
        dev.jaltavik.newerageolosys.registry.ModDesert.bootstrap();
        // Terrain slabs
        dev.jaltavik.newerageolosys.generator.TerrainSlabs.bootstrap();

        // Attaching a deferred register hands its entries to the mod bus, which creates them
        // during the registry event; an entry with no attached register never exists in the game.
        ModFluids.FLUID_TYPES.register(modBus);
        ModFluids.FLUIDS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);

        // This second batch of bootstrap calls runs before the feature, placement-modifier and
        // block-entity registers below are attached.
        ModOres.bootstrap();
        ModFurnaces.bootstrap();
        ModCoking.bootstrap();
        ModGeoBlocks.bootstrap();
        ModPaleo.bootstrap();
        // The event type of each addListener call is inferred from the referenced method's
        // parameter, so it runs on the mod bus rather than the game bus.
        modBus.addListener(ModGeoBlocks::onBlockEntityTypeAddBlocks);
        modBus.addListener(dev.jaltavik.newerageolosys.quake.QuakeNet::register);
        // Registering a Class object subscribes that class's static @SubscribeEvent methods;
        // instance methods are not picked up this way.
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.quake.EarthquakeSystem.class);
        ModAlloys.bootstrap();
        ModChisel.bootstrap();

        // Worldgen features, placement modifiers, block entities, entities, menus, particles, data
        // components and serializers each get their own register attachment.
        ModGeoFeatures.FEATURES.register(modBus);
        ModGeoFeatures.PLACEMENT_MODIFIERS.register(modBus);
        ModFurnaces.BLOCK_ENTITIES.register(modBus);
        dev.jaltavik.newerageolosys.registry.ModSieve.BLOCK_ENTITIES.register(modBus);
        dev.jaltavik.newerageolosys.registry.ModIce.ENTITIES.register(modBus);
        dev.jaltavik.newerageolosys.registry.ModAtlas.MENUS.register(modBus);
        dev.jaltavik.newerageolosys.desert.DesertParticles.PARTICLES.register(modBus);
        ModSalting.COMPONENTS.register(modBus);
        ModSalting.SERIALIZERS.register(modBus);
        ModBlocks.CREATIVE_TABS.register(modBus);
        ModWorldgen.BIOME_MODIFIERS.register(modBus);

        // Game-bus handlers for drops, mobs, water effects, locate commands, eruptions and auras;
        // each needs static handler methods because a Class is passed.
        NeoForge.EVENT_BUS.register(LooseSedimentOreDrops.class);
        NeoForge.EVENT_BUS.register(CaveMobs.class);
        NeoForge.EVENT_BUS.register(HealingWaterEffects.class);
        NeoForge.EVENT_BUS.register(HotSpringEffects.class);
        NeoForge.EVENT_BUS.register(VolcanoLocateCommand.class);
        NeoForge.EVENT_BUS.register(CaveLocateCommand.class);
        NeoForge.EVENT_BUS.register(EruptionSystem.class);
        NeoForge.EVENT_BUS.register(AquamarineAura.class);

        // The watchdog is registered in every environment, unlike the two debug command classes in
        // the guarded block below.
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.generator.StallWatchdog.class);
        // Dev-only diagnostics: debug commands are not registered in production.
        if (!net.neoforged.fml.loading.FMLEnvironment.production) {
            // The production flag is false in a development run, so only such runs get these two
            // command classes.
            NeoForge.EVENT_BUS.register(DebugSpawnCommand.class);
            NeoForge.EVENT_BUS.register(DebugGeoLocateCommand.class);
        }
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.soil.SoilEvents.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.desert.QuicksandRules.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.desert.SandstormSystem.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.ice.IceEvents.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.event.GeologyDiscoveryEvents.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.event.GeologyAchievements.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.paleo.PaleoEvents.class);
        NeoForge.EVENT_BUS.register(dev.jaltavik.newerageolosys.caves.CaveCollapseSystem.class);
        NeoForge.EVENT_BUS.register(ModSalting.class);

        // Constructed last, after every register above is attached to the same mod bus it is
        // given.
        new NewerageolosysMod(modBus);
    }
}
