// Stand-in for Minecraft's AttributeSupplier (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = instances;
    }

    private AttributeInstance getAttributeInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute.value());
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        return getAttributeInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getAttributeInstance(attribute).getBaseValue();
    }

    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        AttributeInstance template = instances.get(attribute.value());
        if (template == null) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(template.getAttribute(), onDirty);
        instance.replaceFrom(template);
        return instance;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute.value());
    }

    Map<Attribute, AttributeInstance> instances() {
        return Collections.unmodifiableMap(instances);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier existing) {
            for (AttributeInstance instance : existing.instances.values()) {
                AttributeInstance copy = new AttributeInstance(instance.getAttribute(), i -> {
                });
                copy.replaceFrom(instance);
                builder.put(instance.getAttribute().value(), copy);
            }
        }

        /**
         * The no-op callback lets built default instances be changed freely, while in Minecraft
         * this callback throws once the builder has been built, so default instances there stay
         * fixed.
         */
        private AttributeInstance create(Holder<Attribute> attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, i -> {
            });
            builder.put(attribute.value(), instance);
            return instance;
        }

        public Builder add(Holder<Attribute> attribute) {
            create(attribute);
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            create(attribute).setBaseValue(baseValue);
            return this;
        }

        public boolean hasAttribute(Holder<Attribute> attribute) {
            return builder.containsKey(attribute.value());
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(builder));
        }
    }
}
