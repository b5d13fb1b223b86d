// Stand-in for the game, not the game itself: only what the mod calls, written from those calls.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/** A server's game rules; each key is registered once for all servers. */
public class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> TYPES = new HashMap<>();
    private final Map<class_4313<?>, Object> values = new HashMap<>();

    public static <T> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_20746(class_4313<T> key) {
        return (T) values.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public static final class class_4313<T> {
        /** Plain: the rule's name. */
        public final String name;

        private class_4313(String name) {
            this.name = name;
        }
    }

    public static final class class_4314<T> {
        private final Supplier<T> factory;

        private class_4314(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public enum class_5198 {
        field_24100
    }

    /** An int rule; setting it runs its change callback with the server. */
    public static final class class_4312 {
        private final BiConsumer<MinecraftServer, class_4312> callback;
        private int value;

        private class_4312(int value, BiConsumer<MinecraftServer, class_4312> callback) {
            this.value = value;
            this.callback = callback;
        }

        public static class_4314<class_4312> method_20766(int defaultValue, BiConsumer<MinecraftServer, class_4312> callback) {
            return new class_4314<>(() -> new class_4312(defaultValue, callback));
        }

        public int method_20763() {
            return value;
        }

        public void method_35236(int value, MinecraftServer server) {
            this.value = value;
            // The callback runs even when server is null; in the game the change callback is
            // skipped when no server is given.
            callback.accept(server, this);
        }
    }
}
