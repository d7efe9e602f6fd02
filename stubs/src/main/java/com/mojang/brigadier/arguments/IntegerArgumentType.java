// Stand-in for Brigadier's IntegerArgumentType (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
