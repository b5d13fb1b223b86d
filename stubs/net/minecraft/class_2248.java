// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A block, with its one default state. */
public class class_2248 extends class_4970 {
    /**
     * One state per block here; in the game a block has a state for each mix of its properties.
     */
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_4970.class_2251 properties) {
        super(properties);
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    /** Runs after a player broke the block; the stand-in drops nothing. */
    public void method_9556(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
    }
}
