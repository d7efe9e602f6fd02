/*
 * Sends the server's defense toggle, armor stats, damage-type kinds and shop economy data to the
 * client. currentServerValues takes a snapshot of these, and the codec writes the four sections in
 * a fixed order. decode reads them back in the same order, so each write helper and its read
 * helper must change together. Maps and lists go on the wire as a varint count followed by their
 * entries, and ids go as strings. On the client, handle applies each section to the local config
 * holders.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.attributes.ArmorAttributesConfig;
import com.melnomex.celestemod.mechanics.damage.DamageKind;
import com.melnomex.celestemod.mechanics.damage.DamageTypeConfig;
import com.melnomex.celestemod.screen.NpcShopOffers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client config synchronization.
 */
public record ConfigSyncPayload(
        boolean defenseSystemEnabled,
        Map<ResourceLocation, ArmorAttributesConfig.ArmorStats> armorStats,
        Map<ResourceLocation, DamageKind> damageTypes,
        NpcShopOffers.SyncData economyData
) implements CustomPacketPayload {

    /**
     * Channel id under the celestemod namespace. Sender and receiver must register the same id.
     */
    public static final CustomPacketPayload.Type<ConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("celestemod", "config_sync"));

    /**
     * encode and decode are private and reached only through this codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigSyncPayload> CODEC = StreamCodec.of(
            ConfigSyncPayload::encode, ConfigSyncPayload::decode);

    /**
     * Map.copyOf takes an immutable snapshot, so later config changes do not alter a payload
     * already built. It throws if either source map holds a null key or value.
     */
    public static ConfigSyncPayload currentServerValues() {
        return new ConfigSyncPayload(ServerConfig.DEFENSE_SYSTEM.get(),
                Map.copyOf(ArmorAttributesConfig.getServerValues()),
                Map.copyOf(DamageTypeConfig.getServerValues()),
                NpcShopOffers.exportSyncData());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ConfigSyncPayload payload, IPayloadContext context) {
        // On the client, the flag is written both to ClientWorldRules and to
        // ServerConfig.DEFENSE_SYSTEM, so code that reads either one sees the server's value.
        context.enqueueWork(() -> {
            ClientWorldRules.setDefenseSystemEnabled(payload.defenseSystemEnabled());
            ServerConfig.DEFENSE_SYSTEM.set(payload.defenseSystemEnabled());
            ArmorAttributesConfig.applySyncedValues(payload.armorStats());
            DamageTypeConfig.applySyncedValues(payload.damageTypes());
            NpcShopOffers.applySyncedData(payload.economyData());
        });
    }

    /**
     * The field order here is the wire format and must match decode exactly.
     */
    private static void encode(RegistryFriendlyByteBuf buf, ConfigSyncPayload payload) {
        buf.writeBoolean(payload.defenseSystemEnabled());
        writeArmorStats(buf, payload.armorStats());
        writeDamageTypes(buf, payload.damageTypes());
        writeEconomyData(buf, payload.economyData());
    }

    private static ConfigSyncPayload decode(RegistryFriendlyByteBuf buf) {
        return new ConfigSyncPayload(buf.readBoolean(), readArmorStats(buf),
                readDamageTypes(buf), readEconomyData(buf));
    }

    private static void writeArmorStats(RegistryFriendlyByteBuf buf,
                                        Map<ResourceLocation, ArmorAttributesConfig.ArmorStats> values) {
        // Each entry is laid out as an id string followed by three doubles: defense, then
        // knockback resistance, then magic resistance.
        buf.writeVarInt(values.size());
        for (var entry : values.entrySet()) {
            ResourceLocation id = entry.getKey();
            ArmorAttributesConfig.ArmorStats stats = entry.getValue();
            writeId(buf, id);
            buf.writeDouble(stats.defense());
            buf.writeDouble(stats.knockbackResistance());
            buf.writeDouble(stats.magicResistance());
        }
    }

    private static Map<ResourceLocation, ArmorAttributesConfig.ArmorStats> readArmorStats(
            RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // LinkedHashMap keeps the wire order. If an id is repeated, the later entry overwrites the
        // earlier one.
        Map<ResourceLocation, ArmorAttributesConfig.ArmorStats> out = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            ResourceLocation id = readId(buf);
            double defense = buf.readDouble();
            double knockbackResistance = buf.readDouble();
            double magicResistance = buf.readDouble();
            out.put(id, new ArmorAttributesConfig.ArmorStats(
                    defense, knockbackResistance, magicResistance));
        }
        return out;
    }

    private static void writeDamageTypes(RegistryFriendlyByteBuf buf,
                                         Map<ResourceLocation, DamageKind> values) {
        buf.writeVarInt(values.size());
        for (var entry : values.entrySet()) {
            writeId(buf, entry.getKey());
            // A kind is sent as its string id, and the reader maps it back with DamageKind.byId.
            buf.writeUtf(entry.getValue().id());
        }
    }

    private static Map<ResourceLocation, DamageKind> readDamageTypes(
            RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Map<ResourceLocation, DamageKind> out = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            ResourceLocation id = readId(buf);
            // The string is always consumed, even for an unknown kind. This keeps the stream
            // aligned, but the returned map may then hold fewer than size entries.
            DamageKind kind = DamageKind.byId(buf.readUtf());
            // Skip unknown kinds instead of throwing.
            if (kind != null) out.put(id, kind);
        }
        return out;
    }

    private static void writeEconomyData(RegistryFriendlyByteBuf buf,
                                         NpcShopOffers.SyncData data) {
        // The prices section comes first, with a buy long then a sell long per id. Each shop then
        // writes its integer settings as varints, followed by its lists and maps in a fixed order.
        buf.writeVarInt(data.prices().size());
        for (var entry : data.prices().entrySet()) {
            writeId(buf, entry.getKey());
            buf.writeLong(entry.getValue().buyPrice());
            buf.writeLong(entry.getValue().sellPrice());
        }

        buf.writeVarInt(data.shops().size());
        for (var shopEntry : data.shops().entrySet()) {
            buf.writeUtf(shopEntry.getKey());
            NpcShopOffers.NpcShopConfig shop = shopEntry.getValue();
            buf.writeVarInt(shop.refreshIntervalDays());
            buf.writeVarInt(shop.stockSize());
            buf.writeVarInt(shop.defaultStock());
            buf.writeVarInt(shop.priceVariationPercent());
            buf.writeVarInt(shop.priceHistoryPeriods());
            buf.writeVarInt(shop.sellableItems().size());
            // Sellable items use the same count-plus-ids layout as writeIdList but are written
            // inline.
            for (ResourceLocation id : shop.sellableItems()) writeId(buf, id);
            writeCountMap(buf, shop.counts());
            writeCountMap(buf, shop.stock());
            writeIdList(buf, shop.nightOnlyItems());
            writeIdList(buf, shop.hardmodeOnlyItems());
            writeIdList(buf, shop.bloodMoonOnlyItems());
        }
    }

    private static NpcShopOffers.SyncData readEconomyData(RegistryFriendlyByteBuf buf) {
        int priceCount = buf.readVarInt();
        Map<ResourceLocation, NpcShopOffers.ShopPrice> prices = new LinkedHashMap<>();
        for (int index = 0; index < priceCount; index++) {
            ResourceLocation id = readId(buf);
            // Java evaluates arguments left to right, so the buy price is read before the sell
            // price, matching the write order.
            prices.put(id, new NpcShopOffers.ShopPrice(buf.readLong(), buf.readLong()));
        }

        int shopCount = buf.readVarInt();
        Map<String, NpcShopOffers.NpcShopConfig> shops = new LinkedHashMap<>();
        for (int shopIndex = 0; shopIndex < shopCount; shopIndex++) {
            String npcId = buf.readUtf();
            // These reads follow the exact order of the writes in writeEconomyData.
            int refreshInterval = buf.readVarInt();
            int stockSize = buf.readVarInt();
            int defaultStock = buf.readVarInt();
            int priceVariation = buf.readVarInt();
            int priceHistory = buf.readVarInt();
            int sellableCount = buf.readVarInt();
            List<ResourceLocation> sellable = new ArrayList<>();
            for (int index = 0; index < sellableCount; index++) {
                sellable.add(readId(buf));
            }
            Map<ResourceLocation, Integer> counts = readCountMap(buf);
            Map<ResourceLocation, Integer> stock = readCountMap(buf);
            List<ResourceLocation> nightOnly = readIdList(buf);
            List<ResourceLocation> hardmodeOnly = readIdList(buf);
            List<ResourceLocation> bloodMoonOnly = readIdList(buf);
            // Each collection is copied into an immutable one before it is stored in the shop
            // config.
            shops.put(npcId, new NpcShopOffers.NpcShopConfig(refreshInterval,
                    stockSize, defaultStock, priceVariation, priceHistory,
                    List.copyOf(sellable), Map.copyOf(counts), Map.copyOf(stock),
                    List.copyOf(nightOnly), List.copyOf(hardmodeOnly),
                    List.copyOf(bloodMoonOnly)));
        }
        return new NpcShopOffers.SyncData(Map.copyOf(prices), Map.copyOf(shops));
    }

    private static void writeId(RegistryFriendlyByteBuf buf, ResourceLocation id) {
        // An id is sent as its namespace:path string. readId parses it back with
        // ResourceLocation.parse, which throws on a malformed string.
        buf.writeUtf(id.toString());
    }

    private static ResourceLocation readId(RegistryFriendlyByteBuf buf) {
        return ResourceLocation.parse(buf.readUtf());
    }

    private static void writeCountMap(RegistryFriendlyByteBuf buf,
                                      Map<ResourceLocation, Integer> values) {
        buf.writeVarInt(values.size());
        for (var entry : values.entrySet()) {
            writeId(buf, entry.getKey());
            buf.writeVarInt(entry.getValue());
        }
    }

    private static Map<ResourceLocation, Integer> readCountMap(
            RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Map<ResourceLocation, Integer> values = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            // readId is evaluated before readVarInt, matching the id-then-count order in which
            // writeCountMap writes each entry.
            values.put(readId(buf), buf.readVarInt());
        }
        return values;
    }

    private static void writeIdList(RegistryFriendlyByteBuf buf,
                                    List<ResourceLocation> values) {
        buf.writeVarInt(values.size());
        for (ResourceLocation value : values) writeId(buf, value);
    }

    private static List<ResourceLocation> readIdList(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<ResourceLocation> values = new ArrayList<>();
        for (int index = 0; index < size; index++) values.add(readId(buf));
        return values;
    }
}
