// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** A block with a block entity, which the level makes from method_10123 when the block is placed. */
public abstract class class_2237 extends class_2248 {
    protected class_2237(class_4970.class_2251 properties) {
        super(properties);
    }

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) {
        // The factory is ignored and an empty codec comes back; the game builds a codec that makes
        // the block through the factory.
        return new MapCodec<>();
    }

    protected abstract MapCodec<? extends class_2237> method_53969();

    public abstract class_2586 method_10123(class_2338 pos, class_2680 state);
}
