// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.platform;

/** Hands out the one bridge between the mods and the game. */
public final class Platform {
    private static final PlatformHelper HELPER = new PlatformHelper();

    private Platform() {
    }

    public static PlatformHelper get() {
        return HELPER;
    }
}
