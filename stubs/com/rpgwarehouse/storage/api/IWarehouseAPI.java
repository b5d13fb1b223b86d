// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.api;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

import java.util.UUID;

/** What other mods may do with a player's warehouse and currency. */
public interface IWarehouseAPI {
    class_1799 getItemInSlot(UUID owner, int tab, int slot);

    void setItemInSlot(UUID owner, int tab, int slot, class_1799 stack);

    boolean isSlotLocked(UUID owner, int tab, int slot);

    void lockSlot(UUID owner, int tab, int slot, String reason);

    void unlockSlot(UUID owner, int tab, int slot);

    long countCurrency(UUID owner, String currency);

    boolean spendCurrency(UUID owner, String currency, long amount);

    void giveCurrency(UUID owner, String currency, long amount);

    void depositItemToWarehouse(class_3222 player, class_1799 stack);

    void syncOpenMenusForPlayer(UUID owner);
}
