// Stand-in for Brigadier's CommandContext (the library is not available here).
package com.mojang.brigadier.context;

import java.util.Map;

/** The source a command runs for and the argument values parsed from its input, by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is not a " + type.getSimpleName());
        return type.cast(value);
    }
}
