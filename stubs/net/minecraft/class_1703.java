// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A menu and its slots. */
public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();

    /**
     * Type and containerId are dropped here; the game's menu keeps both.
     */
    protected class_1703(class_3917<?> type, int containerId) {
    }

    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }
}
