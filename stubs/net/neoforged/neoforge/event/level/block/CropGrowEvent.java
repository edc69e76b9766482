// Stand-in for NeoForge's CropGrowEvent (the host is not available here).
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public abstract class CropGrowEvent extends BlockEvent {
    protected CropGrowEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        super(level, pos, state);
    }

    /** Posted before a crop's growth tick; the result may force or forbid the growth. */
    public static class Pre extends CropGrowEvent {
        public enum Result { GROW, DEFAULT, DO_NOT_GROW }

        private Result result = Result.DEFAULT;

        public Pre(LevelAccessor level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }

        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }
    }
}
