// Stand-in for Brigadier's ArgumentBuilder (the library is not available here).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One node of a command tree: its children by name, the command run when the input ends here,
 * and the requirement a source must meet to see the node. The builder is the node itself.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    /** The literal text, or the argument's name. */
    public abstract String getName();

    /** Adds a child; a child with the name of an existing one is merged into it. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> old = children.get(child.getName());
        if (old == null) {
            children.put(child.getName(), child);
        } else {
            if (child.command != null) old.command = child.command;
            for (ArgumentBuilder<S, ?> grandChild : child.children.values()) old.then(grandChild);
        }
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return children.values();
    }

    public ArgumentBuilder<S, ?> getChild(String name) {
        return children.get(name);
    }
}
