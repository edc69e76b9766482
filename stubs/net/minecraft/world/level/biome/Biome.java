// Stand-in for Minecraft's Biome (the host is not available here).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome's climate and the features it places, per decoration step. */
public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;
    private final float downfall;
    private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features = new EnumMap<>(GenerationStep.Decoration.class);

    public Biome(boolean hasPrecipitation, float temperature, float downfall) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public float getBaseTemperature() {
        return temperature;
    }

    public float getDownfall() {
        return downfall;
    }

    /** Colder with height: 0.05 less per 30 blocks above y 80. */
    public float getTemperature(BlockPos pos) {
        return temperature - Math.max(0, pos.getY() - 80) * 0.05F / 30.0F;
    }

    public boolean coldEnoughToSnow(BlockPos pos) {
        return getTemperature(pos) < 0.15F;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation) return Precipitation.NONE;
        return coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    /** Snow may form at pos: cold enough, empty, and a snow layer could stay there. */
    public boolean shouldSnow(LevelReader level, BlockPos pos) {
        if (!hasPrecipitation || !coldEnoughToSnow(pos) || level.isOutsideBuildHeight(pos)) return false;
        return level.getBlockState(pos).isAir() && Blocks.SNOW.defaultBlockState().canSurvive(level, pos);
    }

    /** The placed features of one step; the data loader adds those of biome modifiers. */
    public List<Holder<PlacedFeature>> getFeatures(GenerationStep.Decoration step) {
        return features.computeIfAbsent(step, s -> new ArrayList<>());
    }

    public enum Precipitation { NONE, RAIN, SNOW }
}
