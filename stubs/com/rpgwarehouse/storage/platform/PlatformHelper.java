// Working replacement for the warehouse mod: only what the marketplace mod calls, doing the real work.
package com.rpgwarehouse.storage.platform;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The bridge between the mods and the game: registrations made at once, as the game's loader makes
 * them; payloads carried through their codecs both ways; server-starting listeners; menus opened
 * on both sides.
 */
public final class PlatformHelper {
    /** What opens a menu with extra data for the client. */
    public interface MenuProvider {
        class_3917<?> getMenuType();

        void writeBuffer(class_9129 buf);

        class_2561 getDisplayName();

        class_1703 createMenu(int containerId, class_1661 inventory);
    }

    /** Builds the client's copy of a menu from the buffer the provider wrote. */
    public interface MenuFactory<T extends class_1703> {
        T create(int syncId, class_1661 inventory, class_9129 buf);
    }

    private record Receiver(class_9139<class_9129, ?> codec, BiConsumer<class_8710, class_3222> handler) {
    }

    private final Map<class_3917<?>, MenuFactory<?>> menuFactories = new HashMap<>();
    private final Map<class_8710.class_9154<?>, class_9139<class_9129, ?>> clientCodecs = new HashMap<>();
    private final Map<class_8710.class_9154<?>, Receiver> receivers = new HashMap<>();
    private final List<Consumer<MinecraftServer>> serverStarting = new ArrayList<>();
    private int lastContainerId;

    PlatformHelper() {
    }

    private static class_2960 id(String id) {
        String[] parts = id.split(":", 2);
        return class_2960.method_60655(parts[0], parts[1]);
    }

    public Supplier<class_2248> registerBlock(String id, Supplier<class_2248> factory) {
        class_2248 block = factory.get();
        return () -> block;
    }

    public Supplier<class_1792> registerItem(String id, Supplier<class_1792> factory) {
        class_1792 item = class_7923.field_41178.register(id(id), factory.get());
        return () -> item;
    }

    public <T extends class_2586> Supplier<class_2591<T>> registerBlockEntity(String id, Supplier<class_2591<T>> factory) {
        class_2591<T> type = factory.get();
        return () -> type;
    }

    public <T extends class_1703> Supplier<class_3917<T>> registerMenu(String id, MenuFactory<T> factory) {
        class_3917<T> type = new class_3917<>();
        menuFactories.put(type, factory);
        return () -> type;
    }

    public <T extends class_8710> void registerS2CPayload(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        clientCodecs.put(type, codec);
    }

    public <T extends class_8710> void registerServerReceiver(class_8710.class_9154<T> type, class_9139<class_9129, T> codec,
                                                              BiConsumer<class_8710, class_3222> handler) {
        receivers.put(type, new Receiver(codec, handler));
    }

    public void sendToPlayer(class_3222 player, class_8710 payload) {
        player.received.add(throughCodec(clientCodecs.get(payload.method_56479()), payload));
    }

    /** Plain: what the player's client sends reaches the server's handler through the codec. */
    public void sendToServer(class_3222 player, class_8710 payload) {
        Receiver receiver = receivers.get(payload.method_56479());
        receiver.handler().accept(throughCodec(receiver.codec(), payload), player);
    }

    @SuppressWarnings("unchecked")
    private static class_8710 throughCodec(class_9139<class_9129, ?> codec, class_8710 payload) {
        class_9129 buf = new class_9129();
        ((class_9139<class_9129, class_8710>) codec).encode(buf, payload);
        return (class_8710) codec.decode(buf);
    }

    public void registerServerStarting(Consumer<MinecraftServer> listener) {
        serverStarting.add(listener);
    }

    /** Plain: the loader's server-starting event. */
    public void startServer(MinecraftServer server) {
        serverStarting.forEach(listener -> listener.accept(server));
    }

    /** Opens the server's menu, then builds the client's copy from the buffer, as the client would. */
    public void openMenu(class_3222 player, MenuProvider provider) {
        int containerId = ++lastContainerId;
        player.field_7512 = provider.createMenu(containerId, player.method_31548());
        class_9129 buf = new class_9129();
        provider.writeBuffer(buf);
        player.clientMenu = menuFactories.get(provider.getMenuType()).create(containerId, player.method_31548(), buf);
    }
}
