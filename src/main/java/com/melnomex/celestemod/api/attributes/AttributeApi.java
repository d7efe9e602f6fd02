package com.melnomex.celestemod.api.attributes;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Resolves Celeste attributes to registry holders. */
public interface AttributeApi {
    /**
     * Returns the registry holder for the given attribute; its id and key come from
     * CelesteAttribute.
     */
    Holder<Attribute> get(CelesteAttribute attribute);
}
