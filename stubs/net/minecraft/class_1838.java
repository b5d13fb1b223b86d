// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The context of an item used on a block. */
public class class_1838 {
    private final class_1937 level;
    private final class_1657 player;
    private final class_2338 pos;
    private final class_1799 stack;

    public class_1838(class_1937 level, class_1657 player, class_2338 pos, class_1799 stack) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.stack = stack;
    }

    public class_1937 method_8045() {
        return level;
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_2338 method_8037() {
        return pos;
    }

    public class_1799 method_8041() {
        return stack;
    }
}
