// Stand-in for Brigadier's CommandDispatcher (not served by a registry): only what celestemod uses.
package com.mojang.brigadier;

public class CommandDispatcher<T> {
}
