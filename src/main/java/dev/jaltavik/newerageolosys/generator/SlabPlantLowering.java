package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.block.TerrainSlabBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.BambooSaplingBlock;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Растения (кусты, тростник, кактус, бамбук), стоящие на <em>нижнем</em>
 * полублоке {@link TerrainSlabBlock}, рисуются опущенными на полблока.
 *
 * Модель каждого состояния растения при запекании оборачивается в {@link Lowered}:
 * он по {@code (level, pos)} решает, стоит ли растение на нижнем полублоке,
 * помечает это в {@link ModelData} и тогда сдвигает все квады вниз на 0.5 ({@link #lower}).
 */
@EventBusSubscriber(modid = "newerageolosys", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SlabPlantLowering {
    private SlabPlantLowering() {}

    /** Метка в {@link ModelData}: модель растения нужно опустить. */
    public static final ModelProperty<Boolean> LOWERED = new ModelProperty<>();

    /**
     * instanceof also matches subclasses, so modded bushes and canes are wrapped too.
     */
    private static boolean isPlant(Block b) {
        return b instanceof BushBlock || b instanceof SugarCaneBlock || b instanceof CactusBlock
                || b instanceof BambooStalkBlock || b instanceof BambooSaplingBlock;
    }

    @SubscribeEvent
    public static void onModifyBaking(ModelEvent.ModifyBakingResult event) {
        var models = event.getModels();
        // Every registered block and every one of its states is checked, so the wrapper covers all
        // variants.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!isPlant(block)) continue;
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                ModelResourceLocation id = BlockModelShaper.stateToModelLocation(state);
                BakedModel model = models.get(id);
                // Skipping models that are already wrapped matters. A Lowered around a Lowered
                // would pass the same ModelData inward and shift the quads down twice (1.0).
                if (model == null || model instanceof Lowered) continue;
                models.put(id, new Lowered(model));
            }
        }
    }

    /** {@code true}, если под растением (пройдя вниз столб из того же блока, не дальше 24 шагов)
     * стоит нижний полублок {@link TerrainSlabBlock}. */
    public static boolean onBottomSlab(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        Block self = state.getBlock();
        BlockPos.MutableBlockPos p = pos.mutable();
        // The walk goes down through stacked copies of the same block, as with cane or bamboo. A
        // column taller than 24 returns false and is drawn unshifted.
        for (int i = 0; i < 24; i++) { // проходим вниз шлейф самого куста
            // move mutates p, so the first check is pos.below().
            BlockState below = level.getBlockState(p.move(Direction.DOWN));
            if (below.getBlock() != self) {
                // Whatever block first ends the run decides the result. Only a TerrainSlabBlock of
                // type BOTTOM lowers the plant.
                return below.getBlock() instanceof TerrainSlabBlock
                        && below.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
            }
        }
        return false;
    }

    /** Сдвигает все 4 вершины квада вниз на 0.5. */
    private static BakedQuad lower(BakedQuad q) {
        // Cloning keeps the original model's shared vertex array untouched. A new quad is created
        // on every call.
        int[] v = q.getVertices().clone();
        for (int i = 0; i < 4; i++) { // у каждой вершины 8 int-слотов, Y - во втором (индекс 1), хранится как биты float
            int o = i * 8 + 1;
            // Y goes through float bits. For example, 0.25 becomes -0.25 and 1.0 becomes 0.5. The
            // other coordinates and the UVs keep their values.
            v[o] = Float.floatToRawIntBits(Float.intBitsToFloat(v[o]) - 0.5f);
        }
        return new BakedQuad(v, q.getTintIndex(), q.getDirection(), q.getSprite(), q.isShade());
    }

    /** Обёртка над моделью растения: опускает её квады, если в {@link ModelData} стоит {@link #LOWERED}. */
    private static final class Lowered extends BakedModelWrapper<BakedModel> {
        public Lowered(BakedModel original) { super(original); }

        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
            // The original model's data is fetched first so its own properties survive. LOWERED is
            // only added on top.
            ModelData base = originalModel.getModelData(level, pos, state, modelData);
            if (!onBottomSlab(level, pos, state)) return base;
            return base.derive().with(LOWERED, Boolean.TRUE).build();
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                         RandomSource rand, ModelData data, @Nullable RenderType renderType) {
            List<BakedQuad> quads = originalModel.getQuads(state, side, rand, data, renderType);
            // Boolean.TRUE.equals also handles a missing property, for which get returns null.
            if (!Boolean.TRUE.equals(data.get(LOWERED))) return quads;
            List<BakedQuad> out = new ArrayList<>(quads.size());
            for (BakedQuad q : quads) out.add(lower(q));
            return out;
        }
    }
}
