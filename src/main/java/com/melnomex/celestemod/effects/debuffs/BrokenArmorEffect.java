package com.melnomex.celestemod.effects.debuffs;

/**
 * Plain class with no members. It does not extend MobEffect.
 */
public class BrokenArmorEffect {

    // Efeito ainda não implementado
    
}
