// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A resource location, equal by value. */
public record class_2960(String namespace, String path) {
    /**
     * No character check; the game rejects invalid namespaces and paths.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
