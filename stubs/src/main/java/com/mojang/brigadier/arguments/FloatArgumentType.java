// Stand-in for Brigadier's FloatArgumentType (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
