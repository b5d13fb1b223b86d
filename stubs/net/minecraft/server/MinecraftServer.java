// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft.server;

import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

/** The server: one level, its players and its game rules. */
public class MinecraftServer {
    /** Plain: the server's one level. */
    public final class_1937 level = new class_1937(this);
    private final class_3324 playerList = new class_3324();
    private final class_1928 gameRules = new class_1928();

    public class_3324 method_3760() {
        return playerList;
    }

    public class_1928 method_3767() {
        return gameRules;
    }

    /** Plain: a player joins the level. */
    public class_3222 join(String name) {
        class_3222 player = new class_3222(level, name);
        playerList.method_14571().add(player);
        return player;
    }

    /** Plain: the player leaves. */
    public void leave(class_3222 player) {
        playerList.method_14571().remove(player);
    }
}
