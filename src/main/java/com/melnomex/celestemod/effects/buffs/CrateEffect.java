/*
 * Plain class with no members that does not extend MobEffect.
 */
package com.melnomex.celestemod.effects.buffs;

public class CrateEffect {
}
