// Stand-in for Minecraft's LogUtils (not served by a registry): only what celestemod uses.
package com.mojang.logging;

public class LogUtils {
}
