/*
 * Checks purchases sent as CustomerBuyPayload in both shop modes. In browse mode one listing sells
 * per buy: the customer pays, the owner is credited or an offline sale is recorded, and the item
 * goes to the inventory or, if that is full, the warehouse. The listing is then cleared or
 * refilled. In the other mode a buy takes every listing as one bundle into empty warehouse slots
 * for the summed price. Fields build a fresh Game, two players and a shop in declaration order,
 * and tests set modes directly on the block entity.
 */
package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.network.MarketplacePackets.*;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static com.telverel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class PurchaseTest {
    private final IWarehouseAPI warehouse = RPGWarehouseMod.getAPI();
    private final Game game = new Game();
    private final class_3222 owner = game.server.join("Alice");
    private final class_3222 customer = game.server.join("Bob");
    private final UUID ownerId = owner.method_5667();
    private final UUID customerId = customer.method_5667();
    private final class_2338 pos = game.openShop(owner);
    private final MarketplaceShopBlockEntity shop = game.shop(pos);

    /**
     * Seeds warehouse tab 0 and lists that slot from the warehouse. shopSlot and the warehouse
     * slot are independent.
     */
    private void list(int shopSlot, int slot, class_1799 stack, long price) {
        put(owner, 0, slot, stack);
        send(owner, new SetShopListingPayload(pos, shopSlot, 0, slot, price, "emerald", false));
    }

    private void fillInventory(class_3222 player) {
        // Fills inventory slots 0 to 35 with 64 apples each, so a bought item cannot go to the
        // inventory.
        for (int i = 0; i < 36; i++) player.method_31548().method_5447(i, new class_1799(APPLE, 64));
    }

    @Test
    void browsePurchasePaysTheOwnerAndDeliversTheItem() {
        shop.setBrowseMode(true);
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        warehouse.giveCurrency(customerId, "emerald", 25);
        // 25 − 10 = 15 emerald stay with the customer and 10 reach the owner.
        send(customer, new CustomerBuyPayload(pos, 0));

        assertEquals(3, customer.method_31548().method_5438(0).method_7947());
        assertEquals(15, warehouse.countCurrency(customerId, "emerald"));
        assertEquals(10, warehouse.countCurrency(ownerId, "emerald"));
        assertTrue(slot(ownerId, 0, 0).method_7960());
        assertFalse(DatabaseManager.isSlotLocked(ownerId, 0, 0));
        assertFalse(shop.isSlotActive(0));
        assertEquals("Bob bought minecraft:diamond x3 from your shop for 10 emerald.", lastMessage(owner));
    }

    @Test
    void browsePurchaseWithAFullInventoryGoesToTheWarehouseOrIsRefusedWithoutRoom() {
        shop.setBrowseMode(true);
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        list(1, 1, new class_1799(DIAMOND, 2), 10);
        warehouse.giveCurrency(customerId, "emerald", 100);
        fillInventory(customer);
        // With the inventory full, delivery falls back to the customer's warehouse, tab 0, slot 0.
        send(customer, new CustomerBuyPayload(pos, 0));
        assertEquals(3, slot(customerId, 0, 0).method_7947());

        // Shrinking the tab to 1 × 1 leaves only the slot that already holds the first diamonds.
        // The second buy is refused without charging, so the balance stays 100 − 10 = 90.
        ModConfig.get().columns = 1;
        ModConfig.get().rows = 1;
        send(customer, new CustomerBuyPayload(pos, 1));
        assertEquals("You have no room in your inventory or warehouse.", lastMessage(customer));
        assertEquals(90, warehouse.countCurrency(customerId, "emerald"));
    }

    @Test
    void browsePurchaseFromAnOfflineOwnerIsRecordedAndRefillsFromAMatchingUnlockedStack() {
        shop.setBrowseMode(true);
        shop.setAutoRefill(true);
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        list(1, 1, new class_1799(DIAMOND, 3), 10);
        // Refill candidates in order: slot 1 is itself listed and locked, slot 2 differs by its
        // custom name, slot 3 holds fewer than the 3 listed, and slot 4 holds apples. Slot 5 is
        // the first match, so the listing moves there, keeps its cached count of 3, and locks slot
        // 5.
        put(owner, 0, 2, new class_1799(DIAMOND, 3).setCustomName("Heirloom"));
        put(owner, 0, 3, new class_1799(DIAMOND, 2));
        put(owner, 0, 4, new class_1799(APPLE, 3));
        put(owner, 0, 5, new class_1799(DIAMOND, 4));
        warehouse.giveCurrency(customerId, "emerald", 10);
        // The owner leaves first, so the sale is recorded for later with the source "Shop".
        game.server.leave(owner);
        send(customer, new CustomerBuyPayload(pos, 0));

        assertEquals(List.of(new DatabaseManager.OfflineSale(ownerId, "Shop", "minecraft:diamond", 3, 10, "emerald")),
                DatabaseManager.getOfflineSales(ownerId));
        assertTrue(shop.isSlotActive(0));
        assertEquals(5, shop.getSlotIndex(0));
        assertEquals(3, shop.getSlotCachedStack(0).method_7947());
        assertTrue(DatabaseManager.isSlotLocked(ownerId, 0, 5));
    }

    @Test
    void purchaseIsRefusedOutsideTheRules() {
        // Refusals are checked in this order: nothing listed, own shop, not enough money, out of
        // stock.
        send(customer, new CustomerBuyPayload(pos, 0));
        assertEquals("Nothing is listed here.", lastMessage(customer));
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        send(owner, new CustomerBuyPayload(pos, 0));
        assertEquals("You cannot buy from your own shop.", lastMessage(owner));

        // 9 emerald is one short of the price of 10, and the buy is refused in both modes.
        warehouse.giveCurrency(customerId, "emerald", 9);
        for (boolean browse : new boolean[]{false, true}) {
            shop.setBrowseMode(browse);
            send(customer, new CustomerBuyPayload(pos, 0));
            assertEquals("You need 10 emerald.", lastMessage(customer));
        }
        warehouse.giveCurrency(customerId, "emerald", 1);
        // Lowering slot 0 to 2 diamonds, below the listed 3, makes the shop out of stock. The
        // customer's 10 emerald stay untouched.
        put(owner, 0, 0, new class_1799(DIAMOND, 2));
        for (boolean browse : new boolean[]{false, true}) {
            shop.setBrowseMode(browse);
            send(customer, new CustomerBuyPayload(pos, 0));
            assertEquals("This shop is out of stock.", lastMessage(customer));
        }
        assertEquals(10, warehouse.countCurrency(customerId, "emerald"));
    }

    @Test
    void bundlePurchaseMovesEveryListingIntoTheBuyersWarehouse() {
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        list(1, 1, new class_1799(APPLE, 16), 5);
        // The warehouse apples are raised to 20 after listing 16, so the bundle takes 16 and
        // leaves 4.
        put(owner, 0, 1, new class_1799(APPLE, 20));
        warehouse.giveCurrency(customerId, "emerald", 50);
        game.server.leave(owner);
        // Shop slot 7 holds no listing, yet the bundle buy still takes everything: the customer
        // keeps 50 − 15 = 35, and the offline record counts 3 + 16 = 19 items.
        send(customer, new CustomerBuyPayload(pos, 7));

        assertEquals(35, warehouse.countCurrency(customerId, "emerald"));
        assertEquals(15, warehouse.countCurrency(ownerId, "emerald"));
        assertEquals(3, slot(customerId, 0, 0).method_7947());
        assertEquals(16, slot(customerId, 0, 1).method_7947());
        assertEquals(4, slot(ownerId, 0, 1).method_7947());
        assertFalse(shop.isSlotActive(0) || shop.isSlotActive(1));
        assertEquals("You bought minecraft:diamond x3, minecraft:apple x16 for 15 emerald.", lastMessage(customer));
        assertEquals(List.of(new DatabaseManager.OfflineSale(ownerId, "Shop Bundle", "minecraft:diamond x3, minecraft:apple x16", 19, 15, "emerald")),
                DatabaseManager.getOfflineSales(ownerId));
    }

    @Test
    void bundlePurchaseNeedsAnEmptyWarehouseSlotPerListing() {
        list(0, 0, new class_1799(DIAMOND, 3), 10);
        list(1, 1, new class_1799(APPLE, 16), 5);
        // A 1 × 2 tab with one slot filled leaves one empty slot for two listings, so the buy is
        // refused and the balance stays 50.
        ModConfig.get().columns = 1;
        ModConfig.get().rows = 2;
        put(customer, 0, 0, new class_1799(APPLE, 1));
        warehouse.giveCurrency(customerId, "emerald", 50);
        send(customer, new CustomerBuyPayload(pos, 0));
        assertEquals("You need 2 empty warehouse slots.", lastMessage(customer));
        assertEquals(50, warehouse.countCurrency(customerId, "emerald"));
    }
}
