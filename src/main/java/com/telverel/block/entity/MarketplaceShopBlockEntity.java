/*
 * Holds one shop's owner, name, mode flags and 64 listing slots, each pointing to a warehouse tab
 * and slot with a price, a currency and a cached item stack. Setters for listings and mode flags
 * call method_5431 and resend the block to clients, while the owner and name setters do neither.
 * State is saved and loaded as one tag with a Slot_0 to Slot_63 sub-tag per listing, and the same
 * tag is the client update payload. The entity also supplies the shop menu, its display name and
 * the buffer sent when the menu opens.
 */
package com.telverel.block.entity;

import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.platform.PlatformHelper;

import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3917;
import net.minecraft.class_7225;
import net.minecraft.class_9129;

public class MarketplaceShopBlockEntity extends class_2586 implements PlatformHelper.MenuProvider {
    // Shop configurations and metadata (64 listing slots)
    private UUID ownerUuid;
    private String ownerName = "";
    private String shopName = "";
    private boolean autoRefill = false;
    private boolean browseMode = false;  // false = single price/currency, true = individual
    
    // Per-slot configuration arrays for 64 slots
    private final boolean[] active = new boolean[64];
    private final int[] tabIndex = new int[64];
    private final int[] slotIndex = new int[64];
    
    // Single mode: shared price/currency across all active slots
    private long price = 0;
    /**
     * Shared fallback currency; loading an empty Currency tag also resets it to emerald.
     */
    private String currencyGroup = "emerald";
    
    // Browse mode: individual price/currency per slot
    private final long[] prices = new long[64];
    /**
     * The constructor, loading and clearListing keep these non-null, but setListing stores
     * whatever currency it is given.
     */
    private final String[] currencies = new String[64];
    
    private final class_1799[] cachedStack = new class_1799[64];

    public MarketplaceShopBlockEntity(class_2338 pos, class_2680 state) {
        super(MarketplaceRegistry.SHOP_BLOCK_ENTITY.get(), pos, state);
        // Fills the defaults so that no cached stack or currency starts out null.
        for (int i = 0; i < 64; i++) {
            cachedStack[i] = class_1799.field_8037;
            currencies[i] = "emerald";
        }
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    /**
     * Unlike the mode setters, owner and name changes neither call method_5431 nor sync, so
     * callers must trigger persistence themselves.
     */
    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isAutoRefill() {
        return autoRefill;
    }

    public void setAutoRefill(boolean autoRefill) {
        this.autoRefill = autoRefill;
        method_5431();
        syncToClients();
    }

    public boolean isBrowseMode() {
        return browseMode;
    }

    public void setBrowseMode(boolean browseMode) {
        this.browseMode = browseMode;
        method_5431();
        syncToClients();
    }

    public boolean isSlotActive(int slot) {
        return active[slot];
    }

    public int getSlotTab(int slot) {
        return tabIndex[slot];
    }

    public int getSlotIndex(int slot) {
        return slotIndex[slot];
    }

    /**
     * In single mode the slot argument is ignored and the price is the sum over all active slots:
     * with slots 0 and 3 active at 10 and 5, every slot reports 15. The shared price field is not
     * read here.
     */
    public long getSlotPrice(int slot) {
        if (browseMode) {
            return prices[slot];
        }
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            if (active[i]) sum += prices[i];
        }
        return sum;
    }

    /**
     * In single mode the first active slot with a non-empty currency wins for every slot, so
     * active slots 2 (gold) and 5 (emerald) give gold. Only when no slot qualifies does it fall
     * back to currencyGroup, then to emerald.
     */
    public String getSlotCurrency(int slot) {
        if (browseMode) {
            return currencies[slot];
        }
        for (int i = 0; i < 64; i++) {
            if (active[i] && currencies[i] != null && !currencies[i].isEmpty()) return currencies[i];
        }
        return currencyGroup != null ? currencyGroup : "emerald";
    }

    /**
     * The raw accessors bypass the mode and return the per-slot values as stored.
     */
    public long getRawSlotPrice(int slot) {
        return prices[slot];
    }

    public String getRawSlotCurrency(int slot) {
        return currencies[slot];
    }

    public class_1799 getSlotCachedStack(int slot) {
        return cachedStack[slot];
    }

    /**
     * Writes one slot, which must be 0 to 63 or the arrays throw. In single mode the shared price
     * and currency are overwritten by this call's values, so the most recently set listing wins.
     */
    public void setListing(int slot, boolean active, int tab, int slotIdx, long price, String currency, class_1799 stack) {
        this.active[slot] = active;
        this.tabIndex[slot] = tab;
        this.slotIndex[slot] = slotIdx;
        this.prices[slot] = price;
        this.currencies[slot] = currency;
        if (!browseMode) {
            this.price = price;
            this.currencyGroup = currency;
        }
        this.cachedStack[slot] = stack.method_7972();
        method_5431();
        syncToClients();
    }

    public void clearListing(int slot) {
        this.active[slot] = false;
        this.tabIndex[slot] = 0;
        this.slotIndex[slot] = 0;
        this.prices[slot] = 0;
        this.currencies[slot] = "emerald";
        this.cachedStack[slot] = class_1799.field_8037;

        // Resets the shared price to 0 only when, in single mode, this clear left no slot active;
        // currencyGroup is kept.
        boolean anyActive = false;
        for (int i = 0; i < 64; i++) {
            if (active[i]) {
                anyActive = true;
                break;
            }
        }
        if (!anyActive && !browseMode) {
            this.price = 0;
        }
        method_5431();
        syncToClients();
    }

    private void syncToClients() {
        // Acts only when a world is attached and it is not the client side; before placement the
        // setters only update fields.
        if (field_11863 != null && !field_11863.field_9236) {
            // Synchronize block entity data to nearby clients
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    /**
     * The client update tag is the full saved tag, so every field, cached items included, reaches
     * the client.
     */
    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        method_11007(tag, registries);
        return tag;
    }

    @Override
    public void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);

        // The owner is replaced only when the tag carries one; otherwise a previously set owner
        // stays.
        if (tag.method_25928("OwnerUUID")) {
            this.ownerUuid = tag.method_25926("OwnerUUID");
        }
        this.ownerName = tag.method_10558("OwnerName");
        this.shopName = tag.method_10558("ShopName");
        this.autoRefill = tag.method_10577("AutoRefill");
        this.browseMode = tag.method_10577("BrowseMode");
        this.price = tag.method_10537("Price");
        this.currencyGroup = tag.method_10558("Currency");
        if (this.currencyGroup.isEmpty()) this.currencyGroup = "emerald";

        // Reads every Slot_i sub-tag. Empty currencies fall back to emerald, and an absent Item
        // key, or one whose parse yields nothing, becomes an empty stack.
        for (int i = 0; i < 64; i++) {
            class_2487 slotTag = tag.method_10562("Slot_" + i);
            this.active[i] = slotTag.method_10577("Active");
            this.tabIndex[i] = slotTag.method_10550("Tab");
            this.slotIndex[i] = slotTag.method_10550("Slot");
            this.prices[i] = slotTag.method_10537("Price");
            this.currencies[i] = slotTag.method_10558("Currency");
            if (this.currencies[i].isEmpty()) this.currencies[i] = "emerald";
            if (slotTag.method_10545("Item")) {
                this.cachedStack[i] = class_1799.method_57360(registries, slotTag.method_10562("Item")).orElse(class_1799.field_8037);
            } else {
                this.cachedStack[i] = class_1799.field_8037;
            }
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);

        // A null owner writes no key, which loading treats as leaving the owner unchanged.
        if (ownerUuid != null) {
            tag.method_25927("OwnerUUID", ownerUuid);
        }
        tag.method_10582("OwnerName", ownerName != null ? ownerName : "");
        tag.method_10582("ShopName", shopName != null ? shopName : "");
        tag.method_10556("AutoRefill", autoRefill);
        tag.method_10556("BrowseMode", browseMode);
        tag.method_10544("Price", price);
        tag.method_10582("Currency", currencyGroup != null ? currencyGroup : "emerald");

        for (int i = 0; i < 64; i++) {
            class_2487 slotTag = new class_2487();
            slotTag.method_10556("Active", active[i]);
            slotTag.method_10569("Tab", tabIndex[i]);
            slotTag.method_10569("Slot", slotIndex[i]);
            slotTag.method_10544("Price", prices[i]);
            slotTag.method_10582("Currency", currencies[i] != null ? currencies[i] : "emerald");
            // Empty stacks are left out, and loading turns an absent Item key back into an empty
            // stack.
            if (!cachedStack[i].method_7960()) {
                class_2520 itemTag = cachedStack[i].method_57358(registries);
                slotTag.method_10566("Item", itemTag);
            }
            tag.method_10566("Slot_" + i, slotTag);
        }
    }

    // --- Menu provider implementation ---
    @SuppressWarnings("unused")
    public class_3917<?> getMenuType() {
        return MarketplaceRegistry.SHOP_MENU.get();
    }

    @SuppressWarnings("unused")
    public void writeBuffer(class_9129 buf) {
        // The write order, position first and then three config values, must match the order in
        // which the receiving side reads them.
        buf.method_10807(field_11867);
        ModConfig config = ModConfig.get();
        buf.method_53002(config.columns);
        buf.method_53002(config.rows);
        buf.method_53002(config.maxMarketplaceListingsPerShop);
    }

    public class_2561 getDisplayName() {
        // An empty name falls back to the block.telverel.shop key; otherwise the stored name is
        // shown as given.
        return shopName.isEmpty() ? class_2561.method_43471("block.telverel.shop") : class_2561.method_43470(shopName);
    }

    public class_1703 createMenu(int containerId, class_1661 inventory) {
        return new MarketplaceShopMenu(containerId, inventory, field_11867);
    }

    /**
     * Delegates to getUpdatePacket, which builds the packet from this entity.
     */
    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
