// Stand-in for Minecraft's (Blaze3D) InputConstants (not served by a registry): only what celestemod uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * Returns a new Key each call, unlike Minecraft, which caches one per type and code.
         */
        public Key getOrCreate(int keyCode) {
            return new Key(this, keyCode);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }
}
