// Stand-in for Brigadier's LongArgumentType (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.arguments;

public class LongArgumentType {
}
