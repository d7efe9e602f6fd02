// Stand-in for DataFixerUpper's Type (not served by a registry): a data-fixer type tag; the game passes null for block entities.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
