// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The render shape constants the mod names. */
public enum class_2464 {
    field_11458
}
