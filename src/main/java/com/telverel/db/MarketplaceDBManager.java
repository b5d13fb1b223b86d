/*
 * Stores the shop registry in a SQLite file, one row per shop position, recording the owner. All
 * calls share one connection that is opened lazily. On first use it creates the config directory
 * and the table. Each public method binds its values in order through prepare, then runs either an
 * update or a COUNT query. Any SQLException is rethrown as an unchecked IllegalStateException, so
 * callers never handle checked exceptions.
 */
package com.telverel.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

/**
 * The shop registry in SQLite (config/telverel_marketplace.db): one row per shop, keyed by world
 * id and x, y, z, holding the owner's UUID.
 */
public final class MarketplaceDBManager {
    private static final String URL = "jdbc:sqlite:config/telverel_marketplace.db";
    /**
     * Opened on first use and never closed here. Every statement runs on it, and only the
     * synchronized accessor assigns it.
     */
    private static Connection connection;

    private MarketplaceDBManager() {
    }

    /**
     * The method is synchronized so that two first calls cannot both open a connection. The table
     * check runs only at that first open, not on every query.
     */
    private static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            // The directory must exist before SQLite can create the database file inside it.
            new File("config").mkdirs();
            connection = DriverManager.getConnection(URL);
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE IF NOT EXISTS shops (world TEXT NOT NULL, x INTEGER NOT NULL, "
                        + "y INTEGER NOT NULL, z INTEGER NOT NULL, owner TEXT NOT NULL, PRIMARY KEY (world, x, y, z))");
            }
        }
        return connection;
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1, hence i + 1. setObject binds int coordinates
            // and UUID strings alike.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    private static void update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException("Shop registry update failed", e);
        }
    }

    private static int count(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
            // A COUNT(*) query returns exactly one row. The 0 fallback covers only a result with
            // no row at all.
            return result.next() ? result.getInt(1) : 0;
        } catch (SQLException e) {
            throw new IllegalStateException("Shop registry query failed", e);
        }
    }

    public static void registerShop(UUID owner, String worldId, int x, int y, int z) {
        // The primary key is the world plus x, y and z. Registering the same position again
        // therefore overwrites the owner instead of failing, so a shop never counts twice.
        update("INSERT OR REPLACE INTO shops (world, x, y, z, owner) VALUES (?, ?, ?, ?, ?)", worldId, x, y, z, owner.toString());
    }

    public static boolean isShopRegistered(String worldId, int x, int y, int z) {
        return count("SELECT COUNT(*) FROM shops WHERE world = ? AND x = ? AND y = ? AND z = ?", worldId, x, y, z) > 0;
    }

    public static void deregisterShop(String worldId, int x, int y, int z) {
        update("DELETE FROM shops WHERE world = ? AND x = ? AND y = ? AND z = ?", worldId, x, y, z);
    }

    public static int countActiveShops(UUID owner) {
        // Counts the owner's shops across all worlds. ShopBlockTest relies on this number dropping
        // once a shop's row is deleted.
        return count("SELECT COUNT(*) FROM shops WHERE owner = ?", owner.toString());
    }
}
