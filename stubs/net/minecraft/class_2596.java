// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A packet. */
public interface class_2596 {
}
