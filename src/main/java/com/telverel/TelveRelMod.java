/*
 * Sets up the marketplace side by initializing the registry and packets, then creating an integer
 * rule named telveRelMaxShops. Changes to that rule are written into the shared config, saved, and
 * pushed to every online player. A server-starting hook copies the saved config value back into
 * the rule, so the config file decides the limit after each start.
 */
package com.telverel;

import com.telverel.network.MarketplacePackets;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.network.ModPackets;
import com.rpgwarehouse.storage.platform.Platform;

import net.minecraft.class_1928;
import net.minecraft.class_3222;

public class TelveRelMod {
    public static final String MOD_ID = "telverel";
    /**
     * Stays null until init runs; the starting hook registered below reads it, so it must be
     * assigned before that hook fires.
     */
    public static class_1928.class_4313<class_1928.class_4312> RPG_MARKETPLACE_MAX_SHOPS;

    public static void init() {
        MarketplaceRegistry.init();
        MarketplacePackets.register();

        RPG_MARKETPLACE_MAX_SHOPS = class_1928.method_8359(
                "telveRelMaxShops",
                class_1928.class_5198.field_24100,
                class_1928.class_4312.method_20766(24, (server, value) -> {
                    int newVal = value.method_20763();
                    // Only a changed value is saved and broadcast, so setting the rule to the
                    // value already in config, as the starting hook does, costs no save and sends
                    // no packets.
                    if (ModConfig.get().maxMarketplacesPerPlayer != newVal) {
                        ModConfig.get().maxMarketplacesPerPlayer = newVal;
                        ModConfig.save();
                        
                        // With no server the config is still saved, but no sync is sent.
                        if (server != null) {
                            for (class_3222 player : server.method_3760().method_14571()) {
                                ModPackets.sendConfigSync(player);
                            }
                        }
                    }
                })
        );

        // Register server starting event to apply loaded config to the gamerule
        Platform.get().registerServerStarting(server -> {
            int maxShops = ModConfig.get().maxMarketplacesPerPlayer;
            server.method_3767().method_20746(RPG_MARKETPLACE_MAX_SHOPS).method_35236(maxShops, server);
        });

        System.out.println("[RPG Marketplace] Common Mod initialized.");
    }
}
