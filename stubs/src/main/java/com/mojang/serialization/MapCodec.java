// Stand-in for DataFixerUpper's MapCodec (not served by a registry): only what celestemod uses.
package com.mojang.serialization;

public class MapCodec<T> {
}
