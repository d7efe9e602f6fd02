// Stand-in for DataFixerUpper's Codec (not served by a registry): only what celestemod uses.
package com.mojang.serialization;

public class Codec<T> {
}
