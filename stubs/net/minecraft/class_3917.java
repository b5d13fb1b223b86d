// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A menu type; the platform keeps the factory that builds the client's copy. */
public final class class_3917<T extends class_1703> {
}
