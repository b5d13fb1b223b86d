// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The warehouse settings, kept in config/rpgwarehouse.json under the working directory. */
public class ModConfig {
    private static final Path FILE = Path.of("config", "rpgwarehouse.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ModConfig instance;

    public int columns = 9;
    public int rows = 6;
    public int maxMarketplaceListingsPerShop = 27;
    public int maxMarketplacesPerPlayer = 24;

    /** Read from the file on first use when it exists, else the defaults. */
    public static ModConfig get() {
        if (instance == null) {
            try {
                instance = Files.exists(FILE) ? GSON.fromJson(Files.readString(FILE), ModConfig.class) : new ModConfig();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(get()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
