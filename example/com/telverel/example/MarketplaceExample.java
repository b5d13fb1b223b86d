/*
 * Runs one scripted session from main. It registers the diamond and apple entries, starts the mod
 * and then the server, joins two players and fills three slots of the owner's warehouse tab 0. The
 * owner turns obsidian into a shop with the tag, opens it and lists warehouse slots 0 and 1 for 30
 * and 5 emerald. The customer gets 50 emerald and sends one buy. At the end it prints every
 * message each player received, their emerald balance and warehouse slots 0 to 2.
 */
package com.telverel.example;

import com.telverel.TelveRelMod;
import com.telverel.network.MarketplacePackets;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.platform.Platform;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The game's part, played on the stand-in in stubs/: the loader starts the mod, the server starts,
 * an owner opens a shop and lists two stacks, a customer buys them as a bundle.
 */
public final class MarketplaceExample {
    public static void main(String[] args) {
        // Both item entries are registered before any stack of them is built; every later stack in
        // main refers to these two.
        class_1792 diamond = class_7923.field_41178.register(class_2960.method_60655("minecraft", "diamond"), new class_1792(new class_1792.class_1793()));
        class_1792 apple = class_7923.field_41178.register(class_2960.method_60655("minecraft", "apple"), new class_1792(new class_1792.class_1793()));

        MinecraftServer server = new MinecraftServer();
        // The mod is initialized before the server starts, the same order Game keeps for the
        // tests.
        TelveRelMod.init();
        Platform.get().startServer(server);
        class_3222 owner = server.join("Alice");
        class_3222 customer = server.join("Bob");

        IWarehouseAPI warehouse = RPGWarehouseMod.getAPI();
        warehouse.setItemInSlot(owner.method_5667(), 0, 0, new class_1799(diamond, 3));
        warehouse.setItemInSlot(owner.method_5667(), 0, 1, new class_1799(apple, 16));
        // Slot 2's eight apples are never listed, so the final printout shows a stack that the
        // sale leaves where it was.
        warehouse.setItemInSlot(owner.method_5667(), 0, 2, new class_1799(apple, 8));

        class_2338 pos = new class_2338(0, 64, 0);
        server.level.method_8652(pos, class_2246.field_10540.method_9564(), 3);
        // Using the tag on the obsidian is what creates and registers the shop, and the tag's
        // custom name becomes the shop's name.
        owner.useItemOn(pos, new class_1799(MarketplaceRegistry.SHOP_TAG_ITEM.get(), 1).setCustomName("Alice's Gems"));
        // Opening the menu first means the listings that follow have an open menu to update.
        owner.useBlock(pos);
        // Fields in order: shop position, shop slot, warehouse tab, warehouse slot, price,
        // currency, and false for a stack taken from the warehouse rather than the inventory.
        Platform.get().sendToServer(owner, new MarketplacePackets.SetShopListingPayload(pos, 0, 0, 0, 30, "emerald", false));
        Platform.get().sendToServer(owner, new MarketplacePackets.SetShopListingPayload(pos, 1, 0, 1, 5, "emerald", false));

        warehouse.giveCurrency(customer.method_5667(), "emerald", 50);
        // The shop is not in browse mode, so this buy takes both listings as one bundle for 30 + 5
        // = 35 emerald and leaves the customer 15.
        Platform.get().sendToServer(customer, new MarketplacePackets.CustomerBuyPayload(pos, 0));

        for (class_3222 player : new class_3222[]{owner, customer}) {
            System.out.println("Messages to " + player.method_5820() + ":");
            player.messages.forEach(message -> System.out.println("  " + message.getString()));
        }
        // The customer's tab 0 is printed as well, because a bundle purchase delivers into the
        // buyer's warehouse.
        for (class_3222 player : new class_3222[]{owner, customer}) {
            System.out.println(player.method_5820() + " has " + warehouse.countCurrency(player.method_5667(), "emerald") + " emerald; warehouse tab 0:");
            for (int slot = 0; slot < 3; slot++) {
                class_1799 stack = warehouse.getItemInSlot(player.method_5667(), 0, slot);
                System.out.println("  slot " + slot + ": " + (stack.method_7960() ? "empty" : stack.method_7964().getString() + " x" + stack.method_7947()));
            }
        }
    }
}
