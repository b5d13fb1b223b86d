/*
 * Holds suppliers for the shop block, its block item, the shop tag item, the block entity type and
 * the menu type, each filled by init through Platform registration calls. Every field stays null
 * until init runs, so get must not be called on them before then. The block is registered first
 * because the block item and block entity suppliers call SHOP_BLOCK.get().
 */
package com.telverel.registry;

import com.telverel.block.MarketplaceShopBlock;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.item.ShopTagItem;
import com.rpgwarehouse.storage.platform.Platform;

import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_4970;

public class MarketplaceRegistry {
    public static Supplier<class_2248> SHOP_BLOCK;
    public static Supplier<class_1792> SHOP_BLOCK_ITEM;
    public static Supplier<class_1792> SHOP_TAG_ITEM;
    public static Supplier<class_2591<MarketplaceShopBlockEntity>> SHOP_BLOCK_ENTITY;
    public static Supplier<class_3917<MarketplaceShopMenu>> SHOP_MENU;

    public static void init() {
        SHOP_BLOCK = Platform.get().registerBlock("telverel:shop", () -> new MarketplaceShopBlock(
                class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9629(5.0f, 1200.0f).method_22488()
        ));

        SHOP_BLOCK_ITEM = Platform.get().registerItem("telverel:shop", () -> new class_1747(SHOP_BLOCK.get(), new class_1792.class_1793()));
        
        // Only the tag item's settings get method_7889(1); the block item uses default settings.
        SHOP_TAG_ITEM = Platform.get().registerItem("telverel:shop_tag", () -> new ShopTagItem(new class_1792.class_1793().method_7889(1)));

        // SHOP_BLOCK.get() sits inside the lambda, so it is read only when this supplier runs, not
        // when init runs. method_11034 receives null.
        SHOP_BLOCK_ENTITY = Platform.get().registerBlockEntity("telverel:shop",
                () -> class_2591.class_2592.method_20528(MarketplaceShopBlockEntity::new, SHOP_BLOCK.get()).method_11034(null));

        // The menu factory passes the sync id, player inventory and buffer unchanged to
        // MarketplaceShopMenu.
        SHOP_MENU = Platform.get().registerMenu("telverel:shop_menu",
                (syncId, inventory, buf) -> new MarketplaceShopMenu(syncId, inventory, buf));
    }
}
