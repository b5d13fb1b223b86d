// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import java.util.Objects;
import java.util.Optional;

/** An item stack: item, count and its one component here, the custom name. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    public static final class_9139<class_9129, class_1799> field_49268 = new class_9139<>() {
        @Override
        public class_1799 decode(class_9129 buf) {
            int count = buf.readInt();
            if (count <= 0) return field_8037;
            class_1799 stack = new class_1799(class_7923.field_41178.get(buf.method_19772()), count);
            if (buf.readBoolean()) stack.customName = buf.method_19772();
            return stack;
        }

        @Override
        public void encode(class_9129 buf, class_1799 stack) {
            buf.method_53002(stack.method_7947());
            if (stack.method_7960()) return;
            buf.method_10814(class_7923.field_41178.method_10221(stack.item).toString());
            buf.method_52964(stack.customName != null);
            if (stack.customName != null) buf.method_10814(stack.customName);
        }
    };

    private final class_1792 item;
    private int count;
    private String customName;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || count <= 0;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.customName = customName;
        return copy;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        this.count -= amount;
    }

    public int method_7914() {
        return item == null ? 64 : item.maxStackSize;
    }

    public class_1792 method_7909() {
        return item;
    }

    /**
     * With no custom name this gives the registry id as plain text; the game gives the item's
     * translated name.
     */
    public class_2561 method_7964() {
        return class_2561.method_43470(customName != null ? customName : String.valueOf(class_7923.field_41178.method_10221(item)));
    }

    /**
     * True only for the custom-name component when a name is set; the game checks for any
     * component.
     */
    public boolean method_57826(class_9331<?> component) {
        return component == class_9334.field_49631 && customName != null;
    }

    public static boolean method_31577(class_1799 first, class_1799 second) {
        return first.item == second.item && Objects.equals(first.customName, second.customName);
    }

    public class_2520 method_57358(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        tag.method_10569("count", count);
        if (customName != null) tag.method_10582("custom_name", customName);
        return tag;
    }

    /** Empty when the tag names an item that is not registered. */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 tag) {
        class_2487 compound = (class_2487) tag;
        class_1792 item = class_7923.field_41178.get(compound.method_10558("id"));
        if (item == null) return Optional.empty();
        class_1799 stack = new class_1799(item, compound.method_10550("count"));
        if (compound.method_10545("custom_name")) stack.customName = compound.method_10558("custom_name");
        return Optional.of(stack);
    }

    /** Plain: names the stack, as an anvil would. */
    public class_1799 setCustomName(String name) {
        this.customName = name;
        return this;
    }
}
