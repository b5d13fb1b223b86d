// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The sound source constants the mod names. */
public enum class_3419 {
    field_15245
}
