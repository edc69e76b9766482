// Stand-in for Minecraft's Climate (the host is not available here).
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.RandomState;

public class Climate {
    /** Climate at a place from the world's noises: temperature and humidity in [-1, 1], terrain height. */
    public static class Sampler {
        private final RandomState state;

        public Sampler(RandomState state) {
            this.state = state;
        }

        public double temperature(int blockX, int blockZ) {
            return state.temperature(blockX, blockZ);
        }

        public double humidity(int blockX, int blockZ) {
            return state.humidity(blockX, blockZ);
        }

        public int height(int blockX, int blockZ) {
            return state.baseHeight(blockX, blockZ);
        }
    }
}
