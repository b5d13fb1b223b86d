// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A block entity type, built from a factory and the blocks that carry it. */
public final class class_2591<T extends class_2586> {
    private class_2591() {
    }

    public interface class_5559<T extends class_2586> {
        T method_32926(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private class_2592() {
        }

        /**
         * The factory and blocks are dropped, so the type made here can neither create nor check a
         * block entity.
         */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>();
        }

        public class_2591<T> method_11034(Object dataFixerType) {
            return new class_2591<>();
        }
    }
}
