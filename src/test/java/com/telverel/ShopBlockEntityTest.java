/*
 * Tests the shop block entity on its own. It covers saving and loading through its tag, a listing
 * whose item id no longer resolves, and how price and currency read in each mode. Shops are built
 * directly at a fixed position rather than placed in a world.
 */
package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.registry.MarketplaceRegistry;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

import static com.telverel.Game.*;
import static org.junit.jupiter.api.Assertions.*;

class ShopBlockEntityTest {
    static {
        // Builds one Game so the mod and items are registered before any shop is constructed.
        new Game();
    }

    private static MarketplaceShopBlockEntity newShop() {
        return new MarketplaceShopBlockEntity(new class_2338(1, 2, 3), MarketplaceRegistry.SHOP_BLOCK.get().method_9564());
    }

    @Test
    void saveAndLoadKeepTheShopAndItsListings() {
        MarketplaceShopBlockEntity shop = newShop();
        UUID owner = UUID.randomUUID();
        shop.setOwnerUuid(owner);
        shop.setOwnerName("Alice");
        shop.setShopName("Gem Corner");
        shop.setAutoRefill(true);
        // Arguments as the getters below read them back: shop slot, active, tab, warehouse index,
        // price, currency, cached stack.
        shop.setListing(63, true, 2, 17, 40, "gold", new class_1799(DIAMOND, 3).setCustomName("Heirloom"));
        // Browse mode is set after the listing and must still survive the round trip.
        shop.setBrowseMode(true);

        MarketplaceShopBlockEntity loaded = newShop();
        loaded.method_11014(shop.method_16887(null), null);
        assertEquals(owner, loaded.getOwnerUuid());
        assertEquals("Alice", loaded.getOwnerName());
        assertEquals("Gem Corner", loaded.getShopName());
        assertTrue(loaded.isAutoRefill() && loaded.isBrowseMode());
        assertTrue(loaded.isSlotActive(63));
        assertEquals(2, loaded.getSlotTab(63));
        assertEquals(17, loaded.getSlotIndex(63));
        assertEquals(40, loaded.getSlotPrice(63));
        assertEquals("gold", loaded.getSlotCurrency(63));
        assertEquals("Heirloom", loaded.getSlotCachedStack(63).method_7964().getString());
        assertEquals(3, loaded.getSlotCachedStack(63).method_7947());
        assertFalse(loaded.isSlotActive(0));
        // An unused slot still reports "emerald" as its raw currency after loading.
        assertEquals("emerald", loaded.getRawSlotCurrency(0));
    }

    @Test
    void anItemThatNoLongerParsesLoadsAsEmpty() {
        MarketplaceShopBlockEntity shop = newShop();
        shop.setListing(0, true, 0, 0, 5, "emerald", new class_1799(DIAMOND, 1));
        class_2487 tag = shop.method_16887(null);
        // Rewrites the saved item id under Slot_0's Item to one that was never registered. The
        // listing must still load as active, with an empty cached stack.
        tag.method_10562("Slot_0").method_10562("Item").method_10582("id", "minecraft:removed_item");

        MarketplaceShopBlockEntity loaded = newShop();
        loaded.method_11014(tag, null);
        assertTrue(loaded.isSlotActive(0));
        assertTrue(loaded.getSlotCachedStack(0).method_7960());
    }

    @Test
    void singleModeReadsTheSummedPriceAndTheFirstActiveCurrency() {
        MarketplaceShopBlockEntity shop = newShop();
        shop.setListing(5, true, 0, 0, 5, "gold", new class_1799(DIAMOND, 1));
        shop.setListing(2, true, 0, 1, 10, "silver", new class_1799(APPLE, 1));
        // Outside browse mode any slot, even an unused one like 40, reads the summed price 5 + 10
        // = 15. It also reads the currency of the lowest active slot, slot 2's silver.
        assertEquals(15, shop.getSlotPrice(40));
        assertEquals("silver", shop.getSlotCurrency(40));

        shop.setBrowseMode(true);
        // In browse mode each slot reads its own price and currency instead.
        assertEquals(5, shop.getSlotPrice(5));
        assertEquals("gold", shop.getSlotCurrency(5));
    }
}
