// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.network;

import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.platform.Platform;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The warehouse's packets; here only the config sync to a player. */
public final class ModPackets {
    public record ConfigSyncPayload(int columns, int rows, int maxListingsPerShop, int maxShopsPerPlayer) implements class_8710 {
        public static final class_8710.class_9154<ConfigSyncPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("rpgwarehouse", "config_sync"));
        public static final class_9139<class_9129, ConfigSyncPayload> CODEC = new class_9139<>() {
            @Override
            public ConfigSyncPayload decode(class_9129 buf) {
                return new ConfigSyncPayload(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
            }

            @Override
            public void encode(class_9129 buf, ConfigSyncPayload msg) {
                buf.method_53002(msg.columns).method_53002(msg.rows).method_53002(msg.maxListingsPerShop).method_53002(msg.maxShopsPerPlayer);
            }
        };

        @Override
        public class_8710.class_9154<ConfigSyncPayload> method_56479() {
            return TYPE;
        }
    }

    static {
        Platform.get().registerS2CPayload(ConfigSyncPayload.TYPE, ConfigSyncPayload.CODEC);
    }

    private ModPackets() {
    }

    public static void sendConfigSync(class_3222 player) {
        ModConfig config = ModConfig.get();
        Platform.get().sendToPlayer(player, new ConfigSyncPayload(config.columns, config.rows,
                config.maxMarketplaceListingsPerShop, config.maxMarketplacesPerPlayer));
    }
}
