// Stand-in for Minecraft's Axis (not served by a registry): only what celestemod uses.
package com.mojang.math;

public class Axis {
}
