// Stand-in for Brigadier's CommandSyntaxException (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String text;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String text) {
        this(text, null, -1);
    }

    public CommandSyntaxException(String text, String input, int cursor) {
        super(text, null, false, false);
        this.text = text;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawText() {
        return text;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return text;
        }
        int at = Math.min(cursor, input.length());
        // Unlike Brigadier, which puts "..." in front when the context is cut to its last ten
        // characters, this stub shows the cut text with no marker.
        return text + " at position " + at + ": " + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
