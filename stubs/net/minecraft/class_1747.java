// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The item of a block; placing it is not part of the stand-in. */
public class class_1747 extends class_1792 {
    /**
     * The block is dropped here; the game's block item keeps it so that it can place it.
     */
    public class_1747(class_2248 block, class_1793 properties) {
        super(properties);
    }
}
