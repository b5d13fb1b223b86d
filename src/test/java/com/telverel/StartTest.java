/*
 * Checks that building Game registers the shop block, its two items, block entity, menu and the
 * max-shops gamerule, that the server-starting event copies the config's shop limit into that
 * rule, and that changing the rule saves the config and syncs every joined player. The tests share
 * state: ModConfig keeps one static instance, and its file config/rpgwarehouse.json stays under
 * the working directory, where get() reads it on first use.
 */
package com.telverel;

import architectury_inject_rpgwarehouse1211_marketplacecommon_03cc4098201748b3acb1e45d1105c669_5be15ad4edb44c8066798c0eb824e478362c45022df79b1d459847d1fd8694e9rpgwarehousemarketplacecommon1211106b004bdevjar.PlatformMethods;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.network.ModPackets;
import com.rpgwarehouse.storage.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1928;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {
    /**
     * Looked up anew on each call from the server given, so the first test can read a fresh
     * server's value.
     */
    private static class_1928.class_4312 maxShopsRule(MinecraftServer server) {
        return server.method_3767().method_20746(TelveRelMod.RPG_MARKETPLACE_MAX_SHOPS);
    }

    @Test
    void initRegistersTheShopPartsAndTheGamerule() {
        new Game();
        assertEquals("telverel:shop", class_7923.field_41178.method_10221(MarketplaceRegistry.SHOP_BLOCK_ITEM.get()).toString());
        assertEquals("telverel:shop_tag", class_7923.field_41178.method_10221(MarketplaceRegistry.SHOP_TAG_ITEM.get()).toString());
        assertNotNull(MarketplaceRegistry.SHOP_BLOCK.get());
        assertNotNull(MarketplaceRegistry.SHOP_BLOCK_ENTITY.get());
        assertNotNull(MarketplaceRegistry.SHOP_MENU.get());
        assertEquals("telveRelMaxShops", TelveRelMod.RPG_MARKETPLACE_MAX_SHOPS.name);
        // A fresh server rather than game.server, so this reads the rule's default, which matches
        // ModConfig's default limit of 24.
        assertEquals(24, maxShopsRule(new MinecraftServer()).method_20763());
    }

    @Test
    void serverStartWritesTheConfigLimitIntoTheGamerule() {
        Game game = new Game();
        // This value stays in ModConfig's static instance for any later test in the same JVM.
        ModConfig.get().maxMarketplacesPerPlayer = 5;
        Platform.get().startServer(game.server);
        assertEquals(5, maxShopsRule(game.server).method_20763());
    }

    @Test
    void gameruleChangeSavesTheConfigAndSyncsPlayersOnlyWhenTheValueDiffers() throws Exception {
        Game game = new Game();
        class_3222 alice = game.server.join("Alice");
        class_3222 bob = game.server.join("Bob");

        maxShopsRule(game.server).method_35236(7, game.server);
        assertEquals(7, ModConfig.get().maxMarketplacesPerPlayer);
        // Gson's pretty printing puts a space after the colon, and this match relies on it.
        assertTrue(Files.readString(Path.of("config", "rpgwarehouse.json")).contains("\"maxMarketplacesPerPlayer\": 7"));
        for (class_3222 player : new class_3222[]{alice, bob}) {
            // sendToPlayer adds each payload to received after a trip through its codec, so this
            // element is a decoded copy.
            assertEquals(1, player.received.size());
            assertEquals(7, ((ModPackets.ConfigSyncPayload) player.received.get(0)).maxShopsPerPlayer());
        }

        // The same value again must send nothing more.
        maxShopsRule(game.server).method_35236(7, game.server);
        assertEquals(1, alice.received.size());
    }

    @Test
    void platformTargetIsFabric() {
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }
}
