// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a failed parse or command, with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
