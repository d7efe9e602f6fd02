package com.melnomex.celestemod.effects.debuffs;

/**
 * Plain class with no members. It does not extend MobEffect.
 */
public class WeakEffect {

    // Efeito a ser implementado posteriormente
}
