// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The behaviour every block shares, with the defaults the mod's block overrides or calls. */
public abstract class class_4970 {
    private final float strength;

    protected class_4970(class_2251 properties) {
        this.strength = properties.strength;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** The share of the block broken per tick: a positive progress from the block's strength. */
    protected float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Ignores the player's speed and harvest check and gives 1 for any hardness of zero or
        // below, so a hardness of -1 still breaks; the game gives 0 for -1 and otherwise divides
        // breaking speed by hardness and by 30 or 100.
        return strength > 0 ? 1.0f / strength / 30.0f : 1.0f;
    }

    /** Runs when the block at pos is replaced by another block; drops the block entity. */
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean isMoving) {
        // Drops the block entity on every change, even to the same block; the game keeps it when
        // the block stays the same.
        level.blockEntities.remove(pos);
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public static class class_2251 {
        private float strength;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.strength = hardness;
            return this;
        }

        public class_2251 method_22488() {
            return this;
        }
    }
}
