// Stand-in for Minecraft's Util (not served by a registry): only what celestemod uses.
package net.minecraft;

public class Util {
}
