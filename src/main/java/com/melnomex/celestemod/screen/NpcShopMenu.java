/*
 * Runs an NPC shop as a container menu that fixes a quote when it opens (shop id, game day, night
 * flag and player eligibility) and derives the offer list and per-offer stock from it. The player
 * either buys one offer bundle at once through the direct-buy buttons or queues purchases per
 * offer and sales per inventory slot with clicks and numbered buttons, then confirms or cancels.
 * On the server every action first passes validateQuote, which ends the session for good once the
 * world no longer matches the quote. A confirmed trade is applied in a fixed order (sell, set
 * coins, give items, consume ledger stock), and any failure puts back a snapshot of the player's
 * inventories. Closing or cancelling discards the queue without applying it.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class NpcShopMenu extends AbstractContainerMenu {
    public static final String TITLE_KEY = "screen.celestemod.shop";
    /**
     * Forty rows of one column give 40 offer slots with menu ids 0 to 39; player slots follow
     * directly after them.
     */
    public static final int SHOP_ROWS = 40;
    public static final int SHOP_COLUMNS = 1;
    public static final int SHOP_SLOT_COUNT = SHOP_ROWS * SHOP_COLUMNS;

    private static final int PLAYER_SLOT_START = SHOP_SLOT_COUNT;
    /**
     * Player slots use menu ids 40 up to PLAYER_SLOT_END; sale indexes 0 to 26 are the main
     * inventory rows and 27 to 35 the hotbar, matching the order the constructor adds them.
     */
    private static final int PLAYER_SLOT_COUNT = Inventory.INVENTORY_SIZE;
    private static final int PLAYER_SLOT_END = PLAYER_SLOT_START + PLAYER_SLOT_COUNT;
    /**
     * Upper bound for any single queued entry, whether offer bundles or items from one slot.
     */
    private static final int MAX_PENDING_QUANTITY = 999;

    // Button ids are base offsets; the offer index or sale index is added to them.
    private static final int BUY_INCREASE_BUTTON = 0;
    /**
     * Each base is 100 apart and every range is at most 40 wide, so ranges never overlap; for
     * example, decreasing offer 3 sends 103 and increasing the sale at menu slot 45 sends 200 + 5
     * = 205.
     */
    private static final int BUY_DECREASE_BUTTON = 100;
    private static final int SELL_INCREASE_BUTTON = 200;
    private static final int SELL_DECREASE_BUTTON = 300;
    private static final int BUY_TEN_BUTTON = 400;
    private static final int BUY_PACK_BUTTON = 500;
    private static final int SELL_TEN_BUTTON = 600;
    private static final int SELL_PACK_BUTTON = 700;
    private static final int SELL_MATCHING_TEN_BUTTON = 800;
    private static final int SELL_MATCHING_PACK_BUTTON = 900;

    /**
     * Confirm and cancel sit above all offset ranges, and direct-buy ids run from 1100 to 1139.
     */
    public static final int BUTTON_CONFIRM = 1000;
    public static final int BUTTON_CANCEL = 1001;
    public static final int BUTTON_DIRECT_BUY_START = 1100;

    // Shop slots are placed off-screen; the screen draws the offers itself.
    private static final int HIDDEN_SHOP_SLOT_X = -1000;
    private static final int HIDDEN_SHOP_SLOT_Y = -1000;
    private static final int PLAYER_SLOT_X = 107;
    private static final int PLAYER_INVENTORY_Y = 138;
    private static final int PLAYER_HOTBAR_Y = 196;

    /**
     * Holds one display stack per offer, so the shop slots can report what each offer gives.
     */
    private final SimpleContainer shopInventory = new SimpleContainer(SHOP_SLOT_COUNT);
    private final NpcInteractionSession session;
    private final List<NpcShopOffer> offers;
    private final long gameDay;
    private final boolean quotedNight;
    private final String npcId;
    private final NpcShopOffers.ShopContext quotedEligibility;
    private final NpcShopOffers.NpcShopConfig shopConfig;
    private final long quoteRevision;
    /**
     * Queued purchases count offer bundles, not items; each bundle is offer.count() items.
     */
    private final int[] pendingPurchases = new int[SHOP_SLOT_COUNT];
    /**
     * Queued sales count single items, indexed by menu slot id minus PLAYER_SLOT_START.
     */
    private final int[] pendingSales = new int[PLAYER_SLOT_COUNT];
    /**
     * A one-item copy of the stack that was queued per sale slot, used to notice that the slot now
     * holds something else.
     */
    private final ItemStack[] pendingSaleItems = new ItemStack[PLAYER_SLOT_COUNT];
    /**
     * Stock in items per offer index; it is filled from the ledger on the server and kept in step
     * with the client through data slots.
     */
    private final int[] availableStock = new int[SHOP_SLOT_COUNT];
    /**
     * Once either flag is set, validateQuote rejects every further server action in this menu.
     */
    private boolean transactionCancelled;
    private boolean transactionCompleted;

    /**
     * Client-side constructor with no session; stillValid is true on the client regardless of
     * session.
     */
    public NpcShopMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null);
    }

    public NpcShopMenu(int containerId, Inventory inventory, NpcInteractionSession session) {
        this(containerId, inventory, session, NpcShopOpeningData.forPlayer(inventory.player, session));
    }

    /**
     * Builds the client copy from the opening data the server wrote, so both sides compute offers
     * from the same quote.
     */
    public static NpcShopMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        return new NpcShopMenu(containerId, inventory, null, NpcShopOpeningData.read(buffer));
    }

    /**
     * Offers are computed once from the quoted day, night flag and eligibility, and the offer
     * revision is recorded so validateQuote can notice a reload.
     */
    NpcShopMenu(int containerId, Inventory inventory, NpcInteractionSession session, NpcShopOpeningData quote) {
        super(ModMenuTypes.NPC_SHOP.get(), containerId);
        this.session = session;
        this.npcId = quote.shopId();
        this.gameDay = quote.gameDay();
        this.quotedNight = quote.night();
        this.quotedEligibility = quote.eligibility();
        this.shopConfig = NpcShopOffers.getConfig(npcId);
        this.quoteRevision = NpcShopOffers.revision();
        this.offers = NpcShopOffers.forNpc(npcId, gameDay, quotedNight, quotedEligibility);
        this.populateShopInventory();

        // One data slot is registered for each of the 40 indexes even when no offer exists there,
        // so their stock simply stays 0.
        for (int offerIndex = 0; offerIndex < SHOP_SLOT_COUNT; offerIndex++) {
            NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
            if (offer != null) {
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(offer.item().get().asItem());
                // The server asks the persistent ledger, while the client starts from the
                // configured stock until the synced data slots overwrite it.
                availableStock[offerIndex] = inventory.player.level() instanceof ServerLevel serverLevel
                        ? NpcShopStockLedger.getStock(serverLevel, npcId, itemId, shopConfig)
                        : shopConfig.stockFor(itemId);
            }
            final int dataIndex = offerIndex;
            this.addDataSlot(new DataSlot() {
                @Override
                public int get() { return availableStock[dataIndex]; }

                @Override
                public void set(int value) { availableStock[dataIndex] = Math.max(0, value); }
            });
        }

        for (int row = 0; row < SHOP_ROWS; row++) {
            for (int column = 0; column < SHOP_COLUMNS; column++) {
                int offerIndex = row * SHOP_COLUMNS + column;
                // The slot index equals the offer index, which is what clicked and the button ids
                // rely on.
                this.addSlot(new NpcShopSlot(this.shopInventory, offerIndex, HIDDEN_SHOP_SLOT_X, HIDDEN_SHOP_SLOT_Y, offerIndex));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory rows use inventory indexes 9 to 35, laid out 18 pixels apart
                // below the hidden shop slots.
                this.addSlot(new Slot(inventory, column + row * 9 + 9, PLAYER_SLOT_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            // The hotbar (inventory indexes 0 to 8) is added last, so it takes the highest menu
            // ids.
            this.addSlot(new Slot(inventory, column, PLAYER_SLOT_X + column * 18, PLAYER_HOTBAR_Y));
        }
    }

    /**
     * Returns empty for any index past the computed offers, so callers can pass any of the 40 slot
     * indexes.
     */
    public Optional<NpcShopOffer> offerForIndex(int index) {
        if (index < 0 || index >= offers.size()) {
            return Optional.empty();
        }
        return Optional.of(offers.get(index));
    }

    public int offerCount() {
        return offers.size();
    }

    public Optional<Long> sellPriceFor(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        return NpcShopOffers.sellPriceFor(stack);
    }

    /**
     * Unlike sellPriceFor, this price depends on this shop and the quoted day; all pending sale
     * values and the confirm step use it.
     */
    public Optional<Long> sellPriceForSingle(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        return NpcShopOffers.sellPriceForSingle(stack, npcId, gameDay);
    }

    public int availableStock(int offerIndex) {
        return offerIndex >= 0 && offerIndex < availableStock.length ? availableStock[offerIndex] : 0;
    }

    public int pendingPurchaseCount(int offerIndex) {
        return offerIndex >= 0 && offerIndex < pendingPurchases.length ? pendingPurchases[offerIndex] : 0;
    }

    /**
     * Converts bundles to items, clamped to the int range; for example, 3 bundles of an offer of
     * 16 give 48.
     */
    public int pendingPurchaseItemCount(int offerIndex) {
        return offerForIndex(offerIndex)
                .map(offer -> safeItemMultiply(offer.count(), pendingPurchaseCount(offerIndex)))
                .orElse(0);
    }

    public int pendingSaleCount(int menuSlotId) {
        int saleIndex = saleIndex(menuSlotId);
        return saleIndex >= 0 ? pendingSales[saleIndex] : 0;
    }

    public long pendingPurchaseCost(int offerIndex) {
        return offerForIndex(offerIndex)
                .map(offer -> saturatedMultiply(offer.buyPrice(), pendingPurchaseCount(offerIndex)))
                .orElse(0L);
    }

    /**
     * Priced from whatever the slot holds at call time, so the figure follows the live inventory
     * rather than the stack that was queued.
     */
    public long pendingSaleValue(int menuSlotId) {
        int count = pendingSaleCount(menuSlotId);
        if (count <= 0 || menuSlotId < 0 || menuSlotId >= this.slots.size()) {
            return 0L;
        }
        return sellPriceForSingle(this.slots.get(menuSlotId).getItem())
                .map(price -> saturatedMultiply(price, count))
                .orElse(0L);
    }

    /**
     * Both totals saturate at Long.MAX_VALUE rather than wrapping.
     */
    public long totalPendingPurchaseCost() {
        long total = 0L;
        for (int offerIndex = 0; offerIndex < pendingPurchases.length; offerIndex++) {
            total = saturatedAdd(total, pendingPurchaseCost(offerIndex));
        }
        return total;
    }

    public long totalPendingSaleValue() {
        long total = 0L;
        for (int saleIndex = 0; saleIndex < pendingSales.length; saleIndex++) {
            total = saturatedAdd(total, pendingSaleValue(PLAYER_SLOT_START + saleIndex));
        }
        return total;
    }

    /**
     * Maps a hovered slot to the button id the screen sends for a scroll step, or -1 if the slot
     * is neither a shop nor a player slot.
     */
    public static int scrollButtonForSlot(int menuSlotId, boolean increase) {
        if (menuSlotId >= 0 && menuSlotId < SHOP_SLOT_COUNT) {
            return (increase ? BUY_INCREASE_BUTTON : BUY_DECREASE_BUTTON) + menuSlotId;
        }
        if (menuSlotId >= PLAYER_SLOT_START && menuSlotId < PLAYER_SLOT_END) {
            int saleIndex = menuSlotId - PLAYER_SLOT_START;
            return (increase ? SELL_INCREASE_BUTTON : SELL_DECREASE_BUTTON) + saleIndex;
        }
        return -1;
    }

    /**
     * Pack takes precedence when both modifiers are set. A left click on an offer buys 10 or a
     * pack, a right click on an offer sells matching items from anywhere, a right click on a
     * player slot sells from that slot, and anything else yields -1.
     */
    public static int shortcutButtonForSlot(int menuSlotId, int mouseButton, boolean pack, boolean ten) {
        if (!pack && !ten) {
            return -1;
        }
        if (menuSlotId >= 0 && menuSlotId < SHOP_SLOT_COUNT) {
            if (mouseButton == 0) {
                return (pack ? BUY_PACK_BUTTON : BUY_TEN_BUTTON) + menuSlotId;
            }
            if (mouseButton == 1) {
                return (pack ? SELL_MATCHING_PACK_BUTTON : SELL_MATCHING_TEN_BUTTON) + menuSlotId;
            }
        }
        if (menuSlotId >= PLAYER_SLOT_START && menuSlotId < PLAYER_SLOT_END && mouseButton == 1) {
            int saleIndex = menuSlotId - PLAYER_SLOT_START;
            return (pack ? SELL_PACK_BUTTON : SELL_TEN_BUTTON) + saleIndex;
        }
        return -1;
    }

    public static int directBuyButtonForOffer(int offerIndex) {
        return offerIndex >= 0 && offerIndex < SHOP_SLOT_COUNT ? BUTTON_DIRECT_BUY_START + offerIndex : -1;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Quote checks run only on the server; the client updates its local counters without them.
        if (!player.level().isClientSide() && !validateQuote(player)) {
            return;
        }
        // A left pickup on an offer queues one bundle and a right pickup queues one matching item
        // for sale; returning early keeps the vanilla pickup from taking the shown stack.
        if (slotId >= 0 && slotId < SHOP_SLOT_COUNT && clickType == ClickType.PICKUP) {
            boolean changed = button == 0
                    ? adjustPurchase(slotId, 1)
                    : button == 1 && adjustSaleMatchingOffer(slotId, player, 1);
            if (changed) {
                playSelectionSound(player);
            }
            return;
        }

        if (slotId >= PLAYER_SLOT_START && slotId < PLAYER_SLOT_END) {
            // Any other interaction with a player slot can move or replace its stack, so that
            // slot's queued sale is dropped before vanilla handling.
            clearPendingSale(slotId);
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Cancel skips quote validation so the player can always back out, even after the quote
        // expired.
        if (id != BUTTON_CANCEL && !player.level().isClientSide() && !validateQuote(player)) {
            return false;
        }
        if (id >= BUTTON_DIRECT_BUY_START && id < BUTTON_DIRECT_BUY_START + SHOP_SLOT_COUNT) {
            // The client only reports success here; the purchase itself runs on the server.
            return player.level().isClientSide() || purchaseOffer(player, id - BUTTON_DIRECT_BUY_START);
        }
        if (id == BUTTON_CONFIRM || id == BUTTON_CANCEL) {
            if (!player.level().isClientSide()) {
                if (id == BUTTON_CANCEL) {
                    transactionCancelled = true;
                    clearPendingTransaction();
                } else {
                    completeTransaction(player);
                }
                // Closing after confirm triggers removed, which clears state that
                // completeTransaction may have left.
                player.closeContainer();
            }
            return true;
        }

        boolean changed;
        if (id >= BUY_INCREASE_BUTTON && id < BUY_INCREASE_BUTTON + SHOP_SLOT_COUNT) {
            changed = adjustPurchase(id - BUY_INCREASE_BUTTON, 1);
        } else if (id >= BUY_DECREASE_BUTTON && id < BUY_DECREASE_BUTTON + SHOP_SLOT_COUNT) {
            changed = adjustPurchase(id - BUY_DECREASE_BUTTON, -1);
        } else if (id >= SELL_INCREASE_BUTTON && id < SELL_INCREASE_BUTTON + PLAYER_SLOT_COUNT) {
            changed = adjustSale(PLAYER_SLOT_START + id - SELL_INCREASE_BUTTON, 1);
        } else if (id >= SELL_DECREASE_BUTTON && id < SELL_DECREASE_BUTTON + PLAYER_SLOT_COUNT) {
            changed = adjustSale(PLAYER_SLOT_START + id - SELL_DECREASE_BUTTON, -1);
        } else if (id >= BUY_TEN_BUTTON && id < BUY_TEN_BUTTON + SHOP_SLOT_COUNT) {
            changed = adjustPurchase(id - BUY_TEN_BUTTON, 10);
        } else if (id >= BUY_PACK_BUTTON && id < BUY_PACK_BUTTON + SHOP_SLOT_COUNT) {
            int offerIndex = id - BUY_PACK_BUTTON;
            changed = adjustPurchase(offerIndex, purchasePackQuantity(offerIndex));
        } else if (id >= SELL_TEN_BUTTON && id < SELL_TEN_BUTTON + PLAYER_SLOT_COUNT) {
            changed = adjustSale(PLAYER_SLOT_START + id - SELL_TEN_BUTTON, 10);
        } else if (id >= SELL_PACK_BUTTON && id < SELL_PACK_BUTTON + PLAYER_SLOT_COUNT) {
            int menuSlotId = PLAYER_SLOT_START + id - SELL_PACK_BUTTON;
            // Queues the rest of the stack; for example, a stack of 64 with 10 already pending
            // gets +54, bringing it to 64.
            changed = adjustSale(menuSlotId, this.slots.get(menuSlotId).getItem().getCount() - pendingSaleCount(menuSlotId));
        } else if (id >= SELL_MATCHING_TEN_BUTTON && id < SELL_MATCHING_TEN_BUTTON + SHOP_SLOT_COUNT) {
            changed = adjustSaleMatchingOffer(id - SELL_MATCHING_TEN_BUTTON, player, 10);
        } else if (id >= SELL_MATCHING_PACK_BUTTON && id < SELL_MATCHING_PACK_BUTTON + SHOP_SLOT_COUNT) {
            int offerIndex = id - SELL_MATCHING_PACK_BUTTON;
            changed = adjustSaleMatchingOffer(offerIndex, player, salePackQuantity(offerIndex));
        } else {
            return false;
        }
        if (changed) {
            playSelectionSound(player);
        }
        return changed;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the server a menu without a session is never valid, which also makes validateQuote
        // fail.
        return player.level().isClientSide() || (session != null && session.isValid(player));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves are disabled entirely by returning an empty stack.
        return ItemStack.EMPTY;
    }

    @Override
    public void removed(Player player) {
        // Closing counts as cancelling, so queued entries are discarded instead of applied.
        transactionCancelled = true;
        clearPendingTransaction();
        super.removed(player);
    }

    private void populateShopInventory() {
        for (int slot = 0; slot < SHOP_SLOT_COUNT; slot++) {
            this.shopInventory.setItem(slot, offerForIndex(slot).map(NpcShopOffer::resultStack).orElse(ItemStack.EMPTY));
        }
    }

    /**
     * Caps the queue at whole bundles in stock; for example, 20 items in stock with bundles of 8
     * allow 2, so +10 from 1 gives 2, and decreasing stops at 0. A change of zero reports no
     * update.
     */
    private boolean adjustPurchase(int offerIndex, int delta) {
        NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
        if (offer == null || delta == 0) {
            return false;
        }
        int current = pendingPurchases[offerIndex];
        int stockLimit = Math.max(0, availableStock(offerIndex) / Math.max(1, offer.count()));
        int updated = Math.max(0, Math.min(Math.min(MAX_PENDING_QUANTITY, stockLimit), current + delta));
        if (updated == current) {
            return false;
        }
        pendingPurchases[offerIndex] = updated;
        return true;
    }

    /**
     * Buys exactly one bundle at once, leaving the queued entries untouched because failures pass
     * false for clearing.
     */
    private boolean purchaseOffer(Player player, int offerIndex) {
        if (!validateQuote(player)) return false;
        NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
        if (offer == null) {
            return false;
        }

        // Availability is checked against the live night flag and context, not the quoted ones;
        // the failure is reported with this message key.
        if (!canPurchase(player, offer)) {
            failTransaction(player, "message.celestemod.shop.flare_gun_required", false);
            return false;
        }

        int itemCount = Math.max(1, offer.count());
        if (itemCount > availableStock(offerIndex)) {
            failTransaction(player, "message.celestemod.shop.out_of_stock", false);
            return false;
        }

        long price = offer.buyPrice();
        long currentCoins = CoinEconomy.getPlayerCoinValue(player);
        // Players with instabuild pay nothing but still go through the stock checks.
        if (!player.getAbilities().instabuild && currentCoins < price) {
            failTransaction(player, "message.celestemod.shop.not_enough_money", false);
            return false;
        }

        // Taken before any change, so every later failure can put the inventories back as they
        // were.
        PlayerInventorySnapshot snapshot = PlayerInventorySnapshot.capture(player);
        long remainingCoins = player.getAbilities().instabuild ? currentCoins : currentCoins - price;
        if (!CoinEconomy.replacePlayerCoins(player, remainingCoins)) {
            snapshot.restore(player);
            failTransaction(player, "message.celestemod.shop.coin_space_full", false);
            return false;
        }

        if (!addPurchase(player, offer, 1)) {
            snapshot.restore(player);
            failTransaction(player, "message.celestemod.shop.inventory_full", false);
            return false;
        }

        // The ledger is consumed last, so stock is only taken once coins and items have gone
        // through; if it fails, the inventory changes are rolled back.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(offer.item().get().asItem());
        if (!(player.level() instanceof ServerLevel serverLevel)
                || !NpcShopStockLedger.tryConsume(
                        serverLevel, npcId, Map.of(itemId, itemCount), gameDay, shopConfig)) {
            snapshot.restore(player);
            failTransaction(player, "message.celestemod.shop.out_of_stock", false);
            return false;
        }

        // Keeps the local, synced stock in step with the ledger without reading it again.
        availableStock[offerIndex] = Math.max(0, availableStock[offerIndex] - itemCount);
        syncPlayerState(player);
        player.displayClientMessage(Component.translatable("message.celestemod.shop.purchase_success", itemCount), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.55F, 1.25F);
        return true;
    }

    private int purchasePackQuantity(int offerIndex) {
        NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
        if (offer == null) {
            return 0;
        }

        int maxStackSize = new ItemStack(offer.item().get()).getMaxStackSize();
        // Rounds up to whole bundles that cover one full stack; for example, a max stack of 64
        // with bundles of 5 gives (64 + 4) / 5 = 13 bundles, 65 items, and never less than 1.
        return Math.max(1, (maxStackSize + Math.max(1, offer.count()) - 1) / Math.max(1, offer.count()));
    }

    private int salePackQuantity(int offerIndex) {
        NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
        return offer == null ? 0 : new ItemStack(offer.item().get()).getMaxStackSize();
    }

    /**
     * Spreads the requested amount over player slots in menu order (main rows first, then hotbar)
     * that hold the offer's exact item and components. For example, asking for 10 with 6 in one
     * slot and 8 in the next queues 6 and then 4.
     */
    private boolean adjustSaleMatchingOffer(int offerIndex, Player player, int requestedAmount) {
        ItemStack offered = offerForIndex(offerIndex).map(NpcShopOffer::resultStack).orElse(ItemStack.EMPTY);
        if (offered.isEmpty() || requestedAmount <= 0) {
            return false;
        }

        int remaining = requestedAmount;
        boolean changed = false;
        for (int menuSlotId = PLAYER_SLOT_START; menuSlotId < PLAYER_SLOT_END; menuSlotId++) {
            ItemStack candidate = this.slots.get(menuSlotId).getItem();
            if (candidate.isEmpty() || !ItemStack.isSameItemSameComponents(candidate, offered)) {
                continue;
            }

            // Items already queued from this slot are not counted again.
            int available = candidate.getCount() - pendingSaleCount(menuSlotId);
            if (available <= 0) {
                continue;
            }

            int amount = Math.min(remaining, available);
            if (adjustSale(menuSlotId, amount)) {
                changed = true;
                remaining -= amount;
                if (remaining <= 0) {
                    break;
                }
            }
        }

        // The server tells the player when nothing could be queued; the rest of the queue is kept.
        if (!changed && !player.level().isClientSide()) {
            failTransaction(player, "message.celestemod.shop.cannot_sell", false);
        }
        return changed;
    }

    private boolean adjustSale(int menuSlotId, int delta) {
        int saleIndex = saleIndex(menuSlotId);
        if (saleIndex < 0 || delta == 0) {
            return false;
        }

        ItemStack stack = this.slots.get(menuSlotId).getItem();
        // Coins and items without a sell price here can never be queued.
        if (stack.isEmpty() || CoinEconomy.isCoin(stack) || sellPriceForSingle(stack).isEmpty()) {
            return false;
        }

        ItemStack selectedItem = pendingSaleItems[saleIndex];
        // If the slot now holds a different item than the one queued, the old count is discarded
        // before the new change is applied.
        if (selectedItem != null && !ItemStack.isSameItemSameComponents(selectedItem, stack)) {
            pendingSales[saleIndex] = 0;
            pendingSaleItems[saleIndex] = null;
        }

        int current = pendingSales[saleIndex];
        // The count is bounded by the current stack size and the 999 cap, and cannot drop below 0.
        int updated = Math.max(0, Math.min(Math.min(MAX_PENDING_QUANTITY, stack.getCount()), current + delta));
        if (updated == current) {
            return false;
        }

        pendingSales[saleIndex] = updated;
        // A one-item copy acts as the fingerprint that completeTransaction compares against; it is
        // removed when the count returns to 0.
        pendingSaleItems[saleIndex] = updated == 0 ? null : stack.copyWithCount(1);
        return true;
    }

    private void clearPendingSale(int menuSlotId) {
        int saleIndex = saleIndex(menuSlotId);
        if (saleIndex >= 0) {
            pendingSales[saleIndex] = 0;
            pendingSaleItems[saleIndex] = null;
        }
    }

    /**
     * Everything is checked before anything is changed: availability, stock and unchanged sale
     * slots. Then the trade is applied, and any later failure restores the snapshot and clears the
     * queue.
     */
    private void completeTransaction(Player player) {
        if (!validateQuote(player)) return;
        for (int offerIndex = 0; offerIndex < pendingPurchases.length; offerIndex++) {
            if (pendingPurchases[offerIndex] <= 0) {
                continue;
            }

            NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
            if (offer != null && !canPurchase(player, offer)) {
                failTransaction(player, "message.celestemod.shop.flare_gun_required", true);
                return;
            }
        }

        // Set before the empty check, so even an empty confirm ends the session.
        transactionCompleted = true;
        if (!hasPendingTransaction()) {
            return;
        }

        // Several offers may share an item id, so the ledger request sums their items per id; each
        // offer is still checked against its own stock.
        Map<ResourceLocation, Integer> requestedStock = new LinkedHashMap<>();
        for (int offerIndex = 0; offerIndex < pendingPurchases.length; offerIndex++) {
            int itemCount = pendingPurchaseItemCount(offerIndex);
            if (itemCount <= 0) {
                continue;
            }
            if (itemCount > availableStock(offerIndex)) {
                failTransaction(player, "message.celestemod.shop.out_of_stock", true);
                return;
            }
            NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
            if (offer != null) {
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(offer.item().get().asItem());
                requestedStock.merge(itemId, itemCount, NpcShopMenu::safeItemAdd);
            }
        }

        List<PendingSale> sales = new ArrayList<>();
        long saleValue = 0L;
        int soldItems = 0;

        for (int saleIndex = 0; saleIndex < pendingSales.length; saleIndex++) {
            int amount = pendingSales[saleIndex];
            if (amount <= 0) {
                continue;
            }

            int menuSlotId = PLAYER_SLOT_START + saleIndex;
            ItemStack stack = this.slots.get(menuSlotId).getItem();
            ItemStack selectedItem = pendingSaleItems[saleIndex];
            Optional<Long> unitPrice = sellPriceForSingle(stack);
            // A queued sale is rejected if the slot was emptied, shrank below the queued amount,
            // holds another item, or lost its price since it was queued.
            if (selectedItem == null
                    || stack.isEmpty()
                    || stack.getCount() < amount
                    || !ItemStack.isSameItemSameComponents(selectedItem, stack)
                    || unitPrice.isEmpty()) {
                failTransaction(player, "message.celestemod.shop.transaction_changed", true);
                return;
            }

            sales.add(new PendingSale(menuSlotId, amount));
            // Sale value uses the price at confirm time, not at the moment the sale was queued.
            saleValue = saturatedAdd(saleValue, saturatedMultiply(unitPrice.get(), amount));
            soldItems = safeItemAdd(soldItems, amount);
        }

        long purchaseCost = totalPendingPurchaseCost();
        long currentCoins = CoinEconomy.getPlayerCoinValue(player);
        // Sale proceeds count toward paying for purchases in the same confirm; for example, 30
        // coins plus 50 from sales cover an 80 cost.
        long availableCoins = saturatedAdd(currentCoins, saleValue);
        if (!player.getAbilities().instabuild && availableCoins < purchaseCost) {
            failTransaction(player, "message.celestemod.shop.not_enough_money", true);
            return;
        }

        PlayerInventorySnapshot snapshot = PlayerInventorySnapshot.capture(player);
        // Sold items are removed before coins change, so freed slots can take new coins or
        // purchases.
        for (PendingSale sale : sales) {
            Slot slot = this.slots.get(sale.menuSlotId());
            ItemStack stack = slot.getItem();
            stack.shrink(sale.amount());
            if (stack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            }
            slot.setChanged();
        }

        long finalCoins = player.getAbilities().instabuild
                ? saturatedAdd(currentCoins, saleValue)
                : availableCoins - purchaseCost;
        if (!CoinEconomy.replacePlayerCoins(player, finalCoins)) {
            snapshot.restore(player);
            failTransaction(player, "message.celestemod.shop.coin_space_full", true);
            return;
        }

        int purchasedItems = 0;
        for (int offerIndex = 0; offerIndex < pendingPurchases.length; offerIndex++) {
            int quantity = pendingPurchases[offerIndex];
            if (quantity <= 0) {
                continue;
            }

            NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
            if (offer == null || !addPurchase(player, offer, quantity)) {
                snapshot.restore(player);
                failTransaction(player, "message.celestemod.shop.inventory_full", true);
                return;
            }

            purchasedItems = safeItemAdd(purchasedItems, safeItemMultiply(offer.count(), quantity));
        }

        if (!requestedStock.isEmpty()) {
            if (!(player.level() instanceof ServerLevel serverLevel)
                    || !NpcShopStockLedger.tryConsume(
                            serverLevel, npcId, requestedStock, gameDay, shopConfig)) {
                snapshot.restore(player);
                failTransaction(player, "message.celestemod.shop.out_of_stock", true);
                return;
            }
            // Every offer with a given item id loses the full amount taken for that id; for
            // example, offers of item X queued for 5 and 3 each drop by 8, in line with the ledger
            // keeping stock per item id.
            for (int offerIndex = 0; offerIndex < availableStock.length; offerIndex++) {
                NpcShopOffer offer = offerForIndex(offerIndex).orElse(null);
                if (offer != null) {
                    ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(offer.item().get().asItem());
                    availableStock[offerIndex] = Math.max(0,
                            availableStock[offerIndex] - requestedStock.getOrDefault(itemId, 0));
                }
            }
        }

        player.getInventory().setChanged();
        clearPendingTransaction();
        syncPlayerState(player);
        player.displayClientMessage(
                Component.translatable("message.celestemod.shop.transaction_success", purchasedItems, soldItems),
                true
        );
        player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.55F, 1.25F);
    }

    /**
     * Fails before giving anything if the item is flare ammo and the player has no flare gun.
     */
    private boolean addPurchase(Player player, NpcShopOffer offer, int quantity) {
        ItemStack sample = new ItemStack(offer.item().get());
        ResourceLocation offeredId = BuiltInRegistries.ITEM.getKey(sample.getItem());
        if (NpcShopOffers.isFlareAmmo(offeredId) && !NpcShopOffers.hasFlareGun(player)) {
            return false;
        }

        // The total is split into stacks of at most the max size; for example, 5 bundles of 16
        // with a limit of 64 give stacks of 64 and 16.
        long remaining = (long) offer.count() * quantity;
        int stackLimit = Math.max(1, sample.getMaxStackSize());
        while (remaining > 0L) {
            int amount = (int) Math.min(remaining, stackLimit);
            ItemStack purchase = new ItemStack(offer.item().get(), amount);
            // Each stack goes to the special inventory first, and any remainder then goes to the
            // regular inventory. A failure may leave earlier stacks inserted, which callers undo
            // by restoring their snapshot.
            CelesteSpecialInventory.insertIntoSpecialInventory(player, purchase);
            if (!purchase.isEmpty() && !player.getInventory().add(purchase)) {
                return false;
            }
            remaining -= amount;
        }
        return true;
    }

    private boolean canPurchase(Player player, NpcShopOffer offer) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(offer.item().get().asItem());
        // Uses the live night flag and live context, so a quoted offer can still be refused at
        // purchase time.
        return NpcShopOffers.isAvailable(npcId, id, player.level().isNight(), NpcShopOffers.contextFor(player));
    }

    private boolean hasPendingTransaction() {
        for (int count : pendingPurchases) {
            if (count > 0) {
                return true;
            }
        }
        for (int count : pendingSales) {
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    private void clearPendingTransaction() {
        for (int index = 0; index < pendingPurchases.length; index++) {
            pendingPurchases[index] = 0;
        }
        for (int index = 0; index < pendingSales.length; index++) {
            pendingSales[index] = 0;
            pendingSaleItems[index] = null;
        }
    }

    private boolean validateQuote(Player player) {
        // A finished or cancelled session stays closed for any further action.
        if (transactionCancelled || transactionCompleted) return false;

        if (!stillValid(player)) {
            transactionCancelled = true;
            failTransaction(player, "message.celestemod.shop.npc_unavailable", true);
            return false;
        }

        // The quote expires if the stock period of the quoted day differs from today's, or if the
        // night flag, eligibility, session shop, offer revision or shop config changed. Off a
        // server level it always fails.
        if (!(player.level() instanceof ServerLevel level)
                || NpcShopStockLedger.period(gameDay, shopConfig)
                        != NpcShopStockLedger.period(NpcShopStockLedger.gameDay(level), shopConfig)
                || quotedNight != level.isNight()
                || !quotedEligibility.equals(NpcShopOffers.contextFor(player))
                || (session != null && !npcId.equals(session.shopId()))
                || quoteRevision != NpcShopOffers.revision()
                || !shopConfig.equals(NpcShopOffers.getConfig(npcId))) {
            transactionCancelled = true;
            failTransaction(player, "message.celestemod.shop.quote_expired", true);
            return false;
        }
        return true;
    }

    /**
     * Messages go to the action bar, and the state is re-sent so the client drops any local
     * changes the server refused.
     */
    private void failTransaction(Player player, String messageKey, boolean clearTransaction) {
        if (clearTransaction) {
            clearPendingTransaction();
        }
        player.displayClientMessage(Component.translatable(messageKey), true);
        syncPlayerState(player);
        player.level().playSound(null, player.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 0.6F, 1.0F);
    }

    private void playSelectionSound(Player player) {
        if (!player.level().isClientSide()) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.35F, 1.35F);
        }
    }

    private void syncPlayerState(Player player) {
        // Both the incremental and full broadcasts go out for this menu, the player's open menu
        // and the player's inventory menu, so restored or changed items and stock show up right
        // away.
        this.broadcastChanges();
        this.broadcastFullState();

        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.containerMenu.broadcastChanges();
            serverPlayer.containerMenu.broadcastFullState();
            serverPlayer.inventoryMenu.broadcastChanges();
            serverPlayer.inventoryMenu.broadcastFullState();
        }
    }

    /**
     * Maps menu ids 40 to 75 to 0 to 35, and any other id to -1.
     */
    private static int saleIndex(int menuSlotId) {
        return menuSlotId >= PLAYER_SLOT_START && menuSlotId < PLAYER_SLOT_END ? menuSlotId - PLAYER_SLOT_START : -1;
    }

    /**
     * Both item helpers clamp the result to between 0 and Integer.MAX_VALUE.
     */
    private static int safeItemAdd(int left, int right) {
        long value = (long) left + right;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, value));
    }

    private static int safeItemMultiply(int count, int multiplier) {
        long value = (long) count * multiplier;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, value));
    }

    /**
     * A non-positive price or multiplier gives 0, and a product above the long range gives
     * Long.MAX_VALUE.
     */
    private static long saturatedMultiply(long value, int multiplier) {
        if (value <= 0L || multiplier <= 0) {
            return 0L;
        }
        if (value > Long.MAX_VALUE / multiplier) {
            return Long.MAX_VALUE;
        }
        return value * multiplier;
    }

    /**
     * Overflow saturates at Long.MAX_VALUE, and a negative sum is raised to 0.
     */
    private static long saturatedAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, left + right);
    }

    private record PendingSale(int menuSlotId, int amount) {
    }

    /**
     * Holds copies of every slot of the player inventory and, if present, the special inventory,
     * so later edits to live stacks do not change the snapshot.
     */
    private record PlayerInventorySnapshot(List<ItemStack> inventory, List<ItemStack> specialInventory) {
        private static PlayerInventorySnapshot capture(Player player) {
            List<ItemStack> inventory = new ArrayList<>();
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                inventory.add(player.getInventory().getItem(slot).copy());
            }

            List<ItemStack> specialInventory = new ArrayList<>();
            if (player instanceof CelesteSpecialInventoryAccess access) {
                var container = access.celestemod$getSpecialInventory();
                for (int slot = 0; slot < container.getContainerSize(); slot++) {
                    specialInventory.add(container.getItem(slot).copy());
                }
            }
            return new PlayerInventorySnapshot(inventory, specialInventory);
        }

        private void restore(Player player) {
            // Writes back copies, and only over the slots both sides have, then marks the
            // inventory changed.
            for (int slot = 0; slot < Math.min(inventory.size(), player.getInventory().getContainerSize()); slot++) {
                player.getInventory().setItem(slot, inventory.get(slot).copy());
            }
            player.getInventory().setChanged();

            if (player instanceof CelesteSpecialInventoryAccess access) {
                var container = access.celestemod$getSpecialInventory();
                for (int slot = 0; slot < Math.min(specialInventory.size(), container.getContainerSize()); slot++) {
                    container.setItem(slot, specialInventory.get(slot).copy());
                }
                container.setChanged();
            }
        }
    }
}
