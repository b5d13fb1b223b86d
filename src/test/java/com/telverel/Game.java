/*
 * Plays the game's side for the tests. The static block deletes the config directory and
 * initializes the mod once per JVM. Each instance builds a fresh server, resets the shared
 * warehouse config to a 9 × 6 tab, 27 listings per shop and 24 shops per player, and then starts
 * it. Helpers place obsidian shops at positions that never repeat, and they read and write
 * warehouse slots and the message log directly.
 */
package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;
import com.rpgwarehouse.storage.platform.Platform;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/** Plays the game's part for the tests: the mod started once, then a fresh server per test. */
final class Game {
    /**
     * Static field initializers run in text order before the static block, so both items are
     * registered before the mod is initialized.
     */
    static final class_1792 DIAMOND = item("diamond");
    static final class_1792 APPLE = item("apple");
    /**
     * Static, so positions keep climbing across every Game in the JVM. Because the registry file
     * is wiped only once per JVM, no test can reuse a position that an earlier test registered.
     */
    private static int nextShopX;

    static {
        // Walking in reverse order deletes files before the directories that hold them. This
        // removes the previous run's SQLite registry before anything opens it.
        try (Stream<Path> files = Files.exists(Path.of("config")) ? Files.walk(Path.of("config")) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TelveRelMod.init();
    }

    final MinecraftServer server = new MinecraftServer();

    Game() {
        // Tests change these shared values, for example to 1 × 1 tabs, so every new Game restores
        // them before its server starts.
        ModConfig config = ModConfig.get();
        config.columns = 9;
        config.rows = 6;
        config.maxMarketplaceListingsPerShop = 27;
        config.maxMarketplacesPerPlayer = 24;
        Platform.get().startServer(server);
    }

    private static class_1792 item(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792(new class_1792.class_1793()));
    }

    /** Obsidian at a position no other test uses, turned into a shop with the owner's tag. */
    class_2338 openShop(class_3222 owner) {
        // The x coordinate is the next counter value; y is 64 and z is 0.
        class_2338 pos = new class_2338(nextShopX++, 64, 0);
        server.level.method_8652(pos, class_2246.field_10540.method_9564(), 3);
        // The tag has no custom name, so the shop takes the default name built from its owner's
        // name.
        owner.useItemOn(pos, new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1));
        return pos;
    }

    MarketplaceShopBlockEntity shop(class_2338 pos) {
        return (MarketplaceShopBlockEntity) server.level.method_8321(pos);
    }

    static void send(class_3222 player, class_8710 payload) {
        Platform.get().sendToServer(player, payload);
    }

    static void put(class_3222 owner, int tab, int slot, class_1799 stack) {
        DatabaseManager.setItemInSlot(owner.method_5667(), tab, slot, stack);
    }

    static class_1799 slot(UUID owner, int tab, int slot) {
        return DatabaseManager.getItemInSlot(owner, tab, slot);
    }

    static String lastMessage(class_3222 player) {
        // Returns an empty string when nothing was sent, so assertions can compare text without
        // checking the size first.
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
    }
}
