// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.db;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The warehouse store, kept in memory: items per owner, tab and slot (copies, as a database keeps
 * them), locks with their reason, unlocked tabs, currency balances and offline sales.
 */
public final class DatabaseManager {
    /** An offline sale, kept so that its owner can be told later. */
    public record OfflineSale(UUID owner, String source, String itemName, int count, long price, String currency) {
    }

    private static final Map<String, class_1799> ITEMS = new HashMap<>();
    private static final Map<String, String> LOCKS = new HashMap<>();
    private static final Map<UUID, Integer> UNLOCKED_TABS = new HashMap<>();
    private static final Map<String, Long> BALANCES = new HashMap<>();
    private static final List<OfflineSale> OFFLINE_SALES = new ArrayList<>();

    private DatabaseManager() {
    }

    private static String key(UUID owner, int tab, int slot) {
        return owner + "/" + tab + "/" + slot;
    }

    public static int getUnlockedTabs(UUID owner) {
        return UNLOCKED_TABS.getOrDefault(owner, 1);
    }

    public static void setUnlockedTabs(UUID owner, int tabs) {
        UNLOCKED_TABS.put(owner, tabs);
    }

    public static class_2371<class_1799> getItems(UUID owner, int tab, int size) {
        class_2371<class_1799> items = class_2371.method_10213(size, class_1799.field_8037);
        for (int slot = 0; slot < size; slot++) {
            items.set(slot, getItemInSlot(owner, tab, slot));
        }
        return items;
    }

    public static class_1799 getItemInSlot(UUID owner, int tab, int slot) {
        return ITEMS.getOrDefault(key(owner, tab, slot), class_1799.field_8037).method_7972();
    }

    public static void setItemInSlot(UUID owner, int tab, int slot, class_1799 stack) {
        if (stack.method_7960()) {
            ITEMS.remove(key(owner, tab, slot));
        } else {
            ITEMS.put(key(owner, tab, slot), stack.method_7972());
        }
    }

    public static boolean isSlotLocked(UUID owner, int tab, int slot) {
        return LOCKS.containsKey(key(owner, tab, slot));
    }

    public static void lockSlot(UUID owner, int tab, int slot, String reason) {
        LOCKS.put(key(owner, tab, slot), reason);
    }

    public static void unlockSlot(UUID owner, int tab, int slot) {
        LOCKS.remove(key(owner, tab, slot));
    }

    public static long getBalance(UUID owner, String currency) {
        return BALANCES.getOrDefault(owner + "/" + currency, 0L);
    }

    public static void setBalance(UUID owner, String currency, long amount) {
        BALANCES.put(owner + "/" + currency, amount);
    }

    public static void recordOfflineSale(UUID owner, String source, String itemName, int count, long price, String currency) {
        OFFLINE_SALES.add(new OfflineSale(owner, source, itemName, count, price, currency));
    }

    public static List<OfflineSale> getOfflineSales(UUID owner) {
        return OFFLINE_SALES.stream().filter(sale -> sale.owner().equals(owner)).toList();
    }
}
