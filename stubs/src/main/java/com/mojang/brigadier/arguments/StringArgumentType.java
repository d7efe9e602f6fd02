// Stand-in for Brigadier's StringArgumentType (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
