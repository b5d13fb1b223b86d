// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A data component type. */
public final class class_9331<T> {
}
