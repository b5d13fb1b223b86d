// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The map colour constants the mod names. */
public enum class_3620 {
    field_16009
}
