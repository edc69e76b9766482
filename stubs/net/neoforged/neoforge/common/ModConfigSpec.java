// Stand-in for NeoForge's ModConfigSpec (the host is not available here); the file is night-config TOML.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file, puts back each missing or invalid value at its default, and writes it out. */
    public synchronized void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path).sync().build();
        file.load();
        for (ConfigValue<?> v : values) {
            if (!v.valid(file.get(v.key))) file.set(v.key, v.defaultValue);
            if (v.comment != null) file.setComment(v.key, " " + v.comment);
            v.spec = this;
        }
        file.save();
    }

    public synchronized void save() {
        if (file != null) file.save();
    }

    public static class ConfigValue<T> {
        final String key;
        final T defaultValue;
        final String comment;
        private final Predicate<Object> check;
        ModConfigSpec spec;

        ConfigValue(String key, T defaultValue, String comment, Predicate<Object> check) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
        }

        boolean valid(Object raw) {
            return raw != null && check.test(raw);
        }

        /** Throws while the config is not loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + key);
            // Reads the file's value on each call; NeoForge caches the value until the config
            // reloads.
            return (T) spec.file.get(key);
        }

        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Cannot set config value before config is loaded: " + key);
            spec.file.set(key, value);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean def, String comment) {
            super(key, def, comment, o -> o instanceof Boolean);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String key, int def, int min, int max, String comment) {
            super(key, def, comment, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n ", lines);
            return this;
        }

        /** Translation keys only name the value on a config screen; nothing here shows one. */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(key, def, take()));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(new IntValue(key, def, min, max, take()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private String take() {
            String c = comment;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }
    }
}
