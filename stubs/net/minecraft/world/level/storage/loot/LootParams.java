// Stand-in for Minecraft's LootParams (the host is not available here).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** The level and the named values a loot roll is given. */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value != null) params.put(param, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }

        /**
         * Takes no parameter set and checks nothing; the game's create needs a set and throws when
         * a required parameter is absent.
         */
        public LootParams create() {
            return new LootParams(level, params);
        }
    }
}
