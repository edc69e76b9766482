// Stand-in for Minecraft's ParticleEngine (the host is not available here).
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.VertexConsumer;
import host.DataFiles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The client's particles: made by the provider registered for their type, ticked and dropped when dead. */
public class ParticleEngine {
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /**
     * This stub keeps all particles in one unbounded list, unlike Minecraft, which holds at most
     * 16384 per render type and evicts the oldest.
     */
    public final List<Particle> particles = new ArrayList<>();
    /** How many particles of each type were asked for, with a provider or not. */
    public final Map<ParticleType<?>, Integer> requested = new HashMap<>();

    /** The provider gets the sprites of assets/&lt;ns&gt;/particles/&lt;type id&gt;.json ("textures"). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        JsonElement json = id == null ? null : DataFiles.list("assets", "particles").get(id);
        if (json instanceof JsonObject o && o.has("textures")) {
            for (JsonElement t : o.getAsJsonArray("textures")) sprites.add(new TextureAtlasSprite(ResourceLocation.parse(t.getAsString())));
        }
        providers.put(type, registration.create(new Sprites(sprites)));
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Makes and keeps the particle; null when the type has no provider or the provider gives none. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ClientLevel level, ParticleOptions options, double x, double y, double z,
                                   double xd, double yd, double zd) {
        requested.merge(options.getType(), 1, Integer::sum);
        ParticleProvider<ParticleOptions> p = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Particle particle = p == null ? null : p.createParticle(options, level, x, y, z, xd, yd, zd);
        // This stub adds the particle at once, unlike Minecraft, which queues new particles until
        // its next tick.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) if (p.isAlive()) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        for (Particle p : particles) p.render(buffer, camera, partialTick);
    }

    private record Sprites(List<TextureAtlasSprite> list) implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int max) {
            // This stub gives null for an empty list and treats a max of 0 as 1, unlike
            // Minecraft's sprite set, which has neither guard.
            return list.isEmpty() ? null : list.get(age * (list.size() - 1) / Math.max(1, max));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
        }
    }
}
