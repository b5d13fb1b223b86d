// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The sound events constants the mod names. */
public enum class_3417 {
    field_15119, field_14627
}
