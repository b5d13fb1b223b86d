// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A player on the server, with plain members for what the player's client does and gets. */
public class class_3222 extends class_1657 {
    /** Plain: every payload the server sent to this player, as the client decoded it. */
    public final List<class_8710> received = new ArrayList<>();
    /** Plain: the client's copy of the open menu. */
    public class_1703 clientMenu;

    public class_3222(class_1937 level, String name) {
        super(level, name);
    }

    /** Plain: uses the stack on the block at pos, as a right click does. */
    public class_1269 useItemOn(class_2338 pos, class_1799 stack) {
        return stack.method_7909().method_7884(new class_1838(method_37908(), this, pos, stack));
    }

    /** Plain: uses the block at pos with an empty hand. */
    public class_1269 useBlock(class_2338 pos) {
        class_2680 state = method_37908().method_8320(pos);
        // The hit result is null here; the game always passes where the block was hit.
        return state.method_26204().method_55766(state, method_37908(), pos, this, null);
    }

    /** Plain: breaks the block at pos if it gives this player any breaking progress, as digging does. */
    public boolean destroyBlock(class_2338 pos) {
        class_1937 level = method_37908();
        class_2680 state = level.method_8320(pos);
        class_2586 blockEntity = level.method_8321(pos);
        // Unlike the game's digging, there is no survival or harvest check and no break hook
        // before the block is removed.
        if (state.method_26204().method_9594(state, this, level, pos) <= 0.0f) return false;
        level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        state.method_26204().method_9556(level, this, pos, state, blockEntity, class_1799.field_8037);
        return true;
    }
}
