package com.melnomex.celestemod.effects.debuffs;

/**
 * Plain class with no members. It does not extend MobEffect.
 */
public class ConfusedEffect {

    // Efeito a ser implementado posteriormente
}
