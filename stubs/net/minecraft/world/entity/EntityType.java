// Stand-in for Minecraft's EntityType (the host is not available here).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import org.jetbrains.annotations.Nullable;

/** A kind of entity: how to make one, its category and its size. */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    static final Registry<EntityType<?>> REGISTRY = Registry.root(Registries.ENTITY_TYPE);

    /** Players are made by the server, never by their type. */
    public static final EntityType<Player> PLAYER = register("player", (t, l) -> null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> SKELETON = monster("skeleton", 0.6F, 1.99F);
    public static final EntityType<Monster> STRAY = monster("stray", 0.6F, 1.99F);
    public static final EntityType<Monster> SPIDER = monster("spider", 1.4F, 0.9F);
    public static final EntityType<Monster> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F);
    public static final EntityType<Monster> CREEPER = monster("creeper", 0.6F, 1.7F);
    public static final EntityType<Monster> WITCH = monster("witch", 0.6F, 1.95F);
    public static final EntityType<Mob> COW = animal("cow", 0.9F, 1.4F);
    public static final EntityType<Mob> MOOSHROOM = animal("mooshroom", 0.9F, 1.4F);
    public static final EntityType<Mob> SHEEP = animal("sheep", 0.9F, 1.3F);
    public static final EntityType<Mob> PIG = animal("pig", 0.9F, 0.9F);
    public static final EntityType<Mob> CHICKEN = animal("chicken", 0.4F, 0.7F);
    public static final EntityType<Mob> RABBIT = animal("rabbit", 0.4F, 0.5F);
    public static final EntityType<Mob> HORSE = animal("horse", 1.4F, 1.6F);
    public static final EntityType<Mob> DONKEY = animal("donkey", 1.4F, 1.5F);
    public static final EntityType<Mob> LLAMA = animal("llama", 0.9F, 1.87F);
    public static final EntityType<Mob> GOAT = animal("goat", 0.9F, 1.3F);
    public static final EntityType<Mob> FOX = animal("fox", 0.6F, 0.7F);
    public static final EntityType<Mob> CAT = animal("cat", 0.6F, 0.7F);
    public static final EntityType<Mob> OCELOT = animal("ocelot", 0.6F, 0.7F);
    public static final EntityType<Mob> PARROT = register("parrot", Flyer::new, MobCategory.CREATURE, 0.5F, 0.9F);
    public static final EntityType<Mob> ARMADILLO = animal("armadillo", 0.7F, 0.65F);
    public static final EntityType<Mob> FROG = animal("frog", 0.5F, 0.5F);
    public static final EntityType<Mob> AXOLOTL = register("axolotl", Mob::new, MobCategory.AXOLOTLS, 0.75F, 0.42F);
    public static final EntityType<AmbientCreature> BAT = register("bat", (t, l) -> new AmbientCreature(t, l) {}, MobCategory.AMBIENT, 0.5F, 0.9F);

    /** The vanilla animals that fly. */
    private static final class Flyer extends Mob implements FlyingAnimal {
        Flyer(EntityType<? extends Mob> type, Level level) {
            super(type, level);
        }
    }

    static {
        // Only rabbit and fox are in this tag here; in Minecraft it also holds endermite and
        // silverfish.
        REGISTRY.addToTag(EntityTypeTags.POWDER_SNOW_WALKABLE_MOBS, RABBIT, FOX);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category,
                                                            float width, float height) {
        return Registry.register(REGISTRY, name, new EntityType<>(factory, category, width, height));
    }

    private static EntityType<Monster> monster(String name, float width, float height) {
        return register(name, Monster::new, MobCategory.MONSTER, width, height);
    }

    private static EntityType<Mob> animal(String name, float width, float height) {
        return register(name, Mob::new, MobCategory.CREATURE, width, height);
    }

    /** A new entity of this kind in the level, not yet added to it. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /**
     * Makes one on the block (centred, facing a random way) and adds it to the level. A mob is readied first:
     * FinalizeSpawnEvent (a cancelled spawn adds nothing and gives null), then its finalizeSpawn.
     */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        T entity = create(level);
        if (entity == null) return null;
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, mob.getX(), mob.getY(), mob.getZ(), spawnType)).isSpawnCancelled()) return null;
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), spawnType, null);
        }
        level.addFreshEntityWithPassengers(entity);
        return entity;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return REGISTRY.isInTag(tag, this);
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return REGISTRY.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = REGISTRY.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        ResourceLocation id = REGISTRY.getKey(this);
        return id == null ? "entity_type" : id.toString();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** How far clients track it; there is no tracking here. */
        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        /** How often clients are updated; there is no tracking here. */
        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}
