/**
 * Marks every class in this package as internal API, using the JetBrains annotation.
 */
@ApiStatus.Internal
package com.melnomex.celestemod.mechanics.api;

import org.jetbrains.annotations.ApiStatus;
