package com.melnomex.celestemod.effects.debuffs;

/**
 * Plain class with no members. It does not extend MobEffect.
 */
public class StinkyEffect {

    // Efeito a ser implementado posteriormente
}
