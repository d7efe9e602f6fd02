/*
 * Contract exposing a shop identifier and a translatable profession key.
 */
package com.melnomex.celestemod.entity.npc;

public interface ShopkeeperNpc {
    String shopId();

    String professionKey();
}
