// Stand-in for Brigadier's CommandContext (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.context;

public class CommandContext<T> {
}
