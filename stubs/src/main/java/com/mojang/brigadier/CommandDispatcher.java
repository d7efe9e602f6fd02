// Stand-in for Brigadier's CommandDispatcher (not served by a registry): only what celestemod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<CommandSyntaxException> errors = new ArrayList<>();
        Match<S> match = walk(root, reader, source, new LinkedHashMap<>(), errors);
        if (match == null) {
            if (!errors.isEmpty()) {
                // When several children failed to parse, this stub throws the first recorded
                // error. Brigadier throws a stored error only if exactly one exists, and otherwise
                // reports an unknown command or argument.
                throw errors.get(0);
            }
            throw new CommandSyntaxException(root.getChild(firstWord(input)) == null
                    ? "Unknown command" : "Incorrect argument for command", input, input.length());
        }
        if (match.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return match.node.getCommand().run(new CommandContext<>(source, input, match.arguments));
    }

    private static String firstWord(String input) {
        int space = input.indexOf(' ');
        return space < 0 ? input : input.substring(0, space);
    }

    private Match<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            List<CommandSyntaxException> errors) {
        if (!reader.canRead()) {
            return new Match<>(node, arguments);
        }
        int start = reader.getCursor();
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(reader)) {
                candidates = List.of(child);
                break;
            }
            if (!(child instanceof LiteralCommandNode)) {
                candidates.add(child);
            }
        }
        Match<S> fallback = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            // Arguments go into a plain name-to-value map here, while Brigadier's
            // CommandNode.parse fills a CommandContextBuilder with parsed argument ranges.
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, parsed);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                reader.getString(), reader.getCursor());
                    }
                    reader.skip();
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Match<S> match = walk(child, reader, source, parsed, errors);
            if (match != null && match.node.getCommand() != null) {
                return match;
            }
            if (fallback == null) {
                fallback = match;
            }
        }
        reader.setCursor(start);
        return fallback;
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }
}
