// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The registry lookup that save and load are handed; nothing is called on it. */
public interface class_7225 {
    interface class_7874 {
    }
}
