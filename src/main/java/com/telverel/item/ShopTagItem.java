/*
 * Turns a clicked block of one specific type into a player-owned marketplace shop, or lets a
 * shop's owner flip its browse mode. method_7884 reads the level, player, position and block state
 * from the context, then branches on the block. Conversion checks the player's active-shop count
 * against the config limit, places the shop block, fills its block entity with owner and name, and
 * records the position through MarketplaceDBManager. Any other block returns
 * class_1269.field_5811.
 */
package com.telverel.item;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9334;

public class ShopTagItem extends class_1792 {

    public ShopTagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        // When level.field_9236 is set, field_5812 is returned without touching blocks, messages
        // or the database.
        if (level.field_9236) return class_1269.field_5812;

        class_1657 player = context.method_8036();
        if (player == null) return class_1269.field_5814;

        class_2338 pos = context.method_8037();
        class_2680 state = level.method_8320(pos);

        if (state.method_27852(class_2246.field_10540)) {
            // Math.max keeps the limit at least 1, so a config value of 0 still allows one shop.
            // With a limit of 1 and one active shop, 1 >= 1 refuses the use.
            int maxShops = Math.max(1, ModConfig.get().maxMarketplacesPerPlayer);
            int activeShops = MarketplaceDBManager.countActiveShops(player.method_5667());
            if (activeShops >= maxShops) {
                player.method_43496(class_2561.method_43469("telverel.msg.shop_limit", activeShops, maxShops));
                return class_1269.field_5814;
            }

            class_1799 stack = context.method_8041();
            // A stack for which method_57826(class_9334.field_49631) holds supplies its own
            // display name. Otherwise the name is the player's name plus "'s Shop".
            String shopName = stack.method_57826(class_9334.field_49631) ? 
                    stack.method_7964().getString() : 
                    player.method_5477().getString() + "'s Shop";

            level.method_8652(pos, MarketplaceRegistry.SHOP_BLOCK.get().method_9564(), 3);
            // The owner and name fields are set only if the new position holds a
            // MarketplaceShopBlockEntity. method_8413 then gets the pre-conversion state and the
            // freshly read one.
            if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                be.setOwnerUuid(player.method_5667());
                be.setOwnerName(player.method_5820());
                be.setShopName(shopName);
                be.method_5431();
                level.method_8413(pos, state, level.method_8320(pos), 3);
            }

            // Registration runs even when the block entity check above fails. It stores the
            // dimension id as a string plus the x, y and z coordinates.
            MarketplaceDBManager.registerShop(
                    player.method_5667(),
                    level.method_27983().method_29177().toString(),
                    pos.method_10263(),
                    pos.method_10264(),
                    pos.method_10260()
            );

            level.method_8396(null, pos, class_3417.field_15119, class_3419.field_15245, 1.0F, 1.0F);
            return class_1269.field_5812;
        }

        if (state.method_27852(MarketplaceRegistry.SHOP_BLOCK.get())) {
            if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                // equals is called on the player's UUID, so a block entity with a null owner UUID
                // never matches and goes to the refusal branch.
                if (player.method_5667().equals(be.getOwnerUuid())) {
                    boolean newMode = !be.isBrowseMode();
                    be.setBrowseMode(newMode);

                    if (newMode) {
                        player.method_43496(class_2561.method_43471("telverel.msg.mode_browse"));
                    } else {
                        player.method_43496(class_2561.method_43471("telverel.msg.mode_bundle"));
                    }
                    level.method_8396(null, pos, class_3417.field_14627, class_3419.field_15245, 1.0F, 1.0F);
                    return class_1269.field_5812;
                } else {
                    player.method_43496(class_2561.method_43471("telverel.msg.only_owner_manage"));
                    return class_1269.field_5814;
                }
            }
        }

        return class_1269.field_5811;
    }
}
