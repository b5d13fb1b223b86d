// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** What reads blocks and block entities. */
public interface class_1922 {
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);
}
