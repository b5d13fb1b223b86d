/*
 * Checks the shop block in a world. It covers creating a shop from obsidian with the tag, the
 * per-player shop limit, switching modes with the tag, opening the menu, closing unregistered
 * shops into chests, who may break a shop, and cleanup on removal. Each test gets a fresh Game
 * with two joined players. Registry lookups use the overworld id and a position's coordinates.
 */
package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.network.MarketplacePackets;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static com.telverel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class ShopBlockTest {
    private final Game game = new Game();
    private final class_3222 owner = game.server.join("Alice");
    private final class_3222 stranger = game.server.join("Bob");

    private static boolean registered(class_2338 pos) {
        // Shops in these tests are registered under "minecraft:overworld".
        return MarketplaceDBManager.isShopRegistered("minecraft:overworld", pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    private boolean isBlock(class_2338 pos, class_2248 block) {
        return game.server.level.method_8320(pos).method_27852(block);
    }

    @Test
    void shopTagTurnsObsidianIntoARegisteredShopNamedFromTheTag() {
        class_2338 pos = game.openShop(owner);
        MarketplaceShopBlockEntity shop = game.shop(pos);
        assertEquals(owner.method_5667(), shop.getOwnerUuid());
        // Without a custom name, the shop is named from its owner's name followed by "'s Shop".
        assertEquals("Alice's Shop", shop.getShopName());
        assertTrue(registered(pos));
        assertEquals(1, MarketplaceDBManager.countActiveShops(owner.method_5667()));

        class_2338 named = new class_2338(-1, 70, -1);
        game.server.level.method_8652(named, class_2246.field_10540.method_9564(), 3);
        owner.useItemOn(named, new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1).setCustomName("Gem Corner"));
        assertEquals("Gem Corner", game.shop(named).getShopName());
        assertEquals("Gem Corner", game.shop(named).getDisplayName().getString());
        // An empty shop name makes the display name fall back to "Marketplace Shop".
        game.shop(named).setShopName("");
        assertEquals("Marketplace Shop", game.shop(named).getDisplayName().getString());
    }

    @Test
    void shopLimitCountsRegistryRowsAndNeverFallsBelowOne() {
        // A configured limit of 0 still allows one shop. The second tag use fails, leaves the
        // obsidian in place and reports the limit as 1.
        ModConfig.get().maxMarketplacesPerPlayer = 0;
        class_2338 first = game.openShop(owner);
        class_2338 second = new class_2338(-2, 70, -2);
        game.server.level.method_8652(second, class_2246.field_10540.method_9564(), 3);

        assertEquals(class_1269.field_5814, owner.useItemOn(second, new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1)));
        assertTrue(isBlock(second, class_2246.field_10540));
        assertEquals("You already run 1 shops; the limit is 1.", lastMessage(owner));

        // Destroying the first shop deletes its registry row, so the count drops and the same tag
        // use now succeeds and registers the second shop.
        owner.destroyBlock(first);
        assertEquals(class_1269.field_5812, owner.useItemOn(second, new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1)));
        assertTrue(registered(second));
    }

    @Test
    void onlyTheOwnerSwitchesTheModeWithTheTag() {
        class_2338 pos = game.openShop(owner);
        class_1799 tag = new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1);
        // A second tag use by the owner on an existing shop switches it to browse mode instead of
        // creating another shop.
        owner.useItemOn(pos, tag);
        assertTrue(game.shop(pos).isBrowseMode());
        assertEquals("Shop set to browse mode: listings sell one by one.", lastMessage(owner));

        // The stranger's tag use fails and leaves the mode unchanged.
        assertEquals(class_1269.field_5814, stranger.useItemOn(pos, tag));
        assertTrue(game.shop(pos).isBrowseMode());
        assertEquals("Only the shop's owner can manage it.", lastMessage(stranger));
    }

    @Test
    void usingARegisteredShopOpensItsMenuOnTheOwnersWarehouseOnBothSides() {
        class_2338 pos = game.openShop(owner);
        put(owner, 0, 2, new class_1799(DIAMOND, 3));

        // A stranger opens the menu, yet the server side still shows the owner's warehouse: slot 2
        // holds 3 diamonds.
        stranger.useBlock(pos);
        MarketplaceShopMenu server = assertInstanceOf(MarketplaceShopMenu.class, stranger.field_7512);
        assertEquals(owner.method_5667(), server.ownerUuid);
        assertEquals(54, server.totalWarehouseSlots);
        assertEquals(3, server.field_7761.get(2).method_7677().method_7947());

        // The client copy is rebuilt from the buffer with Game's 54 slots and its cap of 27
        // listings.
        MarketplaceShopMenu client = assertInstanceOf(MarketplaceShopMenu.class, stranger.clientMenu);
        assertEquals(pos, client.pos);
        assertEquals(54, client.field_7761.size());
        assertEquals(27, client.maxListings);
    }

    @Test
    void usingAnUnregisteredShopTurnsItIntoAChest() {
        class_2338 pos = new class_2338(-3, 70, -3);
        // A shop block set directly never went through the tag, so it has no registry row. Using
        // it fails and leaves a chest.
        game.server.level.method_8652(pos, MarketplaceRegistry.SHOP_BLOCK.get().method_9564(), 3);
        assertEquals(class_1269.field_5814, stranger.useBlock(pos));
        assertTrue(isBlock(pos, class_2246.field_10034));
        assertEquals("This shop is not registered and has been closed.", lastMessage(stranger));
    }

    @Test
    void onlyTheOwnerOrAnOperatorBreaksARegisteredShopAndAChestIsLeft() {
        class_2338 byOwner = game.openShop(owner);
        class_2338 byOperator = game.openShop(owner);

        // At permission level 0 the stranger cannot break a registered shop. The owner can, and a
        // chest is left behind.
        assertFalse(stranger.destroyBlock(byOwner));
        assertTrue(isBlock(byOwner, MarketplaceRegistry.SHOP_BLOCK.get()));
        assertTrue(owner.destroyBlock(byOwner));
        assertTrue(isBlock(byOwner, class_2246.field_10034));

        // Permission level 2 lets the stranger break another player's registered shop.
        stranger.permissionLevel = 2;
        assertTrue(stranger.destroyBlock(byOperator));

        class_2338 unregistered = new class_2338(-4, 70, -4);
        game.server.level.method_8652(unregistered, MarketplaceRegistry.SHOP_BLOCK.get().method_9564(), 3);
        // Back at level 0, the stranger may still break a shop that has no registry row.
        stranger.permissionLevel = 0;
        assertTrue(stranger.destroyBlock(unregistered));
    }

    @Test
    void removedShopUnlocksItsListingsDeregistersAndTellsTheOwner() {
        class_2338 pos = game.openShop(owner);
        put(owner, 0, 0, new class_1799(DIAMOND, 1));
        send(owner, new MarketplacePackets.SetShopListingPayload(pos, 0, 0, 0, 4, "emerald", false));
        assertTrue(DatabaseManager.isSlotLocked(owner.method_5667(), 0, 0));

        stranger.permissionLevel = 2;
        // Even when an operator breaks the shop, the owner's listed slot is unlocked, the registry
        // row is deleted, and the owner is told the shop name and position.
        stranger.destroyBlock(pos);
        assertFalse(DatabaseManager.isSlotLocked(owner.method_5667(), 0, 0));
        assertFalse(registered(pos));
        assertEquals("Your shop Alice's Shop at " + pos.method_23854() + " was removed.", lastMessage(owner));
    }
}
