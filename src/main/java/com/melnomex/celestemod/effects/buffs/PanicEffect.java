package com.melnomex.celestemod.effects.buffs;

/**
 * Plain class with no members. It does not extend MobEffect.
 */
public class PanicEffect {

    // Efeito a ser implementado posteriormente

}
