/*
 * Defines the network messages for a player-owned shop block that sells items out of a warehouse
 * storage, plus the server handlers that act on them. Client requests to list, unlist, toggle
 * options, buy or switch tabs each look up the shop block entity at the given position, check who
 * owns it and validate indices. They then change warehouse contents, slot locks, currency balances
 * and the block entity's 64-slot listing table. A warehouse slot stays locked while a listing
 * points at it and is unlocked when that listing is removed or sold. Changes visible to an open
 * shop menu are pushed back through the single server-to-client snapshot payload.
 */
package com.telverel.network;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;
import com.rpgwarehouse.storage.platform.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class MarketplacePackets {

    /**
     * Server-to-client snapshot of the shop menu's warehouse view. tabNames is always sent as
     * exactly 64 strings, lockedSlots uses "tab:slot" keys, and items holds the stacks currently
     * shown in the menu.
     */
    public record UpdateMarketplaceWarehousePayload(int activeTab, int unlockedTabs, String[] tabNames, Map<String, String> lockedSlots, List<class_1799> items) implements class_8710 {
        public static final class_8710.class_9154<UpdateMarketplaceWarehousePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "update_marketplace_warehouse"));
        public static final class_9139<class_9129, UpdateMarketplaceWarehousePayload> CODEC = new class_9139<class_9129, UpdateMarketplaceWarehousePayload>() {
            @Override
            public UpdateMarketplaceWarehousePayload decode(class_9129 buf) {
                // decode must read fields in exactly the order encode writes them: two ints, 64
                // strings, a pair count with key/value strings, then a stack count with the
                // stacks. A change to one side without the other misaligns every later field.
                int activeTab = buf.readInt();
                int unlockedTabs = buf.readInt();
                // The array is always 64 long, whatever unlockedTabs says, because the wire format
                // carries a fixed 64 names.
                String[] tabNames = new String[64];
                for(int i = 0; i < 64; ++i) {
                    tabNames[i] = buf.method_19772();
                }
                int lockedSize = buf.readInt();
                Map<String, String> lockedSlots = new HashMap<>();
                for(int i = 0; i < lockedSize; ++i) {
                    lockedSlots.put(buf.method_19772(), buf.method_19772());
                }
                int size = buf.readInt();
                List<class_1799> items = new ArrayList<>();
                for(int i = 0; i < size; ++i) {
                    items.add(class_1799.field_49268.decode(buf));
                }
                return new UpdateMarketplaceWarehousePayload(activeTab, unlockedTabs, tabNames, lockedSlots, items);
            }

            @Override
            public void encode(class_9129 buf, UpdateMarketplaceWarehousePayload msg) {
                buf.method_53002(msg.activeTab);
                buf.method_53002(msg.unlockedTabs);
                // encode reads indexes 0 to 63, so tabNames must have at least 64 entries or the
                // write throws. Null names are sent as empty strings, so a decoded array never
                // holds null.
                for(int i = 0; i < 64; ++i) {
                    buf.method_10814(msg.tabNames[i] != null ? msg.tabNames[i] : "");
                }
                // Each map entry is written as a key then a value, so a map of n entries costs one
                // int plus 2n strings. Order does not matter because the receiver rebuilds a map.
                buf.method_53002(msg.lockedSlots.size());
                for (Map.Entry<String,String> entry : msg.lockedSlots.entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_10814(entry.getValue());
                }
                buf.method_53002(msg.items.size());
                for (class_1799 stack : msg.items) {
                    class_1799.field_49268.encode(buf, stack);
                }
            }
        };
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Owner request to list a stack in one of the shop's 64 slots. When isFromInventory is true,
     * slotIdx indexes the owner's player inventory; otherwise it indexes the warehouse tab given
     * by tab.
     */
    public record SetShopListingPayload(class_2338 pos, int shopSlot, int tab, int slotIdx, long price, String currency, boolean isFromInventory) implements class_8710 {
        public static final class_8710.class_9154<SetShopListingPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "set_shop_listing"));
        public static final class_9139<class_9129, SetShopListingPayload> CODEC = new class_9139<class_9129, SetShopListingPayload>() {
            @Override
            public SetShopListingPayload decode(class_9129 buf) {
                // Java evaluates constructor arguments left to right, so the inline reads follow
                // the same order encode writes: pos, shopSlot, tab, slotIdx, price, currency,
                // flag.
                return new SetShopListingPayload(class_2338.field_48404.decode(buf), buf.readInt(), buf.readInt(), buf.readInt(), buf.readLong(), buf.method_19772(), buf.readBoolean());
            }
            @Override
            public void encode(class_9129 buf, SetShopListingPayload msg) {
                class_2338.field_48404.encode(buf, msg.pos());
                buf.method_53002(msg.shopSlot());
                buf.method_53002(msg.tab());
                buf.method_53002(msg.slotIdx());
                buf.method_52974(msg.price());
                buf.method_10814(msg.currency());
                buf.method_52964(msg.isFromInventory());
            }
        };
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record RemoveShopListingPayload(class_2338 pos, int shopSlot) implements class_8710 {
        public static final class_8710.class_9154<RemoveShopListingPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "remove_shop_listing"));
        /**
         * Wire form is the position followed by the shop slot number, built from the two field
         * codecs in that order.
         */
        public static final class_9139<class_9129, RemoveShopListingPayload> CODEC = class_9139.method_56435(class_2338.field_48404, RemoveShopListingPayload::pos, class_9135.field_49675, RemoveShopListingPayload::shopSlot, RemoveShopListingPayload::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record ToggleAutoRefillPayload(class_2338 pos, boolean flag) implements class_8710 {
        public static final class_8710.class_9154<ToggleAutoRefillPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "toggle_auto_refill"));
        public static final class_9139<class_9129, ToggleAutoRefillPayload> CODEC = class_9139.method_56435(class_2338.field_48404, ToggleAutoRefillPayload::pos, class_9135.field_48547, ToggleAutoRefillPayload::flag, ToggleAutoRefillPayload::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    public record ToggleBrowseModePayload(class_2338 pos, boolean flag) implements class_8710 {
        public static final class_8710.class_9154<ToggleBrowseModePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "toggle_browse_mode"));
        public static final class_9139<class_9129, ToggleBrowseModePayload> CODEC = class_9139.method_56435(class_2338.field_48404, ToggleBrowseModePayload::pos, class_9135.field_48547, ToggleBrowseModePayload::flag, ToggleBrowseModePayload::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * shopSlot is used only when the shop is in browse mode; in bundle mode the handler ignores it
     * and sells every active listing.
     */
    public record CustomerBuyPayload(class_2338 pos, int shopSlot) implements class_8710 {
        public static final class_8710.class_9154<CustomerBuyPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "customer_buy"));
        public static final class_9139<class_9129, CustomerBuyPayload> CODEC = class_9139.method_56435(class_2338.field_48404, CustomerBuyPayload::pos, class_9135.field_49675, CustomerBuyPayload::shopSlot, CustomerBuyPayload::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * newTab is forwarded to the menu without range checks here;
     * MarketplaceShopMenu.changeTabOnServer receives it as sent.
     */
    public record ChangeMarketplaceTabPayload(int newTab) implements class_8710 {
        public static final class_8710.class_9154<ChangeMarketplaceTabPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("telverel", "change_marketplace_tab"));
        public static final class_9139<class_9129, ChangeMarketplaceTabPayload> CODEC = class_9139.method_56434(class_9135.field_49675, ChangeMarketplaceTabPayload::newTab, ChangeMarketplaceTabPayload::new);
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
    }

    /**
     * Must run once during setup. It registers the one outgoing payload and six server receivers.
     * Each receiver casts the generic payload back to its own record type before reading fields.
     */
    public static void register() {
        Platform.get().registerS2CPayload(UpdateMarketplaceWarehousePayload.TYPE, UpdateMarketplaceWarehousePayload.CODEC);

        Platform.get().registerServerReceiver(SetShopListingPayload.TYPE, SetShopListingPayload.CODEC, (payload, player) -> {
            MarketplacePackets.SetShopListingPayload setListPayload = (MarketplacePackets.SetShopListingPayload) payload;
            class_2338 pos = setListPayload.pos();
            int shopSlot = setListPayload.shopSlot();
            int tab = setListPayload.tab();
            int slotIdx = setListPayload.slotIdx();
            long price = setListPayload.price();
            String currency = setListPayload.currency();
            boolean isFromInventory = setListPayload.isFromInventory();

            // Requests naming a position without a shop block entity are dropped with no reply.
            if (player.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                if (!player.method_5667().equals(be.getOwnerUuid())) {
                    player.method_43496(class_2561.method_43471("telverel.msg.only_owner_manage"));
                    return;
                }
                // A zero or negative price is the only validation failure here that sends a
                // message. The index checks that follow return silently.
                if (price <= 0) {
                    player.method_43496(class_2561.method_43471("telverel.msg.price_positive"));
                    return;
                }
                if (shopSlot < 0 || shopSlot >= 64) {
                    return;
                }
                // Tabs are bounded by the caller's own unlocked count. For example, with 3
                // unlocked tabs only 0, 1 and 2 pass.
                if (tab < 0 || tab >= DatabaseManager.getUnlockedTabs(player.method_5667())) {
                    return;
                }
                // The warehouse page size comes from config. For example, 9 columns by 6 rows
                // gives 54 slots, so slotIdx must be 0 to 53 unless it refers to the inventory,
                // whose bound is the inventory's own size.
                int warehouseSlots = ModConfig.get().columns * ModConfig.get().rows;
                int slotLimit = isFromInventory ? player.method_31548().method_5439() : warehouseSlots;
                if (slotIdx < 0 || slotIdx >= slotLimit) {
                    return;
                }

                IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                int targetSlotIdx = slotIdx;

                // An inventory item is first moved into the chosen tab's first empty warehouse
                // slot, so a listing always points at a warehouse slot. For example, if slots 0
                // and 1 hold items and slot 2 is empty, the item goes to slot 2 and the listing
                // targets 2. The full-warehouse check runs before the empty-inventory check, so a
                // full tab is reported even when the inventory slot is empty.
                if (isFromInventory) {
                    int firstEmpty = -1;
                    for (int s = 0; s < warehouseSlots; s++) {
                        if (whApi.getItemInSlot(player.method_5667(), tab, s).method_7960()) {
                            firstEmpty = s;
                            break;
                        }
                    }
                    if (firstEmpty == -1) {
                        player.method_43496(class_2561.method_43471("telverel.msg.warehouse_full"));
                        return;
                    }
                    class_1799 invStack = player.method_31548().method_5438(slotIdx);
                    if (invStack.method_7960()) {
                        player.method_43496(class_2561.method_43471("telverel.msg.inventory_empty"));
                        return;
                    }
                    // The copy is stored in the warehouse before the inventory slot is cleared, so
                    // the item is never absent from both places.
                    whApi.setItemInSlot(player.method_5667(), tab, firstEmpty, invStack.method_7972());
                    player.method_31548().method_5447(slotIdx, class_1799.field_8037);
                    targetSlotIdx = firstEmpty;
                }

                class_1799 stack = whApi.getItemInSlot(player.method_5667(), tab, targetSlotIdx);
                // The target must hold something and must not already be locked. This keeps two
                // listings from pointing at the same warehouse slot through this path.
                if (stack.method_7960() || whApi.isSlotLocked(player.method_5667(), tab, targetSlotIdx)) {
                    player.method_43496(class_2561.method_43471("telverel.msg.item_empty_locked"));
                    return;
                }

                // Replacing an already active shop slot is allowed even at the cap, because it
                // does not add a listing. With a cap of 5 and 5 active, listing into active slot 3
                // passes, while listing into inactive slot 7 is refused.
                int activeCount = 0;
                for (int i = 0; i < 64; i++) {
                    if (be.isSlotActive(i)) activeCount++;
                }
                int maxListings = ModConfig.get().maxMarketplaceListingsPerShop;
                if (activeCount >= maxListings && !be.isSlotActive(shopSlot)) {
                    player.method_43496(class_2561.method_43469("telverel.msg.shop_listings_cap", activeCount, maxListings));
                    return;
                }

                // The lock reason uses a 1-based number, so shop slot 0 gives "Shop Listing 1".
                // attemptAutoRefill builds the same text.
                String lockReason = "Shop Listing " + (shopSlot + 1);
                whApi.lockSlot(player.method_5667(), tab, targetSlotIdx, lockReason);
                // The stack stored here is the listing's cached stack. Its count is what a buyer
                // later receives and what stock checks compare against.
                be.setListing(shopSlot, true, tab, targetSlotIdx, price, currency, stack);

                player.method_43496(class_2561.method_43469("telverel.msg.list_success", stack.method_7964(), price, currency));

                // The refresh is sent only when the requester's open menu is a shop menu; other
                // screens are left alone.
                if (player.field_7512 instanceof MarketplaceShopMenu menu) {
                    sendUpdateMarketplaceWarehouse(player, menu);
                }
            }
        });

        Platform.get().registerServerReceiver(RemoveShopListingPayload.TYPE, RemoveShopListingPayload.CODEC, (payload, player) -> {
            MarketplacePackets.RemoveShopListingPayload removeListPayload = (MarketplacePackets.RemoveShopListingPayload) payload;
            class_2338 pos = removeListPayload.pos();
            int shopSlot = removeListPayload.shopSlot();

            if (player.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                if (!player.method_5667().equals(be.getOwnerUuid())) {
                    player.method_43496(class_2561.method_43471("telverel.msg.only_owner_manage"));
                    return;
                }
                // Out-of-range or inactive shop slots are ignored silently. The lock is released
                // using the tab and index recorded in the block entity, and only then is the
                // listing cleared, because clearing first would lose those coordinates.
                if (shopSlot >= 0 && shopSlot < 64 && be.isSlotActive(shopSlot)) {
                    IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                    int tab = be.getSlotTab(shopSlot);
                    int slotIdx = be.getSlotIndex(shopSlot);
                    whApi.unlockSlot(player.method_5667(), tab, slotIdx);
                    be.clearListing(shopSlot);
                    player.method_43496(class_2561.method_43471("telverel.msg.remove_listing_success"));

                    if (player.field_7512 instanceof MarketplaceShopMenu menu) {
                        sendUpdateMarketplaceWarehouse(player, menu);
                    }
                }
            }
        });

        // Only the owner may toggle this, and it uses its own refusal message key. The new value
        // is stored through setAutoRefill with no further block update.
        Platform.get().registerServerReceiver(ToggleAutoRefillPayload.TYPE, ToggleAutoRefillPayload.CODEC, (payload, player) -> {
            MarketplacePackets.ToggleAutoRefillPayload refillPayload = (MarketplacePackets.ToggleAutoRefillPayload) payload;
            class_2338 pos = refillPayload.pos();
            boolean flag = refillPayload.flag();

            if (player.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                if (!player.method_5667().equals(be.getOwnerUuid())) {
                    player.method_43496(class_2561.method_43471("telverel.msg.only_owner_autorefill"));
                    return;
                }
                be.setAutoRefill(flag);
                player.method_43496(class_2561.method_43471(flag ? "telverel.msg.autorefill_on" : "telverel.msg.autorefill_off"));
            }
        });

        Platform.get().registerServerReceiver(ToggleBrowseModePayload.TYPE, ToggleBrowseModePayload.CODEC, (payload, player) -> {
            MarketplacePackets.ToggleBrowseModePayload browsePayload = (MarketplacePackets.ToggleBrowseModePayload) payload;
            class_2338 pos = browsePayload.pos();
            boolean flag = browsePayload.flag();

            if (player.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                if (!player.method_5667().equals(be.getOwnerUuid())) {
                    player.method_43496(class_2561.method_43471("telverel.msg.only_owner_manage"));
                    return;
                }
                be.setBrowseMode(flag);
                player.method_43496(class_2561.method_43471(flag ? "telverel.msg.browse_mode_on" : "telverel.msg.browse_mode_off"));

                // Unlike the auto-refill toggle, browse mode also calls method_5431 and then
                // method_8413 with the same state as old and new and flag 3, beyond the setter
                // itself.
                be.method_5431();
                player.method_37908().method_8413(pos, player.method_37908().method_8320(pos), player.method_37908().method_8320(pos), 3);
            }
        });

        // Owners cannot buy from their own shop. In browse mode the customer buys the single
        // listing named by shopSlot. Otherwise every active listing is sold together as one
        // bundle.
        Platform.get().registerServerReceiver(CustomerBuyPayload.TYPE, CustomerBuyPayload.CODEC, (payload, player) -> {
            MarketplacePackets.CustomerBuyPayload buyPayload = (MarketplacePackets.CustomerBuyPayload) payload;
            class_2338 pos = buyPayload.pos();
            int shopSlot = buyPayload.shopSlot();

            if (player.method_37908().method_8321(pos) instanceof MarketplaceShopBlockEntity be) {
                if (player.method_5667().equals(be.getOwnerUuid())) {
                    player.method_43496(class_2561.method_43471("telverel.msg.cannot_buy_self"));
                    return;
                }

                IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                UUID ownerUuid = be.getOwnerUuid();

                if (be.isBrowseMode()) {
                    if (shopSlot < 0 || shopSlot >= 64 || !be.isSlotActive(shopSlot)) {
                        player.method_43496(class_2561.method_43471("telverel.msg.no_listings"));
                        return;
                    }

                    int tab = be.getSlotTab(shopSlot);
                    int slotIdx = be.getSlotIndex(shopSlot);
                    class_1799 ownerStack = whApi.getItemInSlot(ownerUuid, tab, slotIdx);
                    class_1799 cachedStack = be.getSlotCachedStack(shopSlot);

                    // The owner's warehouse slot must still hold at least the listed count. For
                    // example, with 16 listed and the slot now holding 10, the sale is refused.
                    // Only counts are compared, not the item itself.
                    if (ownerStack.method_7960() || ownerStack.method_7947() < cachedStack.method_7947()) {
                        player.method_43496(class_2561.method_43471("telverel.msg.out_of_stock"));
                        return;
                    }

                    long price = be.getSlotPrice(shopSlot);
                    String currency = be.getSlotCurrency(shopSlot);

                    long customerBalance = whApi.countCurrency(player.method_5667(), currency);
                    if (customerBalance < price) {
                        player.method_43496(class_2561.method_43469("telverel.msg.insufficient_funds", price, currency));
                        return;
                    }

                    // The delivered stack is taken from the owner's current slot contents, resized
                    // to the listed count.
                    class_1799 boughtStack = ownerStack.method_7972();
                    boughtStack.method_7939(cachedStack.method_7947());

                    // This is an estimate over the first 36 inventory slots. Each empty slot
                    // absorbs a full max stack, and each matching partial stack absorbs its free
                    // room. For example, buying 20 of an item with a max of 64 into one empty slot
                    // gives 20 - 64 = -44, so the item fits. The real insert happens later.
                    int countToFit = boughtStack.method_7947();
                    for (int i = 0; i < player.method_31548().method_5439(); i++) {
                        if (i < 36) {
                            class_1799 s = player.method_31548().method_5438(i);
                            if (s.method_7960()) countToFit -= boughtStack.method_7914();
                            else if (class_1799.method_31577(s, boughtStack)) countToFit -= (s.method_7914() - s.method_7947());
                            if (countToFit <= 0) break;
                        }
                    }
                    // If the inventory may not take everything, the buyer needs at least one empty
                    // slot in any unlocked warehouse tab to receive the overflow.
                    if (countToFit > 0) {
                        boolean hasWarehouseSlot = false;
                        int columns = ModConfig.get().columns;
                        int rows = ModConfig.get().rows;
                        int totalSlots = columns * rows;
                        int unlockedTabs = DatabaseManager.getUnlockedTabs(player.method_5667());
                        for (int t = 0; t < unlockedTabs; t++) {
                            class_2371<class_1799> items = DatabaseManager.getItems(player.method_5667(), t, totalSlots);
                            for (int s = 0; s < totalSlots; s++) {
                                if (items.get(s).method_7960()) {
                                    hasWarehouseSlot = true;
                                    break;
                                }
                            }
                            if (hasWarehouseSlot) break;
                        }
                        if (!hasWarehouseSlot) {
                            player.method_43496(class_2561.method_43471("telverel.msg.no_space"));
                            return;
                        }
                    }

                    // The balance was checked earlier, but a failed spend still aborts here.
                    // Nothing has moved yet, so no rollback is needed.
                    if (!whApi.spendCurrency(player.method_5667(), currency, price)) {
                        player.method_43496(class_2561.method_43471("telverel.msg.payment_fail"));
                        return;
                    }

                    whApi.giveCurrency(ownerUuid, currency, price);

                    // The insert works on a copy, so boughtStack keeps its count for the messages
                    // and auto-refill below. Whatever the insert leaves over is deposited into the
                    // buyer's warehouse.
                    class_1799 remainder = boughtStack.method_7972();
                    if (!player.method_31548().method_7394(remainder) && !remainder.method_7960()) {
                        whApi.depositItemToWarehouse(player, remainder);
                    }

                    // The owner's slot shrinks by the listed count. For example, 40 held with 16
                    // listed leaves 24. The slot is then unlocked and the listing cleared, so a
                    // browse purchase always ends the listing unless auto-refill creates a new
                    // one.
                    class_1799 newOwnerStack = ownerStack.method_7972();
                    newOwnerStack.method_7934(cachedStack.method_7947());
                    whApi.setItemInSlot(ownerUuid, tab, slotIdx, newOwnerStack);

                    whApi.unlockSlot(ownerUuid, tab, slotIdx);
                    be.clearListing(shopSlot);

                    String itemsText = boughtStack.method_7964().getString() + " x" + boughtStack.method_7947();
                    player.method_43496(class_2561.method_43469("telverel.msg.buy_bundle_success", itemsText, price, currency));

                    // An online owner is told directly. Otherwise the sale is recorded through
                    // DatabaseManager.recordOfflineSale.
                    class_3222 ownerPlayer = player.method_37908().method_8503().method_3760().method_14602(ownerUuid);
                    if (ownerPlayer != null) {
                        ownerPlayer.method_43496(class_2561.method_43469("telverel.msg.owner_bundle_sold", player.method_5820(), itemsText, price, currency));
                    } else {
                        DatabaseManager.recordOfflineSale(ownerUuid, "Shop", boughtStack.method_7964().getString(), boughtStack.method_7947(), price, currency);
                    }

                    if (be.isAutoRefill()) {
                        attemptAutoRefill(be, shopSlot, ownerUuid, boughtStack, price, currency);
                    }
                } else {
                    // Bundle mode: every active listing is sold together for one charge.
                    int activeCount = 0;
                    for (int i = 0; i < 64; i++) {
                        if (be.isSlotActive(i)) activeCount++;
                    }
                    if (activeCount == 0) {
                        player.method_43496(class_2561.method_43471("telverel.msg.no_listings"));
                        return;
                    }

                    // The bundle is charged once, using the price and currency returned for shop
                    // slot 0, not a sum over the listings.
                    long totalCost = be.getSlotPrice(0);
                    String currency = be.getSlotCurrency(0);

                    long customerBalance = whApi.countCurrency(player.method_5667(), currency);
                    if (customerBalance < totalCost) {
                        player.method_43496(class_2561.method_43469("telverel.msg.insufficient_funds", totalCost, currency));
                        return;
                    }

                    // Every listing is stock-checked before any money moves, so one short listing
                    // aborts the whole bundle.
                    for (int i = 0; i < 64; i++) {
                        if (be.isSlotActive(i)) {
                            int tab = be.getSlotTab(i);
                            int slotIdx = be.getSlotIndex(i);
                            class_1799 ownerStack = whApi.getItemInSlot(ownerUuid, tab, slotIdx);
                            class_1799 cachedStack = be.getSlotCachedStack(i);
                            if (ownerStack.method_7960() || ownerStack.method_7947() < cachedStack.method_7947()) {
                                player.method_43496(class_2561.method_43471("telverel.msg.out_of_stock"));
                                return;
                            }
                        }
                    }

                    // Bundle items go straight into the buyer's warehouse, so one empty slot is
                    // required per active listing across all unlocked tabs. For example, 4
                    // listings with 3 empty slots is refused.
                    int columns = ModConfig.get().columns;
                    int rows = ModConfig.get().rows;
                    int totalSlots = columns * rows;
                    int unlockedTabs = DatabaseManager.getUnlockedTabs(player.method_5667());
                    int emptySlots = 0;
                    for (int t = 0; t < unlockedTabs; t++) {
                        class_2371<class_1799> items = DatabaseManager.getItems(player.method_5667(), t, totalSlots);
                        for (int s = 0; s < totalSlots; s++) {
                            if (items.get(s).method_7960()) emptySlots++;
                        }
                    }
                    if (emptySlots < activeCount) {
                        player.method_43496(class_2561.method_43469("telverel.msg.warehouse_full_space", activeCount));
                        return;
                    }

                    if (!whApi.spendCurrency(player.method_5667(), currency, totalCost)) {
                        player.method_43496(class_2561.method_43471("telverel.msg.payment_fail"));
                        return;
                    }

                    whApi.giveCurrency(ownerUuid, currency, totalCost);

                    // The cached stack, raw price and raw currency of each active listing are
                    // captured before the loop below clears the listings. Auto-refill needs these
                    // values afterwards.
                    class_1799[] originalBought = new class_1799[64];
                    long[] originalPrices = new long[64];
                    String[] originalCurrencies = new String[64];

                    for (int i = 0; i < 64; i++) {
                        if (be.isSlotActive(i)) {
                            originalBought[i] = be.getSlotCachedStack(i).method_7972();
                            originalPrices[i] = be.getRawSlotPrice(i);
                            originalCurrencies[i] = be.getRawSlotCurrency(i);
                        }
                    }

                    List<class_1799> boughtStacks = new ArrayList<>();
                    for (int i = 0; i < 64; i++) {
                        if (be.isSlotActive(i)) {
                            int tab = be.getSlotTab(i);
                            int slotIdx = be.getSlotIndex(i);
                            class_1799 ownerStack = whApi.getItemInSlot(ownerUuid, tab, slotIdx);
                            class_1799 cachedStack = be.getSlotCachedStack(i);

                            class_1799 boughtStack = ownerStack.method_7972();
                            boughtStack.method_7939(cachedStack.method_7947());

                            // The owner's slot is updated and unlocked through DatabaseManager
                            // directly, unlike browse mode's whApi calls. syncOpenMenusForPlayer
                            // at the end follows these writes.
                            whApi.depositItemToWarehouse(player, boughtStack);
                            boughtStacks.add(boughtStack);

                            class_1799 newOwnerStack = ownerStack.method_7972();
                            newOwnerStack.method_7934(cachedStack.method_7947());

                            DatabaseManager.setItemInSlot(ownerUuid, tab, slotIdx, newOwnerStack);
                            DatabaseManager.unlockSlot(ownerUuid, tab, slotIdx);

                            be.clearListing(i);
                        }
                    }

                    // Builds text such as "Apple x16, Stone x8" in shop-slot order for the chat
                    // messages and offline record.
                    StringBuilder itemsList = new StringBuilder();
                    for (int i = 0; i < boughtStacks.size(); i++) {
                        if (i > 0) {
                            itemsList.append(", ");
                        }
                        itemsList.append(boughtStacks.get(i).method_7964().getString())
                                 .append(" x")
                                 .append(boughtStacks.get(i).method_7947());
                    }

                    player.method_43496(class_2561.method_43469("telverel.msg.buy_bundle_success", itemsList, totalCost, currency));

                    class_3222 ownerPlayer = player.method_37908().method_8503().method_3760().method_14602(ownerUuid);
                    if (ownerPlayer != null) {
                        ownerPlayer.method_43496(class_2561.method_43469("telverel.msg.owner_bundle_sold", player.method_5820(), itemsList, totalCost, currency));
                    } else {
                        int totalBundleItems = 0;
                        for (class_1799 s : boughtStacks) totalBundleItems += s.method_7947();
                        // The recorded quantity is the sum of all delivered counts, floored at 1.
                        DatabaseManager.recordOfflineSale(ownerUuid, "Shop Bundle", itemsList.toString(), Math.max(1, totalBundleItems), totalCost, currency);
                    }

                    // Each previously active slot is refilled from the captured values, because
                    // clearListing has already wiped the live ones.
                    if (be.isAutoRefill()) {
                        for (int i = 0; i < 64; i++) {
                            if (originalBought[i] != null && !originalBought[i].method_7960()) {
                                attemptAutoRefill(be, i, ownerUuid, originalBought[i], originalPrices[i], originalCurrencies[i]);
                            }
                        }
                    }

                    whApi.syncOpenMenusForPlayer(ownerUuid);
                }
            }
        });

        // The menu applies the new tab itself, and the snapshot is then rebuilt from the menu's
        // updated state.
        Platform.get().registerServerReceiver(ChangeMarketplaceTabPayload.TYPE, ChangeMarketplaceTabPayload.CODEC, (payload, player) -> {
            MarketplacePackets.ChangeMarketplaceTabPayload tabPayload = (MarketplacePackets.ChangeMarketplaceTabPayload) payload;
            int newTab = tabPayload.newTab();

            if (player.field_7512 instanceof MarketplaceShopMenu menu) {
                menu.changeTabOnServer(newTab);
                sendUpdateMarketplaceWarehouse(player, menu);
            }
        });
    }

    /**
     * Scans the owner's unlocked tabs in order and re-lists shopSlot from the first slot that is
     * non-empty, unlocked, the same registry item as matchStack, holds at least its count and
     * passes method_31577. The new listing has the same count, price and currency. If nothing
     * matches, the slot simply stays cleared. The slot just sold from was unlocked before this
     * call, so it can be picked again. For example, with 40 held, 16 sold and 24 remaining, 24 ≥
     * 16, so the same slot is re-listed.
     */
    private static void attemptAutoRefill(MarketplaceShopBlockEntity be, int shopSlot, UUID ownerUuid, class_1799 matchStack, long price, String currency) {
        IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
        int unlockedTabs = DatabaseManager.getUnlockedTabs(ownerUuid);
        int slotsPerTab = ModConfig.get().columns * ModConfig.get().rows;

        for (int t = 0; t < unlockedTabs; t++) {
            for (int s = 0; s < slotsPerTab; s++) {
                class_1799 candidate = whApi.getItemInSlot(ownerUuid, t, s);
                if (!candidate.method_7960() &&
                        !whApi.isSlotLocked(ownerUuid, t, s) &&
                        class_7923.field_41178.method_10221(candidate.method_7909()).equals(class_7923.field_41178.method_10221(matchStack.method_7909())) &&
                        candidate.method_7947() >= matchStack.method_7947() &&
                        class_1799.method_31577(candidate, matchStack)) {

                    // The lock reason matches the manual listing format, so both paths label the
                    // slot identically.
                    DatabaseManager.lockSlot(ownerUuid, t, s, "Shop Listing " + (shopSlot + 1));

                    class_1799 refillStack = candidate.method_7972();
                    refillStack.method_7939(matchStack.method_7947());
                    be.setListing(shopSlot, true, t, s, price, currency, refillStack);

                    // The server is reached through the block entity's level because no player is
                    // passed in. Offline owners receive no record of a refill.
                    class_3222 ownerPlayer = be.method_10997().method_8503().method_3760().method_14602(ownerUuid);
                    if (ownerPlayer != null) {
                        ownerPlayer.method_43496(class_2561.method_43469("telverel.msg.autorefill_listing", refillStack.method_7964(), refillStack.method_7947(), shopSlot + 1));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Builds the snapshot for an open shop menu. Locks are gathered for the menu's ownerUuid, not
     * the viewing player, across every unlocked tab, as keys such as "2:17". Items cover only the
     * menu's first totalWarehouseSlots slots.
     */
    public static void sendUpdateMarketplaceWarehouse(class_3222 player, MarketplaceShopMenu menu) {
        IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
        Map<String, String> lockedMap = new HashMap<>();

        for (int tab = 0; tab < menu.unlockedTabs; tab++) {
            for (int slot = 0; slot < menu.totalWarehouseSlots; slot++) {
                if (whApi.isSlotLocked(menu.ownerUuid, tab, slot)) {
                    lockedMap.put(tab + ":" + slot, "Listed");
                }
            }
        }

        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < menu.totalWarehouseSlots; i++) {
            // Sends the stacks currently in the menu's first totalWarehouseSlots entries of
            // field_7761, in slot order, matching the client's view of the active tab.
            items.add(menu.field_7761.get(i).method_7677());
        }

        Platform.get().sendToPlayer(
                player,
                new MarketplacePackets.UpdateMarketplaceWarehousePayload(
                        menu.activeTab,
                        menu.unlockedTabs,
                        menu.tabNames,
                        lockedMap,
                        items
                )
        );
    }
}
