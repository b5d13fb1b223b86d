/*
 * Checks how an owner lists, removes and configures listings through packets. Each test gets a
 * fresh Game, two players and a shop opened by the first player. These are built in field
 * initializers in declaration order, because later fields use earlier ones. Tests seed warehouse
 * slots directly, send payloads, and then inspect the shop block entity, warehouse locks, the last
 * chat line and the last payload the owner received.
 */
package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.network.MarketplacePackets.*;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

import static com.telverel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class ListingTest {
    private final Game game = new Game();
    private final class_3222 owner = game.server.join("Alice");
    private final class_3222 stranger = game.server.join("Bob");
    private final UUID ownerId = owner.method_5667();
    private final class_2338 pos = game.openShop(owner);
    private final MarketplaceShopBlockEntity shop = game.shop(pos);

    private SetShopListingPayload listing(int shopSlot, int tab, int slot, long price, boolean fromInventory) {
        return new SetShopListingPayload(pos, shopSlot, tab, slot, price, "emerald", fromInventory);
    }

    private static UpdateMarketplaceWarehousePayload lastUpdate(class_3222 player) {
        // Takes the newest received payload. The type assertion fails the test if the handler sent
        // no warehouse update after the action.
        class_8710 last = player.received.get(player.received.size() - 1);
        return assertInstanceOf(UpdateMarketplaceWarehousePayload.class, last);
    }

    @Test
    void listingFromTheWarehouseLocksTheSlotAndUpdatesTheOpenMenu() {
        put(owner, 0, 4, new class_1799(DIAMOND, 3));
        // Opening the menu first is what makes the listing push a warehouse update to the owner.
        owner.useBlock(pos);
        send(owner, listing(0, 0, 4, 10, false));

        assertTrue(DatabaseManager.isSlotLocked(ownerId, 0, 4));
        assertTrue(shop.isSlotActive(0));
        assertEquals(4, shop.getSlotIndex(0));
        assertEquals(3, shop.getSlotCachedStack(0).method_7947());
        assertEquals("Listed minecraft:diamond for 10 emerald.", lastMessage(owner));
        UpdateMarketplaceWarehousePayload update = lastUpdate(owner);
        // Locked slots are keyed "tab:slot", so warehouse tab 0, slot 4 appears as "0:4" with the
        // reason "Listed".
        assertEquals(Map.of("0:4", "Listed"), update.lockedSlots());
        // The update carries all 54 stacks of the 9 × 6 tab, not just the listed one.
        assertEquals(54, update.items().size());
        assertEquals(3, update.items().get(4).method_7947());
        // Unset tab names arrive as empty strings, down to the last of the 64 entries.
        assertEquals("", update.tabNames()[63]);
    }

    @Test
    void listingFromTheInventoryMovesTheStackIntoTheFirstEmptyWarehouseSlot() {
        // Slot 0 is occupied, so the first empty warehouse slot is 1. With fromInventory true, the
        // slot argument 3 names the inventory slot, and that stack of 5 moves to warehouse slot 1,
        // which shop slot 2 then points at.
        put(owner, 0, 0, new class_1799(APPLE, 1));
        owner.method_31548().method_5447(3, new class_1799(DIAMOND, 5));
        send(owner, listing(2, 0, 3, 7, true));

        assertTrue(owner.method_31548().method_5438(3).method_7960());
        assertEquals(5, slot(ownerId, 0, 1).method_7947());
        assertTrue(DatabaseManager.isSlotLocked(ownerId, 0, 1));
        assertEquals(1, shop.getSlotIndex(2));
    }

    @Test
    void listingIsRefusedOutsideTheRules() {
        put(owner, 0, 0, new class_1799(DIAMOND, 3));
        put(owner, 0, 1, new class_1799(APPLE, 3));
        // Every refusal below targets shop slot 0, and the rule each one breaks is given by its
        // message.
        send(stranger, listing(0, 0, 0, 10, false));
        assertEquals("Only the shop's owner can manage it.", lastMessage(stranger));
        send(owner, listing(0, 0, 0, 0, false));
        assertEquals("The price must be above zero.", lastMessage(owner));
        // Tab 1 is not unlocked, and slot 54 is one past the last index of a 54-slot tab. Both are
        // refused, so shop slot 0 stays inactive.
        send(owner, listing(0, 1, 0, 10, false));
        send(owner, listing(0, 0, 54, 10, false));
        assertFalse(shop.isSlotActive(0));
        // Warehouse slot 5 was never filled, which gives the same message as an already locked
        // slot.
        send(owner, listing(0, 0, 5, 10, false));
        assertEquals("That warehouse slot is empty or already listed.", lastMessage(owner));

        // With the limit lowered to 1, the first listing succeeds. Relisting warehouse slot 0
        // fails because that slot is now locked. Only a fresh slot, 1, reaches the count check.
        ModConfig.get().maxMarketplaceListingsPerShop = 1;
        send(owner, listing(0, 0, 0, 10, false));
        send(owner, listing(1, 0, 0, 10, false));
        assertEquals("That warehouse slot is empty or already listed.", lastMessage(owner));
        send(owner, listing(1, 0, 1, 10, false));
        assertEquals("This shop already has 1 listings; the limit is 1.", lastMessage(owner));
        assertFalse(shop.isSlotActive(1));
        // A refused listing must leave its warehouse slot unlocked.
        assertFalse(DatabaseManager.isSlotLocked(ownerId, 0, 1));
    }

    @Test
    void listingFromTheInventoryIntoAFullWarehouseTabIsRefused() {
        // A 1 × 1 tab whose only slot holds apples leaves nowhere to move the stack, and the
        // inventory stack must stay whole at 5.
        ModConfig.get().columns = 1;
        ModConfig.get().rows = 1;
        put(owner, 0, 0, new class_1799(APPLE, 1));
        owner.method_31548().method_5447(0, new class_1799(DIAMOND, 5));
        send(owner, listing(0, 0, 0, 7, true));
        assertEquals("That warehouse tab has no empty slot.", lastMessage(owner));
        assertEquals(5, owner.method_31548().method_5438(0).method_7947());
    }

    @Test
    void onlyTheOwnerRemovesAListingWhichUnlocksItsSlot() {
        put(owner, 0, 0, new class_1799(DIAMOND, 3));
        send(owner, listing(0, 0, 0, 10, false));
        // The stranger's remove request is ignored and the listing stays active.
        send(stranger, new RemoveShopListingPayload(pos, 0));
        assertTrue(shop.isSlotActive(0));

        // The owner opens the menu so that the removal sends an update whose locked-slot map is
        // now empty.
        owner.useBlock(pos);
        send(owner, new RemoveShopListingPayload(pos, 0));
        assertFalse(shop.isSlotActive(0));
        assertFalse(DatabaseManager.isSlotLocked(ownerId, 0, 0));
        assertEquals("Listing removed.", lastMessage(owner));
        assertTrue(lastUpdate(owner).lockedSlots().isEmpty());
    }

    @Test
    void onlyTheOwnerTogglesAutoRefillAndBrowseMode() {
        send(stranger, new ToggleAutoRefillPayload(pos, true));
        send(stranger, new ToggleBrowseModePayload(pos, true));
        assertFalse(shop.isAutoRefill());
        assertFalse(shop.isBrowseMode());
        assertEquals("Only the shop's owner can manage it.", lastMessage(stranger));

        send(owner, new ToggleAutoRefillPayload(pos, true));
        assertTrue(shop.isAutoRefill());
        assertEquals("Auto-refill on.", lastMessage(owner));
        send(owner, new ToggleBrowseModePayload(pos, true));
        assertTrue(shop.isBrowseMode());
        assertEquals("Browse mode on: listings sell one by one.", lastMessage(owner));
    }

    @Test
    void tabChangeShowsAnotherUnlockedTab() {
        // Two tabs are unlocked before the menu opens, because the menu reads the tab count only
        // when it is built.
        DatabaseManager.setUnlockedTabs(ownerId, 2);
        put(owner, 1, 0, new class_1799(APPLE, 9));
        owner.useBlock(pos);
        MarketplaceShopMenu menu = (MarketplaceShopMenu) owner.field_7512;

        send(owner, new ChangeMarketplaceTabPayload(1));
        // The menu's first slot now shows tab 1's apples, because slots read the warehouse through
        // activeTab at call time.
        assertEquals(9, menu.field_7761.get(0).method_7677().method_7947());
        assertEquals(1, lastUpdate(owner).activeTab());
        assertEquals(2, lastUpdate(owner).unlockedTabs());
        assertEquals(9, lastUpdate(owner).items().get(0).method_7947());

        // Tab 2 is out of range when only 2 tabs are unlocked, so activeTab stays at 1.
        send(owner, new ChangeMarketplaceTabPayload(2));
        assertEquals(1, menu.activeTab);
    }
}
