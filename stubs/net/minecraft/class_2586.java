// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A block entity; the level sets field_11863 when it places one. */
public abstract class class_2586 {
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    private final class_2680 state;

    /**
     * The type is not kept; the game's block entity stores it.
     */
    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.field_11867 = pos;
        this.state = state;
    }

    public class_2680 method_11010() {
        return state;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    /** Marks the block entity for saving; the stand-in saves no world. */
    public void method_5431() {
    }

    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    public class_2596 method_38235() {
        return null;
    }
}
