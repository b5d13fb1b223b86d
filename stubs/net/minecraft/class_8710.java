// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A custom payload and its type. */
public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
