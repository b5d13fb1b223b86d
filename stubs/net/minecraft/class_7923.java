// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The built-in registries; here only the item registry, field_41178. */
public final class class_7923 {
    public static final class_7923 field_41178 = new class_7923();

    private final Map<String, class_1792> items = new HashMap<>();
    private final Map<class_1792, class_2960> ids = new HashMap<>();

    public class_2960 method_10221(class_1792 item) {
        // Gives null for an item never registered; the game's item registry gives its default air
        // id.
        return ids.get(item);
    }

    /** Plain: registers an item under its id, as the game's loader does. */
    public <T extends class_1792> T register(class_2960 id, T item) {
        items.put(id.toString(), item);
        ids.put(item, id);
        return item;
    }

    /** Plain: the item registered under "namespace:path", or null. */
    public class_1792 get(String id) {
        return items.get(id);
    }
}
