// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A resource key; here only a level's dimension. */
public final class class_5321<T> {
    private final class_2960 location;

    public class_5321(class_2960 location) {
        this.location = location;
    }

    public class_2960 method_29177() {
        return location;
    }
}
