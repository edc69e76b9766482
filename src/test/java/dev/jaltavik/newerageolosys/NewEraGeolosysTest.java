/*
 * Checks the mod's start-up inside a Host test environment. One test scans the compiled classes
 * for static DeferredHolder values and requires every one to be bound, then checks the payload
 * handlers, the config file and a default, the config screen and one command. The other test
 * checks the two creative tabs' names, icons and contents, including the atlas, which the config
 * gates.
 */
package dev.jaltavik.newerageolosys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.desert.StormPayload;
import dev.jaltavik.newerageolosys.quake.QuakePayload;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;
import host.Host;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

class NewEraGeolosysTest {
    /**
     * Tabs are looked up by id in the root registry of creative tabs.
     */
    private static final Registry<CreativeModeTab> TABS = Registry.root(Registries.CREATIVE_MODE_TAB);

    // Every deferred holder of the mod is bound, the payloads, config and its screen, and the commands reach the host.
    @Test
    void startBindsRegistersPayloadsConfigAndCommands() throws Exception {
        Host host = Host.get();
        List<String> unbound = new ArrayList<>();
        int holders = 0;
        // The code source location is treated as a directory of class files, which Files.walk then
        // descends.
        Path root = Path.of(NewEraGeolosys.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve("dev/jaltavik/newerageolosys"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Loaded without initialising; reading a static field below then initialises the
                // class.
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    // Non-static fields have no value without an instance, and primitive fields
                    // can't hold a DeferredHolder.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
                    field.setAccessible(true);
                    Object v = field.get(null);
                    // Map values and collection elements are each checked, so holders kept in maps
                    // or lists count too. A null field is replaced by a non-holder value that is
                    // skipped, because List.of rejects null.
                    Collection<?> all = v instanceof Map<?, ?> m ? m.values() : v instanceof Collection<?> col ? col : List.of(v == null ? "" : v);
                    for (Object o : all) {
                        if (!(o instanceof DeferredHolder<?, ?> h)) continue;
                        holders++;
                        if (!h.isBound()) unbound.add(h.getId().toString());
                    }
                }
            }
        }
        // The lower bound guards against a scan that finds nothing. A wrong root path, for
        // example, would give zero holders and an empty unbound list, so the next assertion alone
        // would pass.
        assertTrue(holders > 1000, "holders found: " + holders);
        assertEquals(List.of(), unbound);
        // Both network payloads must have a client-side handler registered.
        assertNotNull(PayloadRegistrar.clientHandler(QuakePayload.TYPE.id()));
        assertNotNull(PayloadRegistrar.clientHandler(StormPayload.TYPE.id()));
        // After start-up, the common config file must exist in the config folder, and the minimum
        // Y must hold its default.
        assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve("newerageolosys-common.toml")));
        assertEquals(GeoConfig.DEFAULT_MIN_Y, GeoConfig.WORLD_MIN_Y.get());
        TitleScreen parent = new TitleScreen();
        // The mod container's config-screen extension must build the mod's GeoConfigScreen over a
        // parent screen.
        assertTrue(host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(host.container, parent) instanceof dev.jaltavik.newerageolosys.client.GeoConfigScreen);
        // A command round trip through the host, with no storm running.
        assertEquals(List.of("There is no sandstorm."), host.run("/sandstorm status"));
    }

    // The main and ores tabs, with their icons, list the mod's own items.
    @Test
    void creativeTabsListTheModsItems() {
        Host.get();
        CreativeModeTab main = TABS.get(ResourceLocation.parse("newerageolosys:main"));
        CreativeModeTab ores = TABS.get(ResourceLocation.parse("newerageolosys:ores"));
        assertEquals("NewEraGeolosys", main.getDisplayName().getString());
        assertEquals("NewEraGeolosys Ores", ores.getDisplayName().getString());
        assertEquals(ModBlocks.getStone("gabbro").stone().get().asItem(), main.getIconItem().getItem());
        assertEquals(ModOres.ORES.get("gabbro_iron_ore").get().asItem(), ores.getIconItem().getItem());
        List<Item> mainItems = main.getDisplayItems().stream().map(ItemStack::getItem).toList();
        List<Item> oreItems = ores.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(mainItems.contains(ModBlocks.GEOLOGICAL_SIEVE.get().asItem()));
        assertTrue(oreItems.contains(ModOres.ORES.get("gabbro_iron_ore").get().asItem()));
        for (Item i : Stream.concat(mainItems.stream(), oreItems.stream()).toList()) {
            // Every listed item must be registered under the mod's namespace; the item's own text
            // is the failure message.
            assertEquals("newerageolosys", BuiltInRegistries.ITEM.getKey(i).getNamespace(), i.toString());
        }
        // The atlas is listed only while the config enables it.
        assertFalse(mainItems.contains(ModBlocks.GEOLOGICAL_ATLAS.get()));
        // ATLAS is set back in finally, so a failing assertion can't leave it on for later tests.
        // The display items are fetched again after the change and must now include the atlas.
        GeoConfig.ATLAS.set(true);
        try {
            assertTrue(main.getDisplayItems().stream().anyMatch(s -> s.is(ModBlocks.GEOLOGICAL_ATLAS.get())));
        } finally {
            GeoConfig.ATLAS.set(false);
        }
    }
}
