// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** Data component types; here only the custom name. */
public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>();

    private class_9334() {
    }
}
