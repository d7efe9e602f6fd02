// Stand-in for Brigadier's DoubleArgumentType (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.arguments;

public class DoubleArgumentType {
}
