// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A block state; each block has one here. */
public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }
}
