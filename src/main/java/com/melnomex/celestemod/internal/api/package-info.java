/**
 * Marks every type in this package as internal API rather than supported public surface.
 */
@ApiStatus.Internal
package com.melnomex.celestemod.internal.api;

import org.jetbrains.annotations.ApiStatus;
