// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** Stock blocks: air, obsidian and chest. */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_10540 = new class_2248(class_4970.class_2251.method_9637().method_9629(50.0f, 1200.0f));
    /**
     * A plain block here, with no block entity or menu, unlike the game's chest.
     */
    public static final class_2248 field_10034 = new class_2248(class_4970.class_2251.method_9637().method_9629(2.5f, 2.5f));

    private class_2246() {
    }
}
