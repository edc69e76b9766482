/*
 * Builds a catalogue of rocks, ores, loose materials and fossils once per client language into
 * static lists, then shows it as a four-tab book inside the menu's container screen. Each tab
 * lists only the entries the menu reports as known; the lists are rebuilt whenever the menu's
 * version number changes. Every frame, renderBg advances all the animation clocks by a capped time
 * step and checks whether the specimen slot changed, which can jump to an entry, show a banner or
 * start the sprite-sheet overlay. It then draws the cover, tabs, list, detail page and banner in
 * that order. init must run buildEntries before rebuildVisible, because the visible lists are
 * filtered out of the static ALL list.
 */
package dev.jaltavik.newerageolosys.client;

import dev.jaltavik.newerageolosys.atlas.AtlasKeys;
import dev.jaltavik.newerageolosys.atlas.AtlasMenu;
import dev.jaltavik.newerageolosys.data.Data;
import dev.jaltavik.newerageolosys.data.GeologyData;
import dev.jaltavik.newerageolosys.generator.RockHardness;
import dev.jaltavik.newerageolosys.item.GeologicalAtlasItem;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * The atlas as a tabbed book: four categories (rocks, ores, loose parent
 * material, fossils), a scrollable entry list, and an animated detail page.
 * A newly discovered specimen shows a banner with a chime.
 */
public final class AtlasScreen extends AbstractContainerScreen<AtlasMenu> {

    /**
     * Book texture: renderBg copies the cover from region (0,0) at 256x150 and the slot strip from
     * (0,160) at 176x82.
     */
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "textures/gui/atlas_book.png");

    // Palette.
    private static final int INK = 0x3B2A1A;
    /**
     * Palette values are plain 24-bit RGB with no alpha; col() adds the alpha byte when they are
     * drawn.
     */
    private static final int MUTED = 0x7A6444;
    private static final int ACCENT = 0x8A4B1E;
    private static final int PAPER_DARK = 0xB89A66;

    /**
     * The list viewport is ROWS * ROW_H = 6 * 14 = 84 px tall.
     */
    private static final int ROWS = 6;
    private static final int ROW_H = 14;
    /**
     * Tab t's hit box and underline start at leftPos + 14 + t * TAB_W, so the four tabs cover 104
     * px, the same width as the list.
     */
    private static final int TABS = 4;
    private static final int TAB_W = 26;

    /** Display entries, built from the registries for the selected language. */
    private record Entry(int type, String id, String key, ItemStack icon, String name,
                         String tag, int tagColor, float hardness, String desc, List<String> links) {}

    /**
     * Static cache shared by every screen instance; BY_KEY maps AtlasKeys prefix + id to its
     * entry, and ALL_LANG is the language the cache was built for.
     */
    private static List<Entry> ALL;
    private static Map<String, Entry> BY_KEY;
    private static String ALL_LANG;

    /**
     * Known entries per tab (rocks, ores, loose, fossils), kept in ALL order; list() chooses one
     * of them by tab.
     */
    private List<Entry> visible0 = new ArrayList<>();
    private List<Entry> visible1 = new ArrayList<>();
    private List<Entry> visible2 = new ArrayList<>();
    private List<Entry> visible3 = new ArrayList<>();
    /**
     * The menu.version() the visible lists were built from; renderBg rebuilds them when the two
     * differ.
     */
    private int seenVersion = -1;

    private int tab;
    private Entry selected;
    /**
     * scroll and scrollTarget are in rows and may be fractional; tabX is the underline's pixel
     * offset and eases toward tab * TAB_W.
     */
    private float scroll, scrollTarget, tabX;
    /**
     * Fractional row of the selection bookmark; -1 makes the next list draw snap it to the
     * selected row instead of gliding there.
     */
    private float selPos = -1;
    /**
     * Per-row hover highlight in 0..1, indexed like list(); it is replaced whenever the list size
     * can change.
     */
    private float[] hover = new float[0];
    /**
     * Both run from 0 to 1; pageAnim is reset to 0 on each page change and drives the slide-in,
     * fade, hardness bar and shadow band.
     */
    private float pageAnim = 0f;
    private float openAnim = 0f;
    /**
     * Description scroll in pixels; descMax is recomputed on every page draw from the current text
     * length.
     */
    private float descScroll, descTarget, descMax;
    /**
     * Seconds the banner has left; bannerNew picks the green new-entry banner over the red
     * unknown-specimen one.
     */
    private float bannerT;
    private boolean bannerNew;
    private long lastMs;
    /**
     * Copy of the last slot stack seen, used to detect a change in the specimen slot.
     */
    private ItemStack lastSpecimen = ItemStack.EMPTY;

    // ── Easter egg: sprite-sheet animation ──────────────────────────────
    private static final ResourceLocation EGG =
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "textures/gui/atlas_easter.png");
    /**
     * The sheet is 8 columns of 172 px (1376 px) by 7 rows of 306 px (2142 px), so it has 56
     * cells, of which 55 are used as frames.
     */
    private static final int EGG_W = 172, EGG_H = 306, EGG_COLS = 8;
    private static final int EGG_FRAMES = 55, EGG_SHEET_W = 1376, EGG_SHEET_H = 2142;
    /**
     * The egg lasts EGG_PLAY + EGG_FADE = 3.67 + 0.35 = 4.02 s.
     */
    private static final float EGG_PLAY = 3.67f; // seconds
    private static final float EGG_FADE = 0.35f;
    /**
     * Seconds since the overlay started; any negative value means it is not running.
     */
    private float eggT = -1f;

    /**
     * imageWidth and imageHeight give the 256x240 area that the parent class centres to produce
     * leftPos and topPos.
     */
    public AtlasScreen(AtlasMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 256;
        this.imageHeight = 240;
    }

    // ── Data ─────────────────────────────────────────────────────────────

    private static String tr(String key, String fallback) {
        // Returns the client's translation of key, or the given fallback when the key has no
        // translation.
        return Component.translatableWithFallback(key, fallback).getString();
    }

    /**
     * Fills ALL and BY_KEY in tab order (rocks, ores, loose, fossils), so each visible list keeps
     * registry order. Names, tags and descriptions come from atlas translation keys, with data or
     * registry text as the fallback.
     */
    private static void buildEntries() {
        // Rebuilt only when the selected language changes, so names follow it.
        String lang = Minecraft.getInstance().getLanguageManager().getSelected();
        // Same language and already built: the cache is kept as it is.
        if (ALL != null && lang.equals(ALL_LANG)) return;
        ALL_LANG = lang;
        ALL = new ArrayList<>();
        BY_KEY = new HashMap<>();

        // Each Data.ORES pair is (ore id, rock id) and is indexed both ways; the linked sets keep
        // first-seen order and drop repeated pairs, so a pair listed twice still gives one link.
        Map<String, Set<String>> oresOfRock = new LinkedHashMap<>();
        Map<String, Set<String>> rocksOfOre = new LinkedHashMap<>();
        for (String[] pair : Data.ORES) {
            rocksOfOre.computeIfAbsent(pair[0], k -> new LinkedHashSet<>()).add(pair[1]);
            oresOfRock.computeIfAbsent(pair[1], k -> new LinkedHashSet<>()).add(pair[0]);
        }

        // Rocks
        for (GeologyData.RockInfo r : GeologyData.rocks()) {
            ItemStack icon = ItemStack.EMPTY;
            // Icon falls back from the registered stone block to vanilla stone when no stone
            // family exists for the id.
            ModBlocks.StoneFamily fam = ModBlocks.getStone(r.id());
            if (fam != null) icon = new ItemStack(fam.stone().get());
            if (icon.isEmpty()) icon = new ItemStack(Items.STONE);
            String cls = r.classification();
            // Uses RockHardness when it has a value for the id; otherwise it uses the hardness
            // stored in the rock data.
            float hard = RockHardness.get(r.id()) != null ? RockHardness.get(r.id()).floatValue() : r.hardness();
            // Type 0 entries link to the ores hosted by this rock, as used on the page under the
            // "contains" heading.
            add(new Entry(0, r.id(), AtlasKeys.ROCK + r.id(), icon,
                    tr("atlas.newerageolosys.rock." + r.id() + ".name", r.displayName()),
                    tr("atlas.newerageolosys.class." + cls, cls), classColor(cls), hard,
                    tr("atlas.newerageolosys.rock." + r.id() + ".desc", r.description()),
                    new ArrayList<>(oresOfRock.getOrDefault(r.id(), Set.of()))));
        }

        // Ores
        for (GeologyData.OreInfo o : GeologyData.ores()) {
            ItemStack icon = ItemStack.EMPTY;
            // Ore icon search order: gabbro, gneiss, then granite variants; for id "x" it first
            // looks up "gabbro_x_ore". Failing those, it takes the first key in the map's
            // iteration order that ends with "_x_ore", and finally raw iron.
            for (String host : new String[]{"gabbro", "gneiss", "granite"}) {
                var b = ModOres.ORES.get(host + "_" + o.id() + "_ore");
                if (b != null) { icon = new ItemStack(b.get()); break; }
            }
            if (icon.isEmpty()) {
                for (var e : ModOres.ORES.entrySet())
                    if (e.getKey().endsWith("_" + o.id() + "_ore")) { icon = new ItemStack(e.getValue().get()); break; }
            }
            if (icon.isEmpty()) icon = new ItemStack(Items.RAW_IRON);
            String cat = o.category();
            // A hardness of -1 hides the hardness meter, which renderPage draws only for values of
            // 0 or more.
            add(new Entry(1, o.id(), AtlasKeys.ORE + o.id(), icon,
                    tr("atlas.newerageolosys.ore." + o.id() + ".name", o.displayName()),
                    tr("atlas.newerageolosys.class." + cat, cat), classColor(cat), -1f,
                    tr("atlas.newerageolosys.ore." + o.id() + ".desc", o.description()),
                    new ArrayList<>(rocksOfOre.getOrDefault(o.id(), Set.of()))));
        }

        // Loose parent material
        for (String id : AtlasKeys.looseIds()) {
            // An unregistered id resolves to air in the item registry, so such entries get a sand
            // icon instead.
            Item item = BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("newerageolosys", id));
            ItemStack icon = item == Items.AIR ? new ItemStack(Items.SAND) : new ItemStack(item);
            String cls = looseClass(id);
            // The name falls back first to the block's own translation and then to the raw id; an
            // untranslated description becomes an empty string.
            add(new Entry(2, id, AtlasKeys.LOOSE + id, icon,
                    tr("atlas.newerageolosys.loose." + id + ".name",
                            tr("block.newerageolosys." + id, id)),
                    tr("atlas.newerageolosys.class." + cls, cls), classColor(cls), -1f,
                    tr("atlas.newerageolosys.loose." + id + ".desc", ""), List.of()));
        }

        // Fossils
        for (String id : new String[]{"fossil_fern", "fossil_shell", "fossil_bone",
                "fossil_suspicious_sand", "fossil_suspicious_gravel"}) {
            Item item = BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("newerageolosys", id));
            ItemStack icon = item == Items.AIR ? new ItemStack(Items.BONE) : new ItemStack(item);
            // Every fossil shares the paleontology tag and colour and has no hardness and no
            // links.
            add(new Entry(3, id, AtlasKeys.FOSSIL + id, icon,
                    tr("atlas.newerageolosys.fossil." + id + ".name",
                            tr("block.newerageolosys." + id, id)),
                    tr("atlas.newerageolosys.class.paleontology", "Палеонтология"),
                    classColor("paleontology"), -1f,
                    tr("atlas.newerageolosys.fossil." + id + ".desc", ""), List.of()));
        }
    }

    /**
     * Keeps ALL and BY_KEY in step; a repeated key replaces the earlier entry in BY_KEY, but both
     * stay in ALL.
     */
    private static void add(Entry e) {
        ALL.add(e);
        BY_KEY.put(e.key, e);
    }

    /**
     * The first list that contains the id wins, checked as gravel, clay, mud, then peat; any other
     * id is classed as sand.
     */
    private static String looseClass(String id) {
        for (String s : Data.GRAVEL) if (s.equals(id)) return "gravel";
        for (String s : Data.CLAY) if (s.equals(id)) return "clay";
        for (String s : Data.MUD) if (s.equals(id)) return "mud";
        for (String s : Data.PEAT) if (s.equals(id)) return "peat";
        return "sand";
    }

    /**
     * Any class not listed, including an untranslated or unexpected one, gets the default brown.
     */
    private static int classColor(String c) {
        return switch (c) {
            case "igneous" -> 0xA8452C;
            case "sedimentary" -> 0x9A7B3A;
            case "metamorphic" -> 0x2F7A78;
            case "mineralized_or_special" -> 0x7A4A8C;
            case "gemstone" -> 0x2A78A8;
            case "fuel" -> 0x4A4A4A;
            case "paleontology" -> 0x8A7456;
            case "sand" -> 0xB08A3A;
            case "gravel" -> 0x6E6458;
            case "clay" -> 0x9A5A3A;
            case "mud" -> 0x4F4636;
            case "peat" -> 0x5A4228;
            default -> 0x6B5A3C;
        };
    }

    // ── Lifecycle ────────────────────────────────────────────────────────

    private void rebuildVisible() {
        // Fresh lists replace the old ones; each known entry goes to the list for its type, and
        // any type other than 0 to 2 goes to the fossil tab.
        visible0 = new ArrayList<>();
        visible1 = new ArrayList<>();
        visible2 = new ArrayList<>();
        visible3 = new ArrayList<>();
        for (Entry e : ALL) {
            if (!menu.isKnown(e.key)) continue;
            if (e.type == 0) visible0.add(e);
            else if (e.type == 1) visible1.add(e);
            else if (e.type == 2) visible2.add(e);
            else visible3.add(e);
        }
        seenVersion = menu.version();
        // Hover state restarts because row indices may now point to different entries.
        hover = new float[list().size()];
        // Keeps the target inside the new list length: with 10 entries the limit is 10 - 6 = 4,
        // and with 3 entries it is 0.
        scrollTarget = Mth.clamp(scrollTarget, 0, Math.max(0, list().size() - ROWS));
    }

    private List<Entry> list() {
        // Any tab value other than 0, 1 or 2 reads the fossil list.
        return tab == 0 ? visible0 : tab == 1 ? visible1 : tab == 2 ? visible2 : visible3;
    }

    /**
     * Counts every catalogued entry of a type, known or not, as the denominator of the progress
     * line.
     */
    private int total(int t) {
        int n = 0;
        for (Entry e : ALL) if (e.type == t) n++;
        return n;
    }

    private void select(int tabIdx, Entry e) {
        // Compares by identity, so selecting the current entry again keeps the page animation and
        // description scroll.
        boolean changed = tabIdx != tab || e != selected;
        tab = tabIdx;
        selected = e;
        if (hover.length != list().size()) hover = new float[list().size()];
        int i = e == null ? -1 : list().indexOf(e);
        // Centres the row when possible: for row 10 of 20, the target is 10 - 3 + 0.5 = 7.5, which
        // shows rows 7.5 to 13.5 with row 10 in the middle.
        if (i >= 0) scrollTarget = Mth.clamp(i - ROWS / 2f + 0.5f, 0, Math.max(0, list().size() - ROWS));
        if (changed) {
            pageAnim = 0f; // page-turn animation, only when the page actually changes
            descScroll = 0;
            descTarget = 0;
        }
    }

    @Override
    protected void init() {
        // The catalogue must exist before rebuildVisible filters it; tabX snaps so the underline
        // does not slide on open, and lastMs resets the frame clock.
        super.init();
        buildEntries();
        rebuildVisible();
        tabX = tab * TAB_W;
        lastMs = Util.getMillis();
    }

    private int lx() { return leftPos + 14; }
    private int ly() { return topPos + 50; }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Tab hit boxes are 25 px wide and 12 px tall at topPos + 34; clicking the current tab
        // falls through to the list and parent handling.
        if (button == 0) {
            for (int t = 0; t < TABS; t++) {
                int x = leftPos + 14 + t * TAB_W;
                int y = topPos + 34;
                if (mx >= x && mx < x + TAB_W - 1 && my >= y && my < y + 12 && t != tab) {
                    tab = t;
                    selected = null;
                    hover = new float[list().size()];
                    // Switching tabs clears the selection and scroll, and sets selPos to -1 so the
                    // next bookmark snaps.
                    scroll = 0; scrollTarget = 0; selPos = -1; pageAnim = 0;
                    return true;
                }
            }
            if (mx >= lx() && mx < lx() + 104 && my >= ly() && my < ly() + ROWS * ROW_H) {
                // Maps the pointer to a row: 20 px below the top with scroll 2.3 gives 20 / 14 +
                // 2.3 = 3.73, which truncates to row 3.
                int idx = (int) ((my - ly()) / ROW_H + scroll);
                if (idx >= 0 && idx < list().size()) {
                    select(tab, list().get(idx));
                    minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1f));
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Over the right page, a wheel notch moves the description 14 px; over the list side, it
        // moves 1.5 rows. Both stop above topPos + 150 so the slot strip keeps the default
        // behaviour, and a positive sy scrolls up.
        if (mx >= leftPos + 128 && mx < leftPos + 250 && my < topPos + 150) {
            descTarget = Mth.clamp(descTarget - (float) sy * 14f, 0, descMax);
            return true;
        }
        if (mx >= leftPos + 8 && mx < leftPos + 128 && my < topPos + 150) {
            scrollTarget = Mth.clamp(scrollTarget - (float) sy * 1.5f, 0,
                    Math.max(0, list().size() - ROWS));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Arrow keys move the description 14 px (about two lines) and page keys move it 42 px;
        // other keys go to the parent, which keeps inventory and close keys working.
        if (key == GLFW.GLFW_KEY_UP) { descTarget = Mth.clamp(descTarget - 14, 0, descMax); return true; }
        if (key == GLFW.GLFW_KEY_DOWN) { descTarget = Mth.clamp(descTarget + 14, 0, descMax); return true; }
        if (key == GLFW.GLFW_KEY_PAGE_UP) { descTarget = Mth.clamp(descTarget - 42, 0, descMax); return true; }
        if (key == GLFW.GLFW_KEY_PAGE_DOWN) { descTarget = Mth.clamp(descTarget + 42, 0, descMax); return true; }
        return super.keyPressed(key, scan, mods);
    }

    // ── Rendering ────────────────────────────────────────────────────────

    private static int col(int rgb, float a) {
        // Alpha is clamped to 0..1, scaled to 0..255 and floored at 5: a = 0.5 gives 127 and a = 0
        // gives 5.
        return (Math.max(5, (int) (Mth.clamp(a, 0, 1) * 255)) << 24) | rgb;
    }

    private void text(GuiGraphics g, String s, float x, float y, int rgb, float a, float scale) {
        g.pose().pushPose();
        // Translating before scaling keeps (x, y) as the text's unscaled top-left corner while the
        // glyphs shrink.
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, s, 0, 0, col(rgb, a), false);
        g.pose().popPose();
    }

    /** Draws text shrunk (and cut off if still too wide) to fit maxW. */
    private void fitText(GuiGraphics g, String s, float x, float y, float maxW,
                         int rgb, float a, float scale, float minScale) {
        float w = font.width(s);
        // Shrinks first and then cuts: a 200 px string with maxW 76 and minScale 0.6 stays at 0.6
        // and is still 120 px wide, so it is cut to (int)(76 / 0.6) - 6 = 120 unscaled px and gets
        // "...".
        float sc = w * scale > maxW ? Math.max(minScale, maxW / w) : scale;
        if (w * sc > maxW) s = font.plainSubstrByWidth(s, (int) (maxW / sc) - 6) + "...";
        text(g, s, x, y, rgb, a, sc);
    }

    /**
     * Empty on purpose, so the parent's title and inventory labels are not drawn over the book.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        long now = Util.getMillis();
        // The frame time is capped at 0.1 s so a stall does not jump the animations; the easing
        // lines close a dt-based share of each gap, about 20% per frame at 60 fps for the list
        // scroll.
        float dt = Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;
        // The book fades in over about 1 / 3.5 = 0.29 s, and a page turn takes about 0.31 s.
        openAnim = Math.min(1f, openAnim + dt * 3.5f);
        pageAnim = Math.min(1f, pageAnim + dt * 3.2f);
        scroll += (scrollTarget - scroll) * Math.min(1f, dt * 12f);
        tabX += (tab * TAB_W - tabX) * Math.min(1f, dt * 14f);
        descScroll += (descTarget - descScroll) * Math.min(1f, dt * 14f);
        bannerT = Math.max(0, bannerT - dt);

        // Easter-egg animation clock; ends after play and fade.
        if (eggT >= 0f) {
            eggT += dt;
            // A later cutoff would leave an invisible overlay running, and an earlier one would
            // cut the fade short.
            if (eggT > EGG_PLAY + EGG_FADE) eggT = -1f;
        }

        // The set of known entries changed, so the tab lists, hover slots and scroll limit are
        // refreshed.
        if (menu.version() != seenVersion) rebuildVisible();

        // Inserting a new specimen: keep it in view (and maybe celebrate).
        ItemStack sp = menu.specimen();
        if (!ItemStack.matches(sp, lastSpecimen)) {
            // Stores a copy so the next comparison is against this frame's stack and not a later
            // change to the same object.
            lastSpecimen = sp.copy();
            if (sp.getItem() instanceof GeologicalAtlasItem) eggT = 0f; // an atlas as specimen starts the easter egg
            String key = AtlasKeys.keyFor(sp);
            Entry e = key == null ? null : BY_KEY.get(key);
            // takeNew is called on each slot change, catalogued or not; only for a catalogued
            // specimen does a non-null result bring the banner and chime.
            String fresh = menu.takeNew();
            if (e != null) {
                // Rebuilds before selecting so a just-discovered entry is already in list();
                // otherwise indexOf would return -1.
                if (menu.version() != seenVersion) rebuildVisible(); // show a fresh discovery right away
                select(e.type, e);
                // Puts the bookmark straight on the entry instead of gliding from the previous
                // row.
                selPos = list().indexOf(e);
                if (fresh != null) {
                    bannerT = 2.6f;
                    bannerNew = true;
                    minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f));
                }
            } else if (!sp.isEmpty()) {
                bannerT = 2.2f;
                bannerNew = false;
            }
        }

        float a = Mth.clamp(openAnim, 0, 1);
        // Tints the cover and strip by the open fade; resetting to opaque afterwards keeps the
        // tint off every later draw.
        g.setColor(1, 1, 1, a);
        g.blit(TEX, leftPos, topPos, 0, 0, 256, 150);   // cover
        g.blit(TEX, leftPos + 40, topPos + 154, 0, 160, 176, 82); // slot strip
        g.setColor(1, 1, 1, 1);

        // Text fades in on the square of the book alpha, so it trails the art: at a = 0.5, the
        // text is at 0.25.
        float ea = a * a;
        fitText(g, Component.translatable("atlas.newerageolosys.title").getString(),
                leftPos + 40, topPos + 13, 76, ACCENT, ea, 1.0f, 0.6f);
        fitText(g, Component.translatable("atlas.newerageolosys.slot_hint").getString(),
                leftPos + 40, topPos + 24, 76, MUTED, ea, 0.75f, 0.5f);

        // Tabs.
        for (int t = 0; t < TABS; t++) {
            int x = leftPos + 14 + t * TAB_W;
            String name = Component.translatable(t == 0 ? "atlas.newerageolosys.tab.rocks"
                    : t == 1 ? "atlas.newerageolosys.tab.ores"
                    : t == 2 ? "atlas.newerageolosys.tab.loose"
                             : "atlas.newerageolosys.tab.fossils").getString();
            // Same hit box as the click handler, so the hover colour marks exactly the clickable
            // area.
            boolean over = mx >= x && mx < x + TAB_W - 1 && my >= topPos + 34 && my < topPos + 46;
            fitText(g, name, x + 2, topPos + 36, TAB_W - 4,
                    t == tab ? INK : over ? ACCENT : MUTED, ea, 0.85f, 0.55f);
        }
        // The underline is drawn at the eased tabX, so it slides to the new tab while the label
        // colour changes at once.
        g.fill((int) (leftPos + 14 + tabX), topPos + 46,
                (int) (leftPos + 14 + tabX) + TAB_W - 1, topPos + 47, col(ACCENT, ea));
        g.fill(leftPos + 14, topPos + 47, leftPos + 118, topPos + 48, col(PAPER_DARK, ea * 0.6f));

        // The banner is drawn last so it sits over the page.
        renderList(g, mx, my, dt, ea);
        renderPage(g, mx, my, ea);
        renderBanner(g, ea);
    }

    private void renderBanner(GuiGraphics g, float ea) {
        if (bannerT <= 0) return;
        // Fully opaque until the last 0.5 s, then fades linearly: at 0.25 s left, k is 0.5 times
        // ea.
        float k = Math.min(1f, bannerT / 0.5f) * ea;
        String s = Component.translatable(bannerNew ? "atlas.newerageolosys.new_entry"
                : "atlas.newerageolosys.unknown_specimen").getString();
        // Text is drawn at 0.8 scale with 5 px padding on each side, and the banner is centred on
        // leftPos + 184.
        int w = (int) (font.width(s) * 0.8f) + 10;
        int x = leftPos + 184 - w / 2;
        int y = topPos + 3;
        g.fill(x, y, x + w, y + 11, col(bannerNew ? 0x2F7A4A : 0x9A3B2B, k));
        text(g, s, x + 5, y + 2, 0xFFF4DC, k, 0.8f);
    }

    private void renderList(GuiGraphics g, int mx, int my, float dt, float ea) {
        List<Entry> l = list();
        int x0 = lx(), y0 = ly();

        // An empty tab shows the wrapped hint, but still draws the scissor region, the gauge check
        // and the progress line below.
        if (l.isEmpty()) {
            List<FormattedCharSequence> lines = font.split(Component.translatable(
                    menu.isCreative() ? "atlas.newerageolosys.empty_creative"
                            : "atlas.newerageolosys.empty"), 128);
            for (int i = 0; i < lines.size(); i++) {
                g.pose().pushPose();
                g.pose().translate(x0 + 3, y0 + 6 + i * 7, 0);
                g.pose().scale(0.75f, 0.75f, 1f);
                g.drawString(font, lines.get(i), 0, 0, col(MUTED, ea), false);
                g.pose().popPose();
            }
        }

        // Clips rows that are part-scrolled out of the 104 x 84 viewport.
        g.enableScissor(x0, y0, x0 + 104, y0 + ROWS * ROW_H);
        // Selection bookmark that glides toward the chosen row.
        int selIndex = selected == null ? -1 : l.indexOf(selected);
        if (selIndex >= 0) {
            if (selPos < 0) selPos = selIndex;
            selPos += (selIndex - selPos) * Math.min(1f, dt * 13f);
            // A row's screen y is y0 + (index - scroll) * 14, so a fractional scroll moves rows by
            // whole pixels after rounding.
            int hy = y0 + Math.round((selPos - scroll) * ROW_H);
            g.fill(x0, hy, x0 + 104, hy + ROW_H - 1, col(0xD9B877, ea));
            g.fill(x0, hy, x0 + 2, hy + ROW_H - 1, col(ACCENT, ea));
        }
        // Draws one row before and two rows after the visible window to cover part-visible rows:
        // scroll 3.6 draws rows 2 to 10, limited by the list size.
        int first = Math.max(0, (int) scroll - 1);
        int last = Math.min(l.size(), (int) scroll + ROWS + 2);
        for (int i = first; i < last; i++) {
            int y = y0 + Math.round((i - scroll) * ROW_H);
            // The hover test is clipped to the viewport, so a row that is partly scrolled out
            // reacts only inside the visible area.
            boolean over = mx >= x0 && mx < x0 + 104
                    && my >= Math.max(y0, y) && my < Math.min(y0 + ROWS * ROW_H, y + ROW_H);
            // Rows without a hover slot are drawn without highlight or nudge, so the array length
            // only limits the effect.
            if (i < hover.length) {
                hover[i] += ((over ? 1f : 0f) - hover[i]) * Math.min(1f, dt * 16f);
                if (hover[i] > 0.02f)
                    g.fill(x0 + 2, y, x0 + 104, y + ROW_H - 1, col(0xE9D3A0, hover[i] * 0.8f * ea));
            }
            Entry e = l.get(i);
            g.pose().pushPose();
            g.pose().translate(x0 + 3 + (i < hover.length ? hover[i] * 1.5f : 0), y + 1, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            g.renderItem(e.icon, 0, 0);
            g.pose().popPose();
            // Names are cut to 80 px with no ellipsis so they fit beside the icon.
            String n = font.plainSubstrByWidth(e.name, 80);
            g.drawString(font, n, x0 + 17 + (i < hover.length ? (int) (hover[i] * 1.5f) : 0),
                    y + 3, col(e == selected ? INK : 0x4D3A22, ea), false);
        }
        g.disableScissor();

        // Scroll gauge.
        if (l.size() > ROWS) {
            // Thumb size and position: with 12 entries, frac is 0.5, th is 42 px and scroll 3 puts
            // the thumb at y0 + 42 * 3 / 6 = y0 + 21.
            int bx = x0 + 106, bh = ROWS * ROW_H;
            g.fill(bx, y0, bx + 2, y0 + bh, col(PAPER_DARK, ea * 0.5f));
            float frac = (float) ROWS / l.size();
            int th = Math.max(8, (int) (bh * frac));
            int ty = y0 + (int) ((bh - th) * (scroll / (l.size() - ROWS)));
            g.fill(bx, ty, bx + 2, ty + th, col(ACCENT, ea));
        }

        // Known entries in this tab against all catalogued entries of that type.
        String prog = Component.translatable("atlas.newerageolosys.progress",
                l.size(), total(tab)).getString();
        fitText(g, prog, x0 + 1, topPos + 137, 100, MUTED, ea * 0.9f, 0.65f, 0.5f);
    }

    /** Names the known links; links not known yet are only counted. */
    private String names(List<String> ids, boolean ore) {
        // The flag picks the ore or rock key prefix; unknown and uncatalogued ids are both counted
        // as hidden. Two known and one hidden give "A, B" followed by the translated count, and an
        // empty id list gives "".
        List<String> shown = new ArrayList<>();
        int hidden = 0;
        for (String id : ids) {
            Entry e = BY_KEY.get((ore ? AtlasKeys.ORE : AtlasKeys.ROCK) + id);
            if (e != null && menu.isKnown(e.key)) shown.add(e.name);
            else hidden++;
        }
        StringBuilder sb = new StringBuilder(String.join(", ", shown));
        if (hidden > 0) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(Component.translatable("atlas.newerageolosys.more_unknown", hidden).getString());
        }
        return sb.toString();
    }

    private void renderPage(GuiGraphics g, int mx, int my, float ea) {
        // Smoothstep eases both ends: pageAnim 0.25 gives 0.0625 * 2.5 = 0.156, and 0.5 gives 0.5.
        float p = pageAnim * pageAnim * (3f - 2f * pageAnim); // smoothstep
        int px = leftPos + 134; // page content x
        Entry e = selected;
        // With no selection, the page shows the welcome title, the wrapped text and an atlas icon
        // bobbing up to 2 px on a sine of the clock.
        if (e == null) {
            fitText(g, Component.translatable("atlas.newerageolosys.welcome").getString(),
                    px + 6, topPos + 16, 100, ACCENT, ea, 1.0f, 0.6f);
            List<FormattedCharSequence> lines = font.split(
                    Component.translatable("atlas.newerageolosys.welcome_text"), 133);
            for (int i = 0; i < lines.size(); i++) {
                g.pose().pushPose();
                g.pose().translate(px + 6, topPos + 30 + i * 7.5f, 0);
                g.pose().scale(0.75f, 0.75f, 1f);
                g.drawString(font, lines.get(i), 0, 0, col(INK, ea), false);
                g.pose().popPose();
            }
            int bob = (int) (Math.sin(Util.getMillis() / 400.0) * 2);
            g.pose().pushPose();
            g.pose().translate(px + 44, topPos + 112 + bob, 0);
            g.pose().scale(1.5f, 1.5f, 1f);
            g.renderItem(new ItemStack(ModBlocks.GEOLOGICAL_ATLAS.get()), 0, 0);
            g.pose().popPose();
            return;
        }
        // Content fades with the eased page progress and slides in from 10 px to the right of its
        // resting x.
        float al = ea * p;
        int ox = px + 4 + Math.round((1f - p) * 10f);
        // Title block.
        g.pose().pushPose();
        g.pose().translate(ox + 3, topPos + 14, 0);
        g.pose().scale(1.4f, 1.4f, 1f);
        g.renderItem(e.icon, 0, 0);
        g.pose().popPose();
        // The name wraps at 78 px and shows at most two lines; the tag chip is placed under
        // however many lines were drawn.
        List<FormattedCharSequence> nm = font.split(Component.literal(e.name), 78);
        for (int i = 0; i < Math.min(2, nm.size()); i++)
            g.drawString(font, nm.get(i), ox + 32, topPos + 12 + i * 10, col(INK, al), false);
        int chipY = topPos + 12 + Math.min(2, nm.size()) * 10 + 1;
        // The chip text is at most 0.75 scale and shrinks so the tag spans at most 64 px: a 100 px
        // tag gets 0.64, giving a 72 px chip.
        float chipScale = Math.min(0.75f, 64f / Math.max(1, font.width(e.tag)));
        int cw = (int) (font.width(e.tag) * chipScale) + 8;
        g.fill(ox + 32, chipY, ox + 32 + cw, chipY + 9, col(e.tagColor, al));
        text(g, e.tag, ox + 36, chipY + 1.5f, 0xFFF4DC, al, chipScale);

        // Separator under the title block.
        int sepY = topPos + 44;
        g.fill(ox, sepY, ox + 100, sepY + 1, col(PAPER_DARK, al));
        int ry = sepY + 7;

        // Hardness meter.
        if (e.hardness >= 0) {
            text(g, Component.translatable("atlas.newerageolosys.hardness").getString(), ox, ry, MUTED, al, 0.8f);
            String hv = String.format(Locale.ROOT, "%.1f", e.hardness);
            text(g, hv, ox + 100 - font.width(hv) * 0.8f, ry, INK, al, 0.8f);
            g.fill(ox, ry + 9, ox + 100, ry + 12, col(0xCDB07A, al));
            // The bar fills hardness / 6, clamped to 4%..100%, and grows with the page turn:
            // hardness 4.5 fills 75 px when the turn is complete.
            g.fill(ox, ry + 9, ox + Math.round(Mth.clamp(e.hardness / 6f, 0.04f, 1f) * 100 * p),
                    ry + 12, col(ACCENT, al));
            ry += 15;
        }
        int dy = ry + 1;

        // Parchment description area with scroll.
        int dh = topPos + 142 - dy;
        // The description box runs from just below the title or hardness block down to topPos +
        // 142, so it is taller for entries with no hardness.
        g.fill(ox - 1, dy, ox + 101, dy + dh, col(0x6B5030, al));
        g.fill(ox, dy + 1, ox + 100, dy + dh - 1, col(0xE3CE9E, al));
        float s = 0.75f;
        // 88 / 0.75 = 117 unscaled px per wrapped line, which is 88 px on screen after scaling.
        int wrap = (int) (88f / s);
        // Line order: the about heading, description lines, a blank, and then, when there are
        // links, the links heading, link names and another blank.
        List<TextLine> lines = new ArrayList<>();
        lines.add(new TextLine(Component.literal(
                Component.translatable("atlas.newerageolosys.about").getString()).getVisualOrderText(), ACCENT));
        for (FormattedCharSequence f : font.split(Component.literal(e.desc), wrap))
            lines.add(new TextLine(f, 0x5A4630));
        lines.add(new TextLine(null, 0));
        if (!e.links.isEmpty()) {
            // Ore entries list their host rocks, and other entries list the ores they contain;
            // names() gets !ore so it looks the ids up with the matching prefix.
            boolean ore = e.type == 1;
            lines.add(new TextLine(Component.literal(Component.translatable(
                    ore ? "atlas.newerageolosys.hosts" : "atlas.newerageolosys.contains")
                    .getString()).getVisualOrderText(), ACCENT));
            for (FormattedCharSequence f : font.split(
                    Component.literal(names(e.links, !ore)), wrap))
                lines.add(new TextLine(f, INK));
            lines.add(new TextLine(null, 0));
        }
        // Each line is 6.75 px tall; 20 lines take 135 px, so an 80 px box with a 74 px view gives
        // descMax = 61.
        float lh = 9f * s;
        float view = dh - 6;
        descMax = Math.max(0, lines.size() * lh - view);
        // Clamps again because the content height can shrink after the selection changes.
        descTarget = Mth.clamp(descTarget, 0, descMax);
        g.enableScissor(ox, dy + 2, ox + 100, dy + dh - 2);
        for (int i = 0; i < lines.size(); i++) {
            float ly = dy + 3 + i * lh - descScroll;
            // Skips lines wholly above or below the box; the scissor trims the part-visible ones.
            if (ly < dy - lh || ly > dy + dh) continue;
            TextLine l = lines.get(i);
            if (l.seq() == null) continue;
            g.pose().pushPose();
            g.pose().translate(ox + 3, ly, 0);
            g.pose().scale(s, s, 1f);
            g.drawString(font, l.seq(), 0, 0, col(l.color(), al), false);
            g.pose().popPose();
        }
        g.disableScissor();
        if (descMax > 0) {
            // The thumb length is view / (view + descMax) of the track, but never less than 8 px,
            // and its position follows descScroll / descMax.
            int th = Math.max(8, (int) ((dh - 4) * (view / (view + descMax))));
            int ty = dy + 2 + (int) ((dh - 4 - th) * (descScroll / descMax));
            g.fill(ox + 96, dy + 2, ox + 98, dy + dh - 2, col(PAPER_DARK, al * 0.5f));
            g.fill(ox + 96, ty, ox + 98, ty + th, col(ACCENT, al));
        }

        // Page-turn shadow band while the new page slides in.
        if (pageAnim < 1f) {
            // A 3 px band sweeps 112 px across the page as pageAnim goes from 0 to 1, fading from
            // 0.35 alpha to nothing.
            int sx = px + Math.round(pageAnim * 112f);
            g.fill(sx, topPos + 8, sx + 3, topPos + 142,
                    col(0x5A4020, (1f - pageAnim) * 0.35f));
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // The parent render draws the background (renderBg) and the slots; the tooltip comes after
        // them, and the overlay last so it stays on top.
        super.render(g, mx, my, partial);
        renderTooltip(g, mx, my);
        renderEgg(g);
    }

    /** Draws the easter-egg overlay, if one is running. */
    private void renderEgg(GuiGraphics g) {
        if (eggT < 0f) return;
        // The overlay pops in over 0.25 s with a quadratic ease-out scale from 0.6 to 1: at 0.125
        // s, pop is 0.5 and scaleIn is 0.6 + 0.4 * 0.75 = 0.9.
        float pop = Mth.clamp(eggT / 0.25f, 0f, 1f);
        float scaleIn = 0.6f + 0.4f * (1f - (1f - pop) * (1f - pop)); // ease-out, no overshoot
        // Alpha stays full until EGG_PLAY and then falls linearly to 0 over EGG_FADE; during the
        // pop-in, the smaller of the two alphas wins.
        float fade = eggT > EGG_PLAY ? Mth.clamp(1f - (eggT - EGG_PLAY) / EGG_FADE, 0f, 1f) : 1f;
        float alpha = Math.min(pop, fade);
        // The frame follows elapsed play time: at 1.835 s, 0.5 * 55 gives frame 27, and the last
        // frame (54) holds through the fade.
        int frame = Math.min(EGG_FRAMES - 1, (int) (Math.min(eggT, EGG_PLAY) / EGG_PLAY * EGG_FRAMES));

        // Shrinks only on short screens: a 300 px tall screen gives 210 / 306 = 0.686, and tall
        // screens stay at 1.
        float fit = Math.min(1f, height * 0.7f / EGG_H); // cap at 70% of screen height
        float sc = fit * scaleIn;
        int w = Math.round(EGG_W * sc), h = Math.round(EGG_H * sc);
        int x = (width - w) / 2, y = (height - h) / 2;

        g.pose().pushPose();
        g.pose().translate(0, 0, 400); // above the slots, items and the tooltip
        g.fill(x - 4, y - 4, x + w + 4, y + h + 4, col(0x000000, 0.75f * alpha));
        // The source cell is (frame % 8) * 172 by (frame / 8) * 306, so frame 27 reads the cell at
        // (516, 918).
        g.setColor(1f, 1f, 1f, alpha);
        // One frame of the sprite sheet, drawn at the scaled size.
        g.blit(EGG, x, y, w, h, (frame % EGG_COLS) * EGG_W, (frame / EGG_COLS) * EGG_H,
                EGG_W, EGG_H, EGG_SHEET_W, EGG_SHEET_H);
        g.setColor(1f, 1f, 1f, 1f);
        g.pose().popPose();
    }
}
