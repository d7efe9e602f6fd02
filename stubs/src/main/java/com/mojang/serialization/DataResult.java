// Stand-in for DataFixerUpper's DataResult (not served by a registry): only what celestemod uses.
package com.mojang.serialization;

public class DataResult<T> {
}
