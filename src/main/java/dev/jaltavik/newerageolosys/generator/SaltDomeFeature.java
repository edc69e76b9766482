package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.registry.ModGeoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Соляной купол - глубинная структура: соляной шток (столб галита,
 * расширяющийся к основанию), обрамлённый оболочкой из ангидрита,
 * с кровлей из ангидрита и гипса.
 *
 * Вокруг основания штока во вмещающей породе разбросаны нефтеносный сланец
 * ({@code oil_shale}) и битум ({@code bitumen_block}).
 *
 * Заменяет только породу: воздух, воду и прочие блоки пропускает.
 */
public final class SaltDomeFeature extends Feature<NoneFeatureConfiguration> {
    public SaltDomeFeature() { super(NoneFeatureConfiguration.CODEC); }

    /**
     * Counts vanilla overworld base stone, plus any block for which Geo.idOf returns non-null, as
     * replaceable rock.
     */
    private static boolean isRock(BlockState s) { return s.is(BlockTags.BASE_STONE_OVERWORLD) || Geo.idOf(s.getBlock()) != null; }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        RandomSource r = ctx.random();
        BlockPos o = ctx.origin();
        // OCEAN_FLOOR_WG ignores water, so under the sea the cap is measured from the seabed.
        int surface = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, o.getX(), o.getZ());
        // Height is 28 to 67 blocks, capped 12 below the surface. Example: baseY -40 with a roll
        // of 10 gives -2, but a surface of 5 caps topY at -7.
        int baseY = o.getY(), topY = Math.min(baseY + 28 + r.nextInt(40), surface - 12);
        if (topY - baseY < 14) return false; // до поверхности слишком мало места для купола
        // Radius is 4..7.
        int radius = 4 + r.nextInt(4);
        Block halite = Geo.block("halite"), anhydrite = Geo.block("anhydrite"), gypsum = Geo.block("gypsum");
        Block oilShale = ModGeoBlocks.BLOCKS.get("oil_shale").get(), bitumen = ModGeoBlocks.BLOCKS.get("bitumen_block").get();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int placed = 0;
        // Столб: самый узкий у кровли, к основанию расширяется примерно в полтора раза.
        for (int y = baseY; y <= topY; y++) {
            double t = (double) (y - baseY) / (topY - baseY);
            // The radius goes from 1.15*radius at the base to 0.70*radius at the cap, with ±0.4
            // jitter per layer. Example: radius 6 gives 6.9 at the base and 4.2 at the top.
            double rad = radius * (1.15 - 0.45 * t) + (r.nextDouble() - 0.5) * 0.8;
            // The square must also cover the one-block shell ring beyond rad.
            int ir = (int) Math.ceil(rad + 1);
            for (int dx = -ir; dx <= ir; dx++) for (int dz = -ir; dz <= ir; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > rad + 1) continue;
                p.set(o.getX() + dx, y, o.getZ() + dz);
                BlockState cur = level.getBlockState(p);
                if (!isRock(cur)) continue;
                Block b;
                // The ring rad < d <= rad+1 forms the shell, and only about 35% of its rock
                // becomes anhydrite.
                if (d > rad) { // оболочка - ангидрит, пятнами
                    if (r.nextFloat() > 0.35f) continue;
                    b = anhydrite;
                } else {
                    // The top three layers (topY-2..topY) form the cap.
                    if (y > topY - 3) b = r.nextFloat() < 0.55f ? anhydrite : gypsum; // кровля - шляпа
                    else b = halite; // собсна шток
                }
                // UPDATE_CLIENTS only, so no neighbour updates are triggered during generation.
                level.setBlock(p, b.defaultBlockState(), Block.UPDATE_CLIENTS);
                placed++;
            }
        }
        // Сланец и битум - ореолом во вмещающей породе вокруг основания штока.
        for (int i = 0; i < 90; i++) {
            // Offsets span -(radius+4)..radius+4. For example, radius 5 gives nextInt(19) - 9,
            // which is -9..9.
            int dx = r.nextInt(radius * 2 + 9) - radius - 4, dz = r.nextInt(radius * 2 + 9) - radius - 4;
            // dy spans -13..7, and is weighted toward the middle, not uniform.
            int dy = -r.nextInt(14) + r.nextInt(8); // ниже и чуть выше основания
            p.set(o.getX() + dx, baseY + dy, o.getZ() + dz);
            BlockState cur = level.getBlockState(p);
            if (!isRock(cur) || cur.is(halite) || cur.is(anhydrite)) continue;
            level.setBlock(p, (r.nextFloat() < 0.22f ? bitumen : oilShale).defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Only blocks placed in the column count toward success. The halo is placed even when the
        // column placed nothing.
        return placed > 0;
    }
}
