// Stand-in for DataFixerUpper's JsonOps (not served by a registry): only what celestemod uses.
package com.mojang.serialization;

public class JsonOps {
}
