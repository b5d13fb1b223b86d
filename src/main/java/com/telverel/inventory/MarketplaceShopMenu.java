/*
 * Builds a shop menu as a grid of slots over one tab of the owner's warehouse, sized columns ×
 * rows from the warehouse config. The server constructor finds the shop block entity at pos to
 * learn its owner and unlocked tab count. It wraps the warehouse API in a container whose reads
 * and writes use ownerUuid and activeTab at the moment of each call, so changing activeTab
 * retargets every slot at once. The client constructor reads the layout and listing cap from the
 * buffer and backs the same grid with an empty container.
 */
package com.telverel.inventory;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_9129;

/**
 * A shop's view of its owner's warehouse: one slot per warehouse slot of the active tab, first
 * among the menu's slots. On the server the slots read the warehouse itself; the client's copy is
 * built from the buffer that MarketplaceShopBlockEntity.writeBuffer fills.
 */
public class MarketplaceShopMenu extends class_1703 {
    public final class_2338 pos;
    public final int maxListings;
    /**
     * Set only by the server constructor, and only when a shop block entity is found at pos.
     */
    public UUID ownerUuid;
    /**
     * Read on every slot access, so it must stay within 0 to unlockedTabs − 1. changeTabOnServer
     * keeps it there.
     */
    public int activeTab = 0;
    /**
     * Defaults to 1 so that tab 0 stays the only valid tab when no shop is found. The client
     * constructor never reads this value from the buffer.
     */
    public int unlockedTabs = 1;
    /**
     * columns × rows, for example 9 × 6 = 54, the count the tests check on both sides.
     */
    public int totalWarehouseSlots;
    // The warehouse gives no tab names, so they stay unset and the update codec writes "".
    public final String[] tabNames = new String[64];

    public MarketplaceShopMenu(int containerId, class_1661 inventory, class_2338 pos) {
        super(MarketplaceRegistry.SHOP_MENU.get(), containerId);
        this.pos = pos;
        ModConfig config = ModConfig.get();
        this.maxListings = config.maxMarketplaceListingsPerShop;
        this.totalWarehouseSlots = config.columns * config.rows;
        // If the block entity at pos is not a shop, the owner stays unset and unlockedTabs stays
        // 1.
        if (inventory.field_7546.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity shop) {
            this.ownerUuid = shop.getOwnerUuid();
            this.unlockedTabs = DatabaseManager.getUnlockedTabs(ownerUuid);
        }
        // The anonymous container holds no stacks of its own; it only forwards size, get and set
        // to the warehouse.
        addWarehouseSlots(new class_1263() {
            @Override
            public int method_5439() {
                return totalWarehouseSlots;
            }

            @Override
            public class_1799 method_5438(int slot) {
                // Reads are live, so the slot shows whatever the warehouse holds now in the
                // current activeTab.
                return RPGWarehouseMod.getAPI().getItemInSlot(ownerUuid, activeTab, slot);
            }

            @Override
            public void method_5447(int slot, class_1799 stack) {
                RPGWarehouseMod.getAPI().setItemInSlot(ownerUuid, activeTab, slot, stack);
            }
        }, config.columns);
    }

    public MarketplaceShopMenu(int syncId, class_1661 inventory, class_9129 buf) {
        super(MarketplaceRegistry.SHOP_MENU.get(), syncId);
        this.pos = buf.method_10811();
        // The reads must follow the writer's order: position first, then columns, rows and
        // maxListings as ints.
        int columns = buf.readInt();
        int rows = buf.readInt();
        this.maxListings = buf.readInt();
        this.totalWarehouseSlots = columns * rows;
        // An empty container of the same size keeps the client's slot indices aligned with the
        // server's.
        addWarehouseSlots(new class_1277(totalWarehouseSlots), columns);
    }

    private void addWarehouseSlots(class_1263 container, int columns) {
        for (int i = 0; i < totalWarehouseSlots; i++) {
            // Each cell is 18 apart, starting at 8, 18. With 9 columns, slot 10 is column 1, row
            // 1, so x = 26 and y = 36.
            method_7621(new class_1735(container, i, 8 + (i % columns) * 18, 18 + (i / columns) * 18));
        }
    }

    public void changeTabOnServer(int newTab) {
        // An out-of-range tab is ignored without a message. With 2 unlocked tabs, tab 2 is refused
        // and activeTab keeps its old value.
        if (newTab >= 0 && newTab < unlockedTabs) {
            activeTab = newTab;
        }
    }
}
