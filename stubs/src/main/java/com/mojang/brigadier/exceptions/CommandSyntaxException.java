// Stand-in for Brigadier's CommandSyntaxException (not served by a registry): only what celestemod uses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
