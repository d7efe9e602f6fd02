// Stand-in for DataFixerUpper's RecordCodecBuilder (not served by a registry): only what celestemod uses.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
