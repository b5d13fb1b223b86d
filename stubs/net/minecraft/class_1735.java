// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A menu slot: one index of a container. */
public class class_1735 {
    private final class_1263 container;
    private final int index;

    /**
     * x and y are dropped here; the game's slot keeps them as its position on screen.
     */
    public class_1735(class_1263 container, int index, int x, int y) {
        this.container = container;
        this.index = index;
    }

    public class_1799 method_7677() {
        return container.method_5438(index);
    }
}
