// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage;

import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.api.WarehouseAPI;

/** The warehouse mod's entry point, which hands out its API. */
public final class RPGWarehouseMod {
    private static final IWarehouseAPI API = new WarehouseAPI();

    private RPGWarehouseMod() {
    }

    public static IWarehouseAPI getAPI() {
        return API;
    }
}
