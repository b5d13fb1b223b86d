// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** The packet that carries a block entity's position and update tag to clients. */
public final class class_2622 implements class_2596 {
    public final class_2338 pos;
    public final class_2487 tag;

    private class_2622(class_2338 pos, class_2487 tag) {
        this.pos = pos;
        this.tag = tag;
    }

    public static class_2622 method_38585(class_2586 blockEntity) {
        // Passes null registries and sends no type; the game uses the level's registries.
        return new class_2622(blockEntity.field_11867, blockEntity.method_16887(null));
    }
}
