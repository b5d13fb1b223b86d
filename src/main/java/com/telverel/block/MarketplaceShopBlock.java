/*
 * Defines the placed marketplace shop block. Its listings live in a MarketplaceShopBlockEntity,
 * and its registration lives in the marketplace database, keyed by world id and x, y, z. Using the
 * block on the server first checks that registration: an unregistered block is turned into a
 * chest, and otherwise the shop menu opens. Break progress is zero for anyone except the owner or
 * a player passing method_5687(2). Removing the block unlocks the warehouse slots its listings
 * held, deregisters it and messages the owner if they are online, and a harvested shop is replaced
 * by a chest on the server.
 */
package com.telverel.block;

import com.mojang.serialization.MapCodec;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.platform.Platform;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public class MarketplaceShopBlock extends class_2237 {
    public static final MapCodec<MarketplaceShopBlock> CODEC = method_54094(MarketplaceShopBlock::new);

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    public MarketplaceShopBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MarketplaceShopBlockEntity(pos, state);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!level.field_9236 && player instanceof class_3222 serverPlayer) {
            // The world id string is the first part of the database key; it is built the same way
            // here, in the break check and in deregistration, so all three address the same row.
            String worldId = level.method_27983().method_29177().toString();
            if (!MarketplaceDBManager.isShopRegistered(worldId, pos.method_10263(), pos.method_10264(), pos.method_10260())) {
                // Not registered in SQLite: replace this ghost block with a chest and notify the player
                level.method_8652(pos, class_2246.field_10034.method_9564(), 3);
                serverPlayer.method_43496(class_2561.method_43471("telverel.message.shop_closed_admin"));
                // Returns early so no menu is opened for the block that was just replaced.
                return class_1269.field_5814;
            }

            if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity shopEntity) {
                Platform.get().openMenu(serverPlayer, shopEntity);
            }
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    public void method_9556(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity, class_1799 tool) {
        // The parent call runs before the chest is placed, so it still sees the shop state and the
        // passed block entity.
        super.method_9556(level, player, pos, state, blockEntity, tool);

        if (!level.field_9236) {
            level.method_8652(pos, class_2246.field_10034.method_9564(), 3);
        }
    }

    @Override
    public float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // 1. Client side prediction: only the owner or an operator may break a visible shop
        if (player.method_37908().field_9236) {
            if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity shopBe) {
                // Client prediction uses the same owner-or-method_5687(2) rule as the server; a
                // block whose entity hasn't reached the client yet counts as unbreakable.
                if (player.method_5667().equals(shopBe.getOwnerUuid()) || player.method_5687(2)) {
                    return super.method_9594(state, player, level, pos);
                }
                return 0.0f;
            }
            return 0.0f;
        }

        // 2. Server side
        String worldId = player.method_37908().method_27983().method_29177().toString();
        // Unlike the client branch, the server consults the database first, so anyone can break an
        // unregistered block on the server even though their client predicted zero progress.
        if (!MarketplaceDBManager.isShopRegistered(worldId, pos.method_10263(), pos.method_10264(), pos.method_10260())) {
            // Unregistered ghost block, allow breaking
            return super.method_9594(state, player, level, pos);
        }

        if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity shopBe) {
            if (player.method_5667().equals(shopBe.getOwnerUuid()) || player.method_5687(2)) {
                return super.method_9594(state, player, level, pos);
            }
            return 0.0f; // Prevent digging for others
        }
        
        // A registered position that has no shop block entity also yields zero progress.
        return 0.0f;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Only a change to a different block counts as removal; state changes that keep this block
        // skip the cleanup and also skip the parent call.
        if (state.method_26204() != newState.method_26204()) {
            if (!level.field_9236) {
                if (level.method_8321(pos) instanceof MarketplaceShopBlockEntity shopEntity) {
                    // Release warehouse slots
                    IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                    // Walks all 64 listing slots; each active one maps to one of the owner's
                    // warehouse tab and slot pairs, which is unlocked here, or it would stay
                    // locked after the shop is gone.
                    for (int i = 0; i < 64; i++) {
                        if (shopEntity.isSlotActive(i)) {
                            int tab = shopEntity.getSlotTab(i);
                            int slot = shopEntity.getSlotIndex(i);
                            whApi.unlockSlot(shopEntity.getOwnerUuid(), tab, slot);
                        }
                    }

                    // Deregister from SQLite
                    MarketplaceDBManager.deregisterShop(level.method_27983().method_29177().toString(), pos.method_10263(), pos.method_10264(), pos.method_10260());

                    // Notify owner if online
                    class_3222 owner = level.method_8503().method_3760().method_14602(shopEntity.getOwnerUuid());
                    if (owner != null) {
                        owner.method_43496(class_2561.method_43469("telverel.message.shop_broken", shopEntity.getShopName(), pos.method_23854()));
                    }
                }
            }
            // The parent call comes after the cleanup, so the block entity is read above before
            // the parent handles the removal.
            super.method_9536(state, level, pos, newState, isMoving);
        }
    }
}
