// Stand-in for Brigadier's LiteralArgumentBuilder (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<T> {
}
