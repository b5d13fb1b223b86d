// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A container of item stacks. */
public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);
}
