// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

/** A player's inventory: 41 slots, of which 0..35 are the main ones. */
public class class_1661 extends class_1277 {
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        super(41);
        this.field_7546 = player;
    }

    /** Fills stacks of the same item, then empty main slots, shrinking the stack; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        // Matching stacks are filled in slot order 0 to 35 here; the game tries the selected slot
        // and then the offhand slot first.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 36 && !stack.method_7960(); i++) {
                class_1799 slot = method_5438(i);
                if (pass == 0 ? slot.method_7960() || !class_1799.method_31577(slot, stack) : !slot.method_7960()) continue;
                if (pass == 1) {
                    slot = stack.method_7972();
                    slot.method_7939(0);
                    method_5447(i, slot);
                }
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }
}
