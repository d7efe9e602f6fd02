// Stand-in for DataFixerUpper's Either (not served by a registry): only what celestemod uses.
package com.mojang.datafixers.util;

public class Either<T, U> {
}
