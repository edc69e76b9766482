/*
 * Draws small animated pixel-art scenes and picks item icons for the update panel. render() clips
 * drawing to a rectangle, picks a meadow, cave or night scene by addon kind, then adds a one-pixel
 * frame outside the clip. Every frame is computed again from the clock in seconds, so the
 * animations keep no state between frames. Decorations that look random but must not move come
 * from hash() of fixed inputs. Sprites are ASCII grids painted by sprite(), and game items are
 * looked up by id through a shared cache with fallbacks for ids that are not registered.
 */
package dev.jaltavik.newerageolosys.updater;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Процедурные пиксельные мини-сцены для панели обновлений; иконки дополнений —
 * из айтемов ({@link #icon(NewEraUpdater.Kind)}). */
final class Scenes {
    private Scenes() {}

    /**
     * Caches every id once it has been looked up, including ids that resolved to EMPTY, so each id
     * goes to the registry only once.
     */
    private static final Map<String, ItemStack> CACHE = new HashMap<>();
    /**
     * The position of each character is its index into FOX_COL: O→0, W→1, D→2, E→3.
     */
    private static final String FOX_KEYS = "OWDE";

    /** Предмет по id или {@code ItemStack.EMPTY}, если его нет (без краша). */
    static ItemStack stack(String id) {
        // Items.AIR is what the item registry returns for an unknown id, so that case becomes
        // EMPTY and is cached like any other result.
        return CACHE.computeIfAbsent(id, k -> {
            Item it = BuiltInRegistries.ITEM.get(ResourceLocation.parse(k));
            return it == Items.AIR ? ItemStack.EMPTY : new ItemStack(it);
        });
    }

    /**
     * Returns the first id that resolves to a non-empty stack. If none does, or no ids are given,
     * it returns a new grass block stack that is not cached. For example, if neweraflora:bilberry
     * is missing, icon(FLORA) falls through to minecraft:sweet_berries.
     */
    static ItemStack first(String... ids) {
        for (String id : ids) {
            ItemStack s = stack(id);
            if (!s.isEmpty()) return s;
        }
        return new ItemStack(Items.GRASS_BLOCK);
    }

    /** Иконка дополнения для элемента списка: айтем, относящийся к теме. */
    static ItemStack icon(NewEraUpdater.Kind k) {
        // Any kind other than FLORA or GEOLOSYS takes the default branch.
        return switch (k) {
            case FLORA -> first("neweraflora:bilberry", "minecraft:sweet_berries", "minecraft:fern");
            case GEOLOSYS -> first("newerageolosys:amber_gem", "minecraft:raw_iron", "minecraft:stone");
            default -> first("minecraft:chest");
        };
    }

    /**
     * Translates before scaling, so x and y stay in unscaled screen coordinates and the 16-pixel
     * item grows from its top-left corner. push and pop keep the transform from reaching later
     * drawing.
     */
    static void item(GuiGraphics g, ItemStack s, double x, double y, float scale) {
        if (s.isEmpty()) return;
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.renderItem(s, 0, 0);
        g.pose().popPose();
    }

    /** Спрайт-утилиты: ASCII-сетка с цветом на символ и '.' = прозрачный. */
    static void sprite(GuiGraphics g, String[] rows, String keys, int[] cols, int x, int y, int s, boolean flip) {
        // Each character becomes an s×s block. Rows may have different lengths because every row
        // is measured on its own.
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            for (int c = 0; c < row.length();) {
                char ch = row.charAt(c);
                // Joins a run of equal characters into one fill. For example, "..GG." gives a
                // single fill two cells wide starting at c=2.
                int run = 1; while (c + run < row.length() && row.charAt(c + run) == ch) run++;
                // '.' and any character missing from keys are left unpainted. Otherwise the
                // character's index in keys selects its colour from cols.
                int k = ch == '.' ? -1 : keys.indexOf(ch);
                if (k >= 0) {
                    // Flip mirrors within the row's own width. For a row of length 5 with a run of
                    // 2 at c=2, the run is placed at x + 1*s instead of x + 2*s.
                    int x0 = flip ? x + (row.length() - c - run) * s : x + c * s;
                    g.fill(x0, y + r * s, x0 + run * s, y + (r + 1) * s, cols[k]);
                }
                c += run;
            }
        }
    }

    /**
     * Deterministic integer mixing used as cheap noise. Int overflow simply wraps, and the result
     * may be negative, so callers mask it first.
     */
    static int hash(int x, int y) { int n = x * 374761393 + y * 668265263; n = (n ^ (n >>> 13)) * 1274126177; return n ^ (n >>> 16); }

    /** Сцена рисуется внутри x..x+w, y..y+h с клипом, вокруг — рамка. */
    static void render(GuiGraphics g, NewEraUpdater.Kind kind, int x, int y, int w, int h) {
        // All animation is derived from this time in seconds. No per-scene state is stored.
        double t = Util.getMillis() / 1000.0;
        // Clouds, leaves and the fox start outside the rectangle, so drawing is clipped here.
        g.enableScissor(x, y, x + w, y + h);
        switch (kind) {
            case FLORA -> flora(g, x, y, w, h, t);
            case GEOLOSYS -> geology(g, x, y, w, h, t);
            default -> other(g, x, y, w, h, t);
        }
        // The scissor is turned off first because the frame lies one pixel outside the clip and
        // would otherwise be cut away.
        g.disableScissor();
        // пиксельная рамка в стиле окна
        g.fill(x - 1, y - 1, x + w + 1, y, 0xFF373737);
        // Dark top and left edges with light bottom and right edges give an inset look.
        g.fill(x - 1, y - 1, x, y + h + 1, 0xFF373737);
        g.fill(x - 1, y + h, x + w + 1, y + h + 1, 0xFFFFFFFF);
        g.fill(x + w, y - 1, x + w + 1, y + h + 1, 0xFFFFFFFF);
    }

    // ------------------------------------------------------------------------
    // NewEra Flora: лесной луг, лиса ест ягоды.
    // ------------------------------------------------------------------------

    private static final int[] FOX_COL = {0xFFE8781C, 0xFFF6EEE0, 0xFF4A2A12, 0xFF111111};
    /**
     * 20 columns by 7 rows, drawn at scale 2 as 40×14 pixels. fox() and the berry stop offsets in
     * flora() depend on these sizes.
     */
    private static final String[] FOX = {
            ".............DD..DD.",
            "....OOOOOOOOOOOOOOO.",
            "...OOOOOOOOOOOOEOOOO",
            "...OOOOOOOOOOOOOOOWW",      // O=рыжий, W=кремовый, D=тёмные уши, E=глаз
            "...OWWWWWWOOOOOOOWDD",
            "....OWWWWWWOOOOOWW..",
            ".....OOOOOOOOOOOO...",
    };
    /**
     * Drawn before the body and partly covered by it.
     */
    private static final String[] FOX_TAIL = {".WOOO..", "WWOOOO.", ".WOOOOO", "..OOOO."};
    /** Ягода: R — красная, G — черешок, H — блик. */
    private static final String BERRY_KEYS = "RGH";
    private static final int[] BERRY_COL = {0xFFC81E3C, 0xFF3A9A2E, 0xFFFF7A8E};
    private static final String[] BERRY = {
            "..G..",
            ".RRR.",
            "RHRRR",   // H — блик
            "RRRRR",
            ".RRR."};
    /**
     * The single colour is passed in per leaf by flora().
     */
    private static final String LEAF_KEYS = "G";
    private static final String[] LEAF = {"..GG.", ".GGGG", "GGGG.", "GGG..", "G...."};
    /**
     * These colours come from flora() per flower, so the petal colour can vary.
     */
    private static final String FLOWER_KEYS = "PYS";
    private static final String[] FLOWER = {
            ".PPP.",
            "PPYPP",
            ".PPP.",
            "..S..",
            "..SS.",
            "..S.."};
    private static final String TUFT_KEYS = "S";
    private static final int[] TUFT_COL = {0xFF3E8F2E};
    private static final String[] TUFT = {
            "S..S..S",
            ".S.S.S.",
            "..SSS..",
            "..SSS..",
            "..SSS..",
    };
    /** Куст: G/g — листва ({@link #BUSH_COL} 0,1), R — ягоды (2). */
    private static final String BUSH_KEYS = "GgR";
    private static final int[] BUSH_COL = {0xFF2F7D2B, 0xFF4FA83A, 0xFFD02040};
    private static final String[] BUSH = {
            "...GGGGGG...",
            "..GGRGGgGG..",
            ".GGgGGGGRGG.",
            "GGRGGGgGGGGG",
            "GGGGGRGGGRGG",
            "GGgGGGGGGGGG",
            ".GGGGgGGGGG.",
    };

    /** Крипер: голова, тело и ноги; K — глаза и рот. */
    private static final String CREEPER_KEYS = "GgK";
    private static final int[] CREEPER_COL = {0xFF4CAF3A, 0xFF3A8F2C, 0xFF0A0A0A};
    /**
     * The head is 8×8 cells, the body 8×6 and each foot 4×4. creeper() stacks them from the ground
     * up.
     */
    private static final String[] CREEPER_HEAD = {
            "GGgGGGgG", "GgGGGGGG", "GKKGGKKG", "GKKGGKKG",
            "GGGKKGGg", "GGKKKKGG", "gGKKKKGG", "GGKGGKGG"};
    private static final String[] CREEPER_BODY = {
            "GGgGGGgG", "gGGGGGGG", "GGGgGGGG", "GGGGGgGG", "GgGGGGGG", "GGGGGGgG"};
    private static final String[] CREEPER_FOOT = {
            "GGgG", "GGGG", "gGGG", "GGGg"};

    /** Кости: рёбра и череп. */
    private static final String BONE_KEYS = "BDW";
    private static final int[] BONE_COL = {0xFFD9D0B4, 0xFF3A3326, 0xFFF3EFE0};
    private static final String[] SKULL = {
            "...BBBBBBBB...", "..BBBBBBBBBB..", ".BBBDDBBBBBBB.", ".BBBDDBBBBBBBB",
            "BBBBBBBBBBBBBB", "BWBWBWBWBWBWB.", ".BBBBBBBBBBB.."};
    private static final String[] RIBS = {
            "BBBBBBBBBBBBBBBB", ".B..B..B..B..B..", ".B..B..B..B..B..",
            "..B..B..B..B..B.", "..B..B..B..B..B.", "...B..B..B..B..B"};

    private static void flora(GuiGraphics g, int x, int y, int w, int h, double t) {
        // The ground strip is 14 pixels high, and gy is its top edge. Every sprite stands on gy.
        int gh = 14, gy = y + h - gh;
        // Небо: цельный градиент до земли, без полос.
        g.fillGradient(x, y, x + w, gy, 0xFF7EC8F2, 0xFFD9F2FF);
        // солнце в правом верхнем углу
        g.fill(x + w - 40, y + 6, x + w - 24, y + 22, 0xFFFFE066);
        // Three overlapping rectangles make a blocky rounded sun.
        g.fill(x + w - 38, y + 4, x + w - 26, y + 24, 0xFFFFE066);
        g.fill(x + w - 42, y + 8, x + w - 22, y + 20, 0xFFFFE066);
        // The cloud position wraps over w+60 and is shifted by 40, so it enters from off-screen
        // left. At 5 px/s and t=10 it sits at 50 mod (w+60), minus 40.
        cloud(g, x + (int) ((t * 5) % (w + 60)) - 40, y + 8);
        cloud(g, x + (int) (((t * 3) + 90) % (w + 60)) - 40, y + 20);
        // луг с каймой и крапом
        g.fill(x, gy, x + w, gy + 4, 0xFF5FAE3C);
        g.fill(x, gy + 4, x + w, y + h, 0xFF7B5330);
        // Each 4-pixel column takes a dirt speck 0..7 pixels deep from hv&7. When bits 3 and 4 are
        // both clear (about a quarter of columns), a grass tip rises one pixel above the edge.
        for (int i = 0; i < w; i += 4) {
            int hv = hash(i, 7);
            g.fill(x + i, gy + 5 + (hv & 7), x + i + 2, gy + 6 + (hv & 7), 0xFF5E3C20);
            if ((hv & 24) == 0) g.fill(x + i, gy - 1, x + i + 2, gy, 0xFF5FAE3C);
        }
        // куст справа
        sprite(g, BUSH, BUSH_KEYS, BUSH_COL, x + w - 34, gy - 14, 2, false);
        // The three tufts are spread by w/3, and the middle one is mirrored.
        for (int i = 0; i < 3; i++) sprite(g, TUFT, TUFT_KEYS, TUFT_COL, x + 8 + i * (w / 3) + 20, gy - 10, 2, i % 2 == 1);
        int[] petals = {0xFFE8478B, 0xFFFFFFFF, 0xFFB06CF0, 0xFFFFD23F, 0xFFFF6B4A, 0xFF6EA8FF, 0xFFFF9EC8};
        for (int i = 0; i < 7; i++) {
            // Flowers are spaced (w-50)/7 apart, with a fixed 0..7 pixel jitter.
            int fx = x + 6 + i * ((w - 50) / 7) + (hash(i, 3) & 7);
            int sway = (int) Math.round(Math.sin(t * 1.6 + i) * 1.0);
            sprite(g, FLOWER, FLOWER_KEYS, new int[]{petals[i], 0xFFFFE04A, 0xFF3E8F2E}, fx + sway, gy - 12, 2, false);
        }
        // падающие листья
        int[] leaf = {0xFF5DB04A, 0xFF8BC34A, 0xFFE0A030, 0xFFD2691E, 0xFF3E8F2E};
        for (int i = 0; i < 9; i++) {
            // Each leaf has a fixed phase of 0..255, which offsets both its drift and its fall.
            double ph = hash(i, 11) & 255;
            // Leaves drift right at 6, 9 or 12 px/s and wrap over w+20. They also sway ±8 pixels.
            double lx = x + ((ph * 7 + t * (6 + i % 3 * 3)) % (w + 20)) - 10 + Math.sin(t * 1.3 + ph) * 8;
            // Leaves fall at 10..19 px/s and wrap over the sky height plus 6, so they restart just
            // above the top.
            double ly = y + ((t * (10 + i % 4 * 3) + ph) % (gy - y + 6)) - 4;
            sprite(g, LEAF, LEAF_KEYS, new int[]{leaf[i % leaf.length]}, (int) lx, (int) ly, 2, i % 2 == 0);
        }
        // тайминг анимации зависит от ПРОЙДЕННОГО расстояния — лиса должна успевать
        // между стоп-точками; eatTime фиксированный.
        double[] bx = {x + w * 0.28, x + w * 0.50, x + w * 0.70};
        // Each stop is 38 pixels left of its berry, so the right end of the 40-pixel fox reaches
        // the berry.
        double[] stop = {bx[0] - 38, bx[1] - 38, bx[2] - 38};
        // The fox walks at 55 px/s and spends 1.6 s on each berry.
        double speed = 55.0, eat = 1.6, cycle = 0;
        double cur = x - 46;
        // The cycle length is the walking time of four legs (three stops, then off to x+w+16),
        // plus 1.6 s per berry and a 1.2 s rest. With x=0 and w=200, the stops are 18, 62 and 102,
        // the legs are 64, 44, 40 and 114 px, and the cycle is 4.76+4.8+1.2 ≈ 10.76 s.
        for (int k = 0; k <= 3; k++) {
            double target = k < 3 ? stop[k] : x + w + 16;
            cycle += Math.abs(target - cur) / speed + (k < 3 ? eat : 1.2);
            cur = target;
        }
        double tt = t % cycle;
        cur = x - 46;
        double foxX = cur; boolean walking = true, eating = false; int done = 0; double eatFrac = 0;
        // Replays the same legs, subtracting each duration from tt until the fox's current
        // activity is found: walking (interpolated x), eating berry done with eatFrac, or resting
        // after the last leg.
        for (int k = 0; k <= 3; k++) {
            double target = k < 3 ? stop[k] : x + w + 16;
            double d = Math.abs(target - cur) / speed;
            if (tt < d) { foxX = cur + (target - cur) * (tt / d); break; }
            tt -= d; cur = target; foxX = cur;
            // During the final rest the fox stays at x+w+16, outside the clip, with neither
            // walking nor eating set.
            if (k >= 3) { walking = false; break; }
            if (tt < eat) { eatFrac = tt / eat; done = k; eating = true; walking = false; break; }
            tt -= eat; done = k + 1;
        }
        // Ягоды: лиса съедает их по очереди, съедаемая сжимается, пока не исчезнет.
        for (int k = 0; k < 3; k++) {
            // Eaten berries are skipped. They come back when tt wraps and done resets to 0.
            if (k < done) continue;
            int sc = 2, by = gy - 10;
            if (eating && k == done) {
                // The half-size sh shrinks from 5 to 0 as eating progresses. At eatFrac 0.5 it is
                // round(2.5)=3, giving a 6×6 square centred on bx+5 that sits on gy.
                int sh = (int) Math.round(5 * (1 - eatFrac));
                if (sh > 0) g.fill((int) bx[k] + 5 - sh, gy - sh * 2, (int) bx[k] + 5 + sh, gy, 0xFFC81E3C);
            } else sprite(g, BERRY, BERRY_KEYS, BERRY_COL, (int) bx[k], by, sc, false);
        }
        // The fox is drawn after the berries so it overlaps them.
        fox(g, (int) foxX, gy, t, walking, eating);
        // пока ест — крошки ягод разлетаются
        if (eating) for (int i = 0; i < 4; i++) {
            // p is a sawtooth from 0 to 1 three times a second, offset by a quarter for each
            // crumb. Each crumb flies 6 pixels right and 10 up before it restarts.
            double p = (t * 3 + i * 0.25) % 1.0;
            g.fill((int) (foxX + 38 + i * 3 + p * 6), (int) (gy - 12 - p * 10),
                    (int) (foxX + 40 + i * 3 + p * 6), (int) (gy - 10 - p * 10), 0xFFC81E3C);
        }
    }

    private static void cloud(GuiGraphics g, int cx, int cy) {
        // Three overlapping rectangles with alpha 0xE0 let the sky show through.
        g.fill(cx, cy + 3, cx + 26, cy + 8, 0xE0FFFFFF);
        g.fill(cx + 4, cy, cx + 14, cy + 4, 0xE0FFFFFF);
        g.fill(cx + 12, cy + 1, cx + 22, cy + 5, 0xE0FFFFFF);
    }

    /** Пиксельная лиса: хвост, четыре лапы и тело; на бегу подпрыгивает и перебирает лапами. */
    private static void fox(GuiGraphics g, int fx, int baseY, double t, boolean walking, boolean eating) {
        // фаза бега
        double ph = walking ? t * 11 : 0;
        // Bobs by ±1 pixel at twice the stride frequency.
        int bob = walking ? (int) Math.round(Math.sin(ph * 2) * 1) : 0;
        // The body rests on 8-pixel legs and is 14 pixels tall. While eating it drops 2 pixels.
        int bodyY = baseY - 8 - 14 + bob + (eating ? 2 : 0);
        // The tail wags faster while the fox is walking.
        double wag = Math.sin(t * (walking ? 14 : 5)) * 2;
        sprite(g, FOX_TAIL, FOX_KEYS, FOX_COL, fx - 6, bodyY + 4 + (int) wag, 2, false);
        // 4 лапы: соседние в противофазе, задняя пара сдвинута на PI/2
        int[] lx = {8, 14, 26, 32};
        for (int i = 0; i < 4; i++) {
            // Legs 0/2 and 1/3 are half a period apart. The pair at offsets 26 and 32 is shifted
            // by a further quarter period.
            double a = ph + (i % 2 == 0 ? 0 : Math.PI) + (i < 2 ? 0 : Math.PI / 2);
            int swing = walking ? (int) Math.round(Math.sin(a) * 4) : 0;
            // Shortens the leg from the top by up to 3 pixels, only while cos(a) is positive.
            int lift = walking ? (int) Math.round(Math.max(0, Math.cos(a)) * 3) : 0;
            g.fill(fx + lx[i] + swing, baseY - 8 + lift, fx + lx[i] + swing + 4, baseY, 0xFF4A2A12);
        }
        // The body is drawn last so it covers the tail base and the tops of the legs.
        sprite(g, FOX, FOX_KEYS, FOX_COL, fx, bodyY, 2, false);
    }

    // ------------------------------------------------------------------------
    // Geolosys: пещера, полосы пород, кости, айтемы-руда, самоцветы.
    // ------------------------------------------------------------------------

    private static void geology(GuiGraphics g, int x, int y, int w, int h, double t) {
        // The cave background is a full-height gradient. Later layers cover parts of it.
        g.fillGradient(x, y, x + w, y + h, 0xFF45454B, 0xFF222226);
        // горизонтальные пласты с синусной рябью
        int[] band = {0xFF50505A, 0xFF5E4C3E, 0xFF3F464F, 0xFF4B4B4B};
        int by = y + 6;
        for (int i = 0; i < band.length; i++) {
            // Precedence makes this 8 + (i*5 % 7), so the band heights are 8, 13, 11 and 9.
            int bh = 8 + i * 5 % 7;
            for (int px = 0; px < w; px += 3) {
                // Shifts each 3-pixel column by up to 2 pixels. Each band is offset by 40 in
                // phase, so the bands ripple differently.
                int off = (int) (Math.sin((px + i * 40) * 0.05) * 2);
                g.fill(x + px, by + off, x + px + 3, by + bh + off, band[i]);
            }
            by += bh + 2;
        }
        // пыль
        for (int i = 0; i < w; i += 3) {
            // Dust specks sit in the top h-14 pixels, so h must be greater than 14.
            int hv = hash(i, 5); g.fill(x + i, y + (hv & 31) % (h - 14), x + i + 1, y + ((hv & 31) % (h - 14)) + 1, 0x30FFFFFF);
        }
        // скелет слева-сверху
        sprite(g, RIBS, BONE_KEYS, BONE_COL, x + 10, y + 22, 2, false);
        sprite(g, SKULL, BONE_KEYS, BONE_COL, x + 46, y + 12, 2, false);
        // пол пещеры: руды и камень
        String[] floor = {
                "minecraft:stone", "newerageolosys:adakite_ruby_ore", "minecraft:andesite",
                "minecraft:iron_ore", "minecraft:deepslate", "newerageolosys:amphibolite_sapphire_ore",
                "minecraft:gold_ore", "newerageolosys:andesite_aquamarine_ore",
                "minecraft:diamond_ore", "newerageolosys:adakite_amber_ore",
                "minecraft:copper_ore", "minecraft:emerald_ore"};
        // The floor row of 16-pixel items starts 16 pixels above the bottom.
        int fy = y + h - 16, i = 0;
        // Steps 16 pixels from x-4, cycling through the twelve ids. An id that is not registered
        // is drawn as stone.
        for (int px = x - 4; px < x + w; px += 16, i++) item(g, first(floor[i % floor.length], "minecraft:stone"), px, fy, 1f);
        // парящие самоцветы с мерцающей искрой
        String[] gems = {"newerageolosys:amber_gem", "minecraft:diamond", "minecraft:emerald", "minecraft:raw_gold"};
        for (int i2 = 0; i2 < gems.length; i2++) {
            // The gems sit at 18%, 40%, 62% and 84% of the width and sway ±4 pixels.
            double gx = x + w * (0.18 + i2 * 0.22) + Math.sin(t * 0.9 + i2) * 4;
            // Each gem bobs ±3 pixels, and odd-indexed gems sit 14 pixels lower.
            double gyy = y + 12 + Math.sin(t * 1.7 + i2 * 1.3) * 3 + i2 % 2 * 14;
            item(g, first(gems[i2], "minecraft:raw_iron"), gx, gyy, 0.75f);
            double tw = Math.sin(t * 4 + i2 * 2);
            // The spark shows while the sine is above 0.6, which is about 30% of each period.
            if (tw > 0.6) {
                // +10 places the spark at the right edge of the 12-pixel gem at scale 0.75.
                int sx = (int) gx + 10, sy = (int) gyy;
                g.fill(sx, sy - 2, sx + 1, sy + 3, 0xFFFFFFFF);
                g.fill(sx - 2, sy, sx + 3, sy + 1, 0xFFFFFFFF);
            }
        }
        // хищник по поверхности: пробегает вперёд-назад, на остановке — шипит/раздувается.
        creeper(g, x, w, fy + 4, t);
    }

    /** Пиксельный крипер: ходит туда и обратно, затем шипит — мигает белым,
     * раздувается и дрожит. */
    private static void creeper(GuiGraphics g, int x, int w, int footY, double t) {
        // Of the 14 s cycle, 11 s are walking, 1.6 s hissing and the last 1.4 s standing still.
        double cycle = 14.0, walk = 11.0, hiss = 1.6;
        double tt = t % cycle;
        int s = 2;
        double span = w - 40;
        boolean walking = tt < walk;
        boolean hissing = tt >= walk && tt < walk + hiss;
        double tw = Math.min(tt, walk);
        double p = tw / walk * 2.0;
        // u is a triangle wave from 0 to 1 and back to 0. At tt=8.25, p=1.5 and u=0.5, so the
        // creeper is halfway back.
        double u = p <= 1.0 ? p : 2.0 - p;
        double cx = x + 12 + u * span;
        double ph = tt * 8;
        // Bobs between 0 and 1 pixel while walking.
        int bob = walking ? (int) Math.round(Math.abs(Math.sin(ph)) * 1) : 0;
        // The swell peaks at 1.12 halfway through the hiss.
        double swell = hissing ? 1.0 + 0.12 * Math.sin((tt - walk) / hiss * Math.PI) : 1.0;
        // Jitters by -1..1 pixel at high frequency while hissing.
        int ox = hissing ? (int) Math.round(Math.sin(tt * 60)) : 0;
        int bx = (int) cx + ox;
        // At s=2 the foot is 8 pixels tall, the body 12 and the head 16.
        int footH = 4 * s, bodyH = CREEPER_BODY.length * s, headH = CREEPER_HEAD.length * s;
        int by = footY - footH - bodyH + bob;
        int hy = by - headH;
        // lA and lB lift the two feet by up to 3 pixels in opposite halves of the stride.
        int lA = walking ? (int) Math.round(Math.max(0, Math.sin(ph)) * 3) : 0;
        int lB = walking ? (int) Math.round(Math.max(0, -Math.sin(ph)) * 3) : 0;
        g.pose().pushPose();
        // раздувание — от точки между ногами
        g.pose().translate(bx + 8 * s / 2.0, footY, 0);
        g.pose().scale((float) swell, (float) swell, 1f);
        g.pose().translate(-(bx + 8 * s / 2.0), -footY, 0);
        sprite(g, CREEPER_FOOT, CREEPER_KEYS, CREEPER_COL, bx, footY - footH - lA, s, false);
        sprite(g, CREEPER_FOOT, CREEPER_KEYS, CREEPER_COL, bx + 4 * s, footY - footH - lB, s, false);
        sprite(g, CREEPER_BODY, CREEPER_KEYS, CREEPER_COL, bx, by, s, false);
        sprite(g, CREEPER_HEAD, CREEPER_KEYS, CREEPER_COL, bx, hy, s, false);
        // A translucent white flash covers the figure on every other tenth of a second while
        // hissing.
        if (hissing && ((int) (tt * 10) & 1) == 0) g.fill(bx, hy, bx + 8 * s, footY, 0x66FFFFFF);
        g.pose().popPose();
    }

    // ------------------------------------------------------------------------
    // Прочие дополнения: ночная сцена со звёздами и айтемами.
    // ------------------------------------------------------------------------

    private static void other(GuiGraphics g, int x, int y, int w, int h, double t) {
        g.fillGradient(x, y, x + w, y + h, 0xFF0B1030, 0xFF3A2A5E);
        // The 40 star positions come from hash masked to 16 bits, so they are non-negative before
        // the modulo. They stay above the ground by keeping to h-16.
        for (int i = 0; i < 40; i++) {
            int sx = x + (hash(i, 1) & 0xFFFF) % w;
            int sy = y + (hash(i, 2) & 0xFFFF) % (h - 16);
            // Each star twinkles between 0 and 1 at one of four speeds, 1 to 2.5, with its own
            // phase.
            double tw = 0.5 + 0.5 * Math.sin(t * (1 + i % 4 * 0.5) + i);
            // Alpha runs from 64 to 240. Every seventh star is 2×2.
            int a = (int) (64 + tw * 176);
            g.fill(sx, sy, sx + 1 + (i % 7 == 0 ? 1 : 0), sy + 1 + (i % 7 == 0 ? 1 : 0), (a << 24) | 0xFFFFFF);
        }
        // луна
        g.fill(x + w - 36, y + 8, x + w - 20, y + 24, 0xFFF4F1D8);
        // A darker rectangle over the moon's corner adds shading.
        g.fill(x + w - 30, y + 8, x + w - 20, y + 18, 0xFFD6D2B0);
        // горизонт
        int gy = y + h - 12;
        g.fill(x, gy, x + w, gy + 4, 0xFF4E9A35);
        g.fill(x, gy + 4, x + w, y + h, 0xFF6B4A2B);
        // The dirt specks are 0..3 pixels deep and fixed per column.
        for (int i = 0; i < w; i += 4) g.fill(x + i, gy + 5 + (hash(i, 9) & 3), x + i + 2, gy + 6 + (hash(i, 9) & 3), 0xFF50351D);
        // парящие айтемы над землёй
        String[][] items = {
                {"newerafoundation:magma_furnace", "minecraft:furnace", "minecraft:chest"},
                {"minecraft:diamond_sword", "minecraft:iron_sword"},
                {"minecraft:water_bucket", "minecraft:lantern"},
        };
        for (int i = 0; i < items.length; i++) {
            // The three items sit at 22%, 50% and 78% of the width, about 30 pixels above the
            // ground, bobbing ±4 pixels.
            double ix = x + w * (0.22 + i * 0.28), iy = gy - 30 + Math.sin(t * 1.8 + i * 2.1) * 4;
            // Each row of ids is tried in order. If none is registered, first() draws a grass
            // block.
            item(g, first(items[i]), ix, iy, 1.5f);
            g.fill((int) ix + 4, gy - 3, (int) ix + 20, gy - 1, 0x40000000); // тень под предметом
        }
    }
}
