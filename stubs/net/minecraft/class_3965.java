// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** Where a block was hit: a type only. */
public class class_3965 {
}
