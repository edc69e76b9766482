// Stand-in for Brigadier's CommandDispatcher (the library is not available here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the registered command trees and runs input against them. The input is split on single
 * spaces; each word must match a child of the node reached so far (literals before arguments)
 * whose requirement the source meets.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** Adds a top-level command; one with the name of an existing command is merged into it. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ", -1)) {
            node = child(node, word, source, arguments, input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source,
                                       Map<String, Object> arguments, String input) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> literal = node.getChild(word);
        if (literal instanceof LiteralArgumentBuilder && literal.getRequirement().test(source)) return literal;
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.getRequirement().test(source)) continue;
            try {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
