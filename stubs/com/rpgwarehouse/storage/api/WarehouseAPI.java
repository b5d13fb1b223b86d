// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.api;

import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

import java.util.UUID;

/** The API over the one store that DatabaseManager keeps. */
public class WarehouseAPI implements IWarehouseAPI {
    @Override
    public class_1799 getItemInSlot(UUID owner, int tab, int slot) {
        return DatabaseManager.getItemInSlot(owner, tab, slot);
    }

    @Override
    public void setItemInSlot(UUID owner, int tab, int slot, class_1799 stack) {
        DatabaseManager.setItemInSlot(owner, tab, slot, stack);
    }

    @Override
    public boolean isSlotLocked(UUID owner, int tab, int slot) {
        return DatabaseManager.isSlotLocked(owner, tab, slot);
    }

    @Override
    public void lockSlot(UUID owner, int tab, int slot, String reason) {
        DatabaseManager.lockSlot(owner, tab, slot, reason);
    }

    @Override
    public void unlockSlot(UUID owner, int tab, int slot) {
        DatabaseManager.unlockSlot(owner, tab, slot);
    }

    @Override
    public long countCurrency(UUID owner, String currency) {
        return DatabaseManager.getBalance(owner, currency);
    }

    /** Refused, and nothing spent, when the balance is short. */
    @Override
    public boolean spendCurrency(UUID owner, String currency, long amount) {
        long balance = DatabaseManager.getBalance(owner, currency);
        if (balance < amount) return false;
        DatabaseManager.setBalance(owner, currency, balance - amount);
        return true;
    }

    @Override
    public void giveCurrency(UUID owner, String currency, long amount) {
        DatabaseManager.setBalance(owner, currency, DatabaseManager.getBalance(owner, currency) + amount);
    }

    /** Into the first empty slot of the player's unlocked tabs; nothing happens when all are full. */
    @Override
    public void depositItemToWarehouse(class_3222 player, class_1799 stack) {
        UUID owner = player.method_5667();
        int slots = ModConfig.get().columns * ModConfig.get().rows;
        for (int tab = 0; tab < DatabaseManager.getUnlockedTabs(owner); tab++) {
            for (int slot = 0; slot < slots; slot++) {
                if (DatabaseManager.getItemInSlot(owner, tab, slot).method_7960()) {
                    DatabaseManager.setItemInSlot(owner, tab, slot, stack);
                    return;
                }
            }
        }
    }

    /** The replacement has no warehouse menus of its own to refresh. */
    @Override
    public void syncOpenMenusForPlayer(UUID owner) {
    }
}
