// Stand-in for Brigadier's CommandSyntaxException (the library is not available here).
package com.mojang.brigadier.exceptions;

/** A command that cannot be parsed or run: unknown, incomplete, a bad argument, or a wrong source. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
