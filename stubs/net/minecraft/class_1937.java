// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;

/** A level: its blocks and block entities. Block updates and sounds have no client to reach here. */
public class class_1937 implements class_1922 {
    public boolean field_9236;
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final MinecraftServer server;
    private final class_5321<class_1937> dimension = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));

    public class_1937(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /**
     * When the block changes, the old block's method_9536 runs while its block entity is still
     * there; then a block with a block entity gets a new one.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        states.put(pos, state);
        // The flags are ignored here; in the game they decide whether neighbours and clients hear
        // of the change, and the new block's own placement hook also runs.
        old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2237 entityBlock) {
            class_2586 blockEntity = entityBlock.method_10123(pos, state);
            blockEntity.field_11863 = this;
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    /**
     * Does nothing here; in the game it tells the level's listeners, which pass the change on to
     * clients.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /**
     * Does nothing here; in the game nearby players other than the given one hear the sound.
     */
    public void method_8396(class_1657 player, class_2338 pos, class_3417 sound, class_3419 source, float volume, float pitch) {
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }
}
