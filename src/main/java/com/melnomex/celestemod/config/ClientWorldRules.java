/*
 * Holds the client's copy of the defense-system world rule in one static flag, read through a
 * getter and written through a setter.
 */
package com.melnomex.celestemod.config;

/** Mutable client-side cache of world rules. */
public final class ClientWorldRules {
        /**
         * volatile makes a write on one thread visible to reads on another; the flag stays true
         * until a setter call changes it.
         */
        private static volatile boolean defenseSystemEnabled = true;

        private ClientWorldRules() {
        }

        public static boolean isDefenseSystemEnabled() {
                return defenseSystemEnabled;
        }

        public static void setDefenseSystemEnabled(boolean enabled) {
                defenseSystemEnabled = enabled;
        }

}
