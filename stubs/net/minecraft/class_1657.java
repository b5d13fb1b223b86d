// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A player. */
public abstract class class_1657 {
    public class_1703 field_7512;
    /** Plain: the permission level the player was given (2 and up: operator). */
    public int permissionLevel;
    /** Plain: every message the player got, kept so that the example and the tests can read it. */
    public final List<class_2561> messages = new ArrayList<>();

    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final class_1937 level;
    private final class_1661 inventory = new class_1661(this);

    protected class_1657(class_1937 level, String name) {
        this.level = level;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_5687(int level) {
        // Reads the public permissionLevel field that callers set; the game asks the server for
        // the player's operator level instead.
        return permissionLevel >= level;
    }

    public void method_43496(class_2561 message) {
        messages.add(message);
    }
}
