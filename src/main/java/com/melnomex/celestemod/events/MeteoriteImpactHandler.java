/*
 * Schedules, searches for, animates and lands meteorites in desert biomes on the server, then
 * carves an ore crater and scorches the land around it. Each server tick passes every level's
 * MeteorState through tickActiveMeteors and then tickSiteSearch. The natural timer and the
 * forceMeteor methods only queue a MeteorSearch. That search tries random desert points around
 * players, holds chunk tickets until those chunks load, and checks the surface. finishSearch turns
 * accepted PreparedSites into VisualMeteor entities, which tickActiveMeteors moves each tick until
 * detonateMeteor runs. A level has at most one pending search, and no new search is queued while
 * meteors are in flight; a site's chunk ticket is released when the site is rejected, its meteor
 * lands or disappears, or the level shuts down.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.MeteoriteOreBlock;
import com.melnomex.celestemod.config.MeteoriteConfig;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgressData;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteProgression;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteSiteData;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public class MeteoriteImpactHandler {
   /**
    * Wait before the natural timer tries again after a queue or search failure: 6000 ticks, five
    * minutes at 20 ticks per second.
    */
   private static final int RETRY_DELAY_TICKS = 6_000;
   /**
    * Cap on random candidate points a search draws, counting those that fail the border or biome
    * check.
    */
   private static final int CANDIDATE_ATTEMPTS = 96;
   /**
    * Cap on candidates that passed the biome check and had their chunks ticketed, so a search
    * loads at most this many areas.
    */
   private static final int MAX_PREPARED_CANDIDATES = 8;
   private static final int MIN_SEARCH_DISTANCE = 64;
   private static final int MAX_SEARCH_DISTANCE = 1_536;
   /**
    * Natural candidates closer than this to any player are rejected by findMeteorSite; exact sites
    * skip the check.
    */
   private static final int MIN_PLAYER_DISTANCE = 48;
   private static final int MIN_SPAWN_DISTANCE = 64;
   /**
    * Half-width of the square sampled by hasProtectedPlayerContent, both when a site is chosen and
    * again at impact.
    */
   private static final int PROTECTED_SCAN_RADIUS = 28;
   /**
    * Blocks above the impact where the visual meteor appears, capped two below the build limit in
    * summonMeteorFall.
    */
   private static final int METEOR_SPAWN_HEIGHT = 120;
   private static final int METEOR_MIN_SIDE_OFFSET = 12;
   private static final int METEOR_MAX_SIDE_OFFSET = 32;
   /**
    * Upper bound on a fall's age in ticks; travelTicks is drawn between 55 and 80, so it normally
    * ends the fall first.
    */
   private static final int METEOR_TIMEOUT_TICKS = 180;
   private static final double METEOR_FALL_SOUND_RADIUS = 2_048.0D;
   private static final float METEOR_FALL_SOUND_MAX_VOLUME = 0.85F;
   /**
    * A prepared site whose chunks are still not loaded after this many ticks (two minutes) is
    * dropped and its tickets freed.
    */
   private static final int SITE_PREPARATION_TIMEOUT = 2_400;
   /**
    * Blocks around a candidate whose chunks get tickets, so the crater and scorch area are loaded
    * before any blocks are read.
    */
   private static final int PREPARED_CHUNK_RADIUS_BLOCKS = 40;
   private static final int METEOR_DAMAGE_RADIUS = 18;
   private static final int METEOR_HEAT_RADIUS = 30;
   /**
    * Persistent-data flag that damageNearbyMobs sets on animals; onLivingDrops uses it to cook
    * their meat drops.
    */
   private static final String METEOR_COOKED_DROPS_TAG = "CelesteMeteorCookedDrops";
   /**
    * Substrings of a block's registry path that looksPlayerPlaced treats as built content; for
    * example "oak_planks" matches "planks" and "sandstone_stairs" matches "stairs".
    */
   private static final String[] PLAYER_BLOCK_MARKERS = {
      "anvil", "barrel", "beacon", "bed", "bookshelf", "brick", "campfire", "chest", "crafting_table",
      "door", "enchanting_table", "fence", "furnace", "glass", "lantern", "loom", "planks", "rail",
      "redstone", "sign", "slab", "stairs", "table", "torch", "trapdoor", "wall"
   };
   /**
    * Biome tag in this mod's namespace; a biome in it counts as a desert in isDesert.
    */
   private static final TagKey<Biome> ALLOWS_METEORITES = TagKey.create(
      Registries.BIOME,
      ResourceLocation.fromNamespaceAndPath("celestemod", "allows_meteorites")
   );
   /**
    * Common-namespace desert tag, so deserts from other mods that use the shared tag also qualify.
    */
   private static final TagKey<Biome> DESERT = TagKey.create(
      Registries.BIOME,
      ResourceLocation.fromNamespaceAndPath("c", "is_desert")
   );
   /**
    * Chunk ticket type keyed by UUID; each PreparedSite uses its own UUID, so removing one site's
    * tickets leaves tickets for overlapping sites in place.
    */
   private static final TicketType<UUID> METEOR_TICKET = TicketType.create(
      "celeste_meteor",
      UUID::compareTo
   );
   /**
    * Matches "desert", "deserts", "dune" or "dunes" as a whole path segment, bounded by the start,
    * the end, '/' or '_'; "red_dunes" matches, "desertlike" does not.
    */
   private static final Pattern DESERT_NAME =
      Pattern.compile("(?:^|[/_])(?:deserts?|dunes?)(?:$|[/_])");
   /**
    * Per-level search and flight state; weak keys let an unloaded level be collected even if
    * cancelLevel never ran for it.
    */
   private static final Map<ServerLevel, MeteorState> LEVEL_STATES = new WeakHashMap<>();

   /**
    * Drives all meteor work from the post-tick server event, then runs the natural-meteor timer
    * for the overworld.
    */
   @SubscribeEvent
   public static void onServerTick(ServerTickEvent.Post event) {
      for (ServerLevel level : event.getServer().getAllLevels()) {
         // A level with no state has never queued a search, so there is nothing to advance.
         MeteorState state = LEVEL_STATES.get(level);
         if (state == null) {
            continue;
         }
         // Flights advance before the search so that a search which finishes this tick starts its
         // meteors on the next tick.
         tickActiveMeteors(level, state);
         tickSiteSearch(level, state);
      }
      // Configuration disables only the natural timer; forced meteors queued by commands still
      // progress in the loop above.
      if (!ServerConfig.NATURAL_METEORS.get()) {
         return;
      }

      ServerLevel level = event.getServer().getLevel(Level.OVERWORLD);
      // The timer is checked once per second (every 20 game ticks), and only while someone is in
      // the overworld and the progression allows meteors.
      if (level == null || level.players().isEmpty() || level.getGameTime() % 20L != 0L
         || !MeteoriteProgression.canTrigger(event.getServer())) {
         return;
      }
      long gameTime = level.getGameTime();
      MeteoriteProgressData data = MeteoriteProgressData.get(event.getServer());
      long nextMeteorTick = data.nextMeteorTick();
      // Zero or a negative value means no meteor is scheduled yet, so the first check only picks a
      // random future tick.
      if (nextMeteorTick <= 0L) {
         data.setNextMeteorTick(gameTime + randomMeteorDelay(level.getRandom()));
         return;
      }
      if (gameTime < nextMeteorTick) {
         return;
      }

      // SHOWER_CHANCE is compared against a uniform double in [0, 1), so a value of 0.1 gives
      // about one shower in ten events.
      int count = level.random.nextDouble() < MeteoriteConfig.SHOWER_CHANCE.get()
         ? randomShowerCount(level.random)
         : 1;
      // Queuing fails while a search or flight is already running; the short retry delay is used
      // then. finishSearch overwrites this tick once the search resolves.
      boolean queued = queueMeteorSearch(level, count, null, true, ignored -> {});
      data.setNextMeteorTick(
         gameTime + (queued ? randomMeteorDelay(level.random) : RETRY_DELAY_TICKS)
      );
   }

   /**
    * Drops state for every level of the stopped server so the static map keeps no entries across
    * server restarts in the same process.
    */
   @SubscribeEvent
   public static void onServerStopped(ServerStoppedEvent event) {
      LEVEL_STATES.keySet().removeIf(level -> level.getServer() == event.getServer());
   }

   /**
    * Cancels every level while the server is still running, so chunk tickets are removed and
    * meteor entities discarded before shutdown.
    */
   @SubscribeEvent
   public static void onServerStopping(ServerStoppingEvent event) {
      for (ServerLevel level : event.getServer().getAllLevels()) {
         cancelLevel(level);
      }
   }

   @SubscribeEvent
   public static void onLevelUnload(LevelEvent.Unload event) {
      if (event.getLevel() instanceof ServerLevel level) {
         cancelLevel(level);
      }
   }

   /**
    * Removes the level's state and undoes everything it holds: tickets of a pending search, plus
    * each in-flight meteor entity and its site ticket. No crater is placed for meteors cut short
    * here.
    */
   private static void cancelLevel(ServerLevel level) {
      MeteorState state = LEVEL_STATES.remove(level);
      if (state == null) {
         return;
      }
      if (state.pending != null) {
         releaseSearch(level, state.pending);
      }
      for (ActiveMeteor active : state.active.values()) {
         active.meteor().discard();
         releaseSite(level, active.site());
      }
   }

   /**
    * Keeps an entity burning while it stands on hot meteorite, as long as it carries the
    * CelesteMeteoriteFire flag.
    */
   @SubscribeEvent
   public static void onEntityTick(EntityTickEvent.Post event) {
      Entity entity = event.getEntity();

      if (!entity.level().isClientSide
         && entity.getPersistentData().getBoolean("CelesteMeteoriteFire")) {
         // Spectators lose the flag at once, so they never burn from walking over hot ore.
         if (entity instanceof Player player && player.isSpectator()) {
            entity.getPersistentData().remove("CelesteMeteoriteFire");
            return;
         }

         // The flag is cleared as soon as the block under the entity is no longer hot meteorite or
         // the entity cannot burn, so later ticks skip the check.
         if (entity.fireImmune()
            || !MeteoriteOreBlock.isHotMeteorite(entity.level().getBlockState(entity.getOnPos()))) {
            entity.getPersistentData().remove("CelesteMeteoriteFire");
            return;
         }

         // Tops the fire up to at least 80 ticks without shortening a longer burn from another
         // source.
         entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 80));
         return;
      }
   }

   /**
    * Replaces raw meat drops with cooked ones for animals caught in an impact blast.
    */
   @SubscribeEvent
   public static void onLivingDrops(LivingDropsEvent event) {
      if (!(event.getEntity() instanceof Animal animal)
         || !animal.getPersistentData().getBoolean(METEOR_COOKED_DROPS_TAG)) {
         return;
      }
      // The flag is removed before the drops are changed, so the entity data does not keep it
      // afterwards.
      animal.getPersistentData().remove(METEOR_COOKED_DROPS_TAG);
      for (ItemEntity drop : event.getDrops()) {
         // Drops with no cooked form come back as an empty stack and are left unchanged.
         ItemStack cookedStack = cookMeteorDrop(drop.getItem());
         if (!cookedStack.isEmpty()) {
            drop.setItem(cookedStack);
         }
      }
   }

   /**
    * Returns a uniform delay in [MIN_DELAY_TICKS, MAX_DELAY_TICKS] inclusive.
    */
   private static int randomMeteorDelay(RandomSource random) {
      int minimum = MeteoriteConfig.MIN_DELAY_TICKS.get();
      // A maximum set below the minimum is raised to it, so min 1000 and max 500 always give 1000
      // instead of passing a negative bound to nextInt.
      int maximum = Math.max(minimum, MeteoriteConfig.MAX_DELAY_TICKS.get());
      return minimum + random.nextInt(maximum - minimum + 1);
   }

   /**
    * Queues one meteor at a random desert site near players with no feedback; returns whether the
    * search was queued, not whether a meteor landed.
    */
   public static boolean forceMeteor(ServerLevel level) {
      return forceMeteor(level, false, ignored -> {});
   }

   /**
    * The feedback consumer receives failure messages once the queued search finishes; success is
    * only reported by the server-wide broadcasts.
    */
   public static boolean forceMeteor(ServerLevel level, boolean shower, Consumer<Component> feedback) {
      return queueMeteorSearch(
         level,
         shower ? randomShowerCount(level.random) : 1,
         null,
         false,
         feedback
      );
   }

   /**
    * Queues one meteor at a given position with no feedback.
    */
   public static boolean forceMeteorAt(ServerLevel level, BlockPos impact) {
      return forceMeteorAt(level, impact, ignored -> {});
   }

   /**
    * Aims one meteor at an exact position; returns false at once if the column's biome is not a
    * desert or the position lies outside the world border.
    */
   public static boolean forceMeteorAt(
      ServerLevel level,
      BlockPos impact,
      Consumer<Component> feedback
   ) {
      if (!isDesert(noiseBiomeAt(level, impact.getX(), impact.getZ()))
         || !level.getWorldBorder().isWithinBounds(impact)) {
         return false;
      }
      // The position is made immutable because the search keeps it across ticks and a mutable
      // position could change under it.
      return queueMeteorSearch(level, 1, impact.immutable(), false, feedback);
   }

   /**
    * Shower size is drawn inclusively between the configured bounds; the minimum is forced to at
    * least two so a shower never has a single meteor.
    */
   private static int randomShowerCount(RandomSource random) {
      int minimum = Math.max(2, MeteoriteConfig.SHOWER_MIN_COUNT.get());
      int maximum = Math.max(minimum, MeteoriteConfig.SHOWER_MAX_COUNT.get());
      return minimum + random.nextInt(maximum - minimum + 1);
   }

   /**
    * Installs a new search for the level; the search itself runs later in tickSiteSearch, one step
    * per tick.
    */
   private static boolean queueMeteorSearch(
      ServerLevel level,
      int count,
      BlockPos exactSite,
      boolean natural,
      Consumer<Component> feedback
   ) {
      // State is created on first use and stays in the map until cancelLevel or server stop
      // removes it.
      MeteorState state = LEVEL_STATES.computeIfAbsent(level, ignored -> new MeteorState());
      // Refuses while another search or any flight is under way. A random search also needs
      // players to anchor candidates; an exact site does not.
      if (state.pending != null || !state.active.isEmpty()
         || exactSite == null && level.players().isEmpty()) {
         return false;
      }
      state.pending = new MeteorSearch(count, exactSite, natural, feedback);
      return true;
   }

   /**
    * Advances one search by one step. It first resolves the site being prepared, then checks
    * whether the search is done, and every fifth tick draws a new candidate and tickets its
    * chunks.
    */
   private static void tickSiteSearch(ServerLevel level, MeteorState state) {
      MeteorSearch search = state.pending;
      if (search == null) {
         return;
      }
      // Natural searches stop when the config is turned off, or when the progression check fails;
      // that check runs only every 40 ticks to limit how often it is called.
      if (search.natural && (!ServerConfig.NATURAL_METEORS.get() ||
         level.getGameTime() % 40L == 0L && !MeteoriteProgression.canTrigger(level.getServer()))) {
         releaseSearch(level, search);
         state.pending = null;
         return;
      }

      // At most one candidate is prepared at a time; until its chunks load, the method returns
      // before drawing another.
      if (search.preparing != null) {
         PreparedSite preparing = search.preparing;
         // Chunks that never load within the timeout are abandoned so the search can move on to a
         // new candidate.
         if (level.getGameTime() - preparing.startedAt > SITE_PREPARATION_TIMEOUT) {
            releaseSite(level, preparing);
            search.preparing = null;
            return;
         }
         if (!allChunksReady(level, preparing)) {
            return;
         }

         // The site test runs at the candidate's x and z; the exact-site flag skips the player and
         // spawn distance checks.
         BlockPos impact = findMeteorSite(
            level,
            preparing.center.getX(),
            preparing.center.getZ(),
            search.exactSite != null
         );
         // Sites closer than 96 blocks (distSqr under 9216) to an accepted one are rejected so
         // shower craters do not overlap.
         if (impact == null || search.sites.stream().anyMatch(site ->
            site.center.distSqr(impact) < 96 * 96)) {
            releaseSite(level, preparing);
         } else {
            // The accepted site keeps its chunk tickets; its center becomes the air block above
            // the surface, which the meteor targets. The x and z are unchanged, so the ticketed
            // chunks still cover it.
            preparing.center = impact;
            search.sites.add(preparing);
         }
         search.preparing = null;
      }

      // The search ends once it has enough sites or hits an attempt cap. An exact-site search ends
      // after its single candidate has been tried, whether or not it passed.
      if (search.sites.size() >= search.count || search.attempts >= CANDIDATE_ATTEMPTS
         || search.preparedAttempts >= MAX_PREPARED_CANDIDATES
         || search.exactSite != null && search.attempts > 0) {
         finishSearch(level, state, search);
         return;
      }
      // Draws at most one candidate every five ticks, so 96 attempts span at least 480 ticks.
      if (level.getGameTime() % 5L != 0L) {
         return;
      }

      // An exact-site search reuses its fixed position; otherwise a random point is drawn around a
      // random player.
      BlockPos candidate = search.exactSite;
      if (candidate == null) {
         List<ServerPlayer> players = level.players();
         if (players.isEmpty()) {
            finishSearch(level, state, search);
            return;
         }
         ServerPlayer anchor = players.get(level.random.nextInt(players.size()));
         // Angle and distance are uniform, so a candidate lies on a ring 64 to 1536 blocks from
         // the chosen player; the y of 64 is only a placeholder for the border and biome checks.
         double angle = level.random.nextDouble() * Mth.TWO_PI;
         int distance = MIN_SEARCH_DISTANCE
            + level.random.nextInt(MAX_SEARCH_DISTANCE - MIN_SEARCH_DISTANCE + 1);
         candidate = new BlockPos(
            Mth.floor(anchor.getX() + Math.cos(angle) * distance),
            64,
            Mth.floor(anchor.getZ() + Math.sin(angle) * distance)
         );
      }
      // Every drawn candidate counts toward CANDIDATE_ATTEMPTS, even one rejected by the next
      // check.
      search.attempts++;

      // The biome is computed from noise at the column, so a candidate in an unloaded area can be
      // ruled out without loading it.
      if (!level.getWorldBorder().isWithinBounds(candidate)
         || !isDesert(noiseBiomeAt(level, candidate.getX(), candidate.getZ()))) {
         return;
      }

      PreparedSite preparing = new PreparedSite(candidate, level.getGameTime());
      // Only candidates that reach chunk preparation count toward MAX_PREPARED_CANDIDATES.
      search.preparedAttempts++;
      search.preparing = preparing;
      // Tickets at level 0 keep the chunks loaded until releaseSite removes them with the same
      // UUID; allChunksReady then waits for them.
      for (ChunkPos chunk : preparing.chunks) {
         level.getChunkSource().addRegionTicket(
            METEOR_TICKET,
            chunk,
            0,
            preparing.ticket
         );
      }
   }

   /**
    * Turns the collected sites into falling meteors, or reports failure and frees every held
    * ticket.
    */
   private static void finishSearch(ServerLevel level, MeteorState state, MeteorSearch search) {
      state.pending = null;
      // Fails when no site was found, when a forced shower found fewer than two sites, or when a
      // natural event is no longer allowed by the progression.
      if (search.sites.isEmpty() || (!search.natural && search.count > 1 && search.sites.size() < 2)
         || search.natural && !MeteoriteProgression.canTrigger(level.getServer())) {
         releaseSearch(level, search);
         search.feedback.accept(
            Component.literal(
               "Não encontrei desertos com espaço seguro suficiente para esse evento."
            )
         );
         // A failed natural event retries after the fixed delay instead of a full random interval.
         if (search.natural) {
            MeteoriteProgressData.get(level.getServer())
               .setNextMeteorTick(level.getGameTime() + RETRY_DELAY_TICKS);
         }
         return;
      }

      // summonMeteorFall frees a site's tickets itself if the meteor cannot be placed, so failed
      // sites leave no tickets behind.
      for (PreparedSite site : search.sites) {
         summonMeteorFall(level, site, level.random, state);
      }
      // A forced shower needs at least two meteors actually in flight; if fewer spawned, all are
      // discarded and their tickets freed so no lone meteor lands.
      if (!search.natural && search.count > 1 && state.active.size() < 2) {
         state.active.values().forEach(active -> {
            active.meteor().discard();
            releaseSite(level, active.site());
         });
         state.active.clear();
         search.feedback.accept(
            Component.literal(
               "A chuva foi cancelada porque menos de dois meteoros puderam surgir."
            )
         );
         return;
      }
      // Sites were found but no entity could be spawned, for example because the spawn block was
      // not air or the entity was refused.
      if (state.active.isEmpty()) {
         search.feedback.accept(
            Component.literal("A queda foi cancelada pelo mundo ou por outro mod.")
         );
         if (search.natural) {
            MeteoriteProgressData.get(level.getServer())
               .setNextMeteorTick(level.getGameTime() + RETRY_DELAY_TICKS);
         }
         return;
      }
      if (state.active.size() > 1) {
         broadcastEvent(level, "message.celestemod.meteor_shower");
      }
      // Any successful event, forced ones included, pushes the natural timer a full random delay
      // forward.
      MeteoriteProgressData.get(level.getServer())
         .setNextMeteorTick(level.getGameTime() + randomMeteorDelay(level.random));
   }

   /**
    * Frees the tickets of the site being prepared and of every accepted site; the search object is
    * not reused afterwards.
    */
   private static void releaseSearch(ServerLevel level, MeteorSearch search) {
      if (search.preparing != null) {
         releaseSite(level, search.preparing);
      }
      search.sites.forEach(site -> releaseSite(level, site));
   }

   /**
    * Removes the site's region tickets by its own UUID, so tickets held by other sites on the same
    * chunks stay in place.
    */
   private static void releaseSite(ServerLevel level, PreparedSite site) {
      for (ChunkPos chunk : site.chunks) {
         level.getChunkSource().removeRegionTicket(
            METEOR_TICKET,
            chunk,
            0,
            site.ticket
         );
      }
   }

   /**
    * getChunkNow returns null until a chunk is fully loaded, so this holds only when every
    * ticketed chunk is available to read.
    */
   private static boolean allChunksReady(ServerLevel level, PreparedSite site) {
      return site.chunks.stream().allMatch(chunk ->
         level.getChunkSource().getChunkNow(chunk.x, chunk.z) != null
      );
   }

   /**
    * Samples the biome source at quart resolution (block coordinate divided by four) at y 64,
    * without reading a loaded chunk.
    */
   private static Holder<Biome> noiseBiomeAt(ServerLevel level, int x, int z) {
      return level.getUncachedNoiseBiome(
         QuartPos.fromBlock(x),
         QuartPos.fromBlock(64),
         QuartPos.fromBlock(z)
      );
   }

   /**
    * A biome counts as a desert if it is vanilla desert, in either desert tag, named in the config
    * list, or its id path passes isDesertName.
    */
   public static boolean isDesert(Holder<Biome> biome) {
      if (biome.is(Biomes.DESERT) || biome.is(DESERT) || biome.is(ALLOWS_METEORITES)) {
         return true;
      }
      // Biomes without a registry key, such as direct holders, are treated as non-deserts.
      return biome.unwrapKey()
         .map(key -> MeteoriteConfig.DESERT_BIOMES.get()
            .contains(key.location().toString()) || isDesertName(key.location()))
         .orElse(false);
   }

   /**
    * Name check for biomes from other mods; a "badlands" path is always excluded even if it also
    * contains a desert segment.
    */
   static boolean isDesertName(ResourceLocation biome) {
      String path = biome.getPath();
      return !path.contains("badlands") && DESERT_NAME.matcher(path).find();
   }

   /**
    * Checks one column and returns the air block above its top solid surface as the impact point,
    * or null if the column is unsuitable.
    */
   private static BlockPos findMeteorSite(
      ServerLevel level,
      int x,
      int z,
      boolean exactSite
   ) {
      // The heightmap gives the first free block above the surface, so subtracting one gives the
      // top non-leaf motion-blocking block.
      int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
      // Columns within 8 blocks of the floor or 16 of the ceiling are refused to leave room for
      // the crater and the meteor's fall.
      if (surfaceY <= level.getMinBuildHeight() + 8
         || surfaceY >= level.getMaxBuildHeight() - 16) {
         return null;
      }

      BlockPos surface = new BlockPos(x, surfaceY, z);
      // The biome is checked again at the real surface height, because the noise sample used at y
      // 64 may differ there.
      if (!level.getWorldBorder().isWithinBounds(surface)
         || !isDesert(level.getBiome(surface.above()))) {
         return null;
      }
      // The player check uses a strict distance, so a player exactly 48 blocks away does not block
      // the site; the spawn check uses the level's spawn position.
      if (!exactSite && (isNearPlayers(level, surface, MIN_PLAYER_DISTANCE)
         || surface.distSqr(level.getLevelData().getSpawnPos()) < MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE)) {
         return null;
      }

      // The surface block must be solid and not a fluid, and the block above must not be liquid,
      // so meteors never target water.
      BlockState surfaceState = level.getBlockState(surface);
      if (surfaceState.isAir() || !surfaceState.getFluidState().isEmpty()
         || level.getBlockState(surface.above()).liquid()) {
         return null;
      }

      // Any sampled block entity or built-looking block within 28 blocks rules the site out.
      if (hasProtectedPlayerContent(level, surface, PROTECTED_SCAN_RADIUS)) {
         return null;
      }
      return surface.above();
   }

   /**
    * Spawns the visual meteor above and to the side of the site and registers it as an active
    * flight; on failure it releases the site.
    */
   private static void summonMeteorFall(
      ServerLevel level,
      PreparedSite site,
      RandomSource random,
      MeteorState state
   ) {
      BlockPos impact = site.center;
      double entryAngle = random.nextDouble() * Mth.TWO_PI;
      // A quarter of meteors fall straight down; the rest start 12 to 32 blocks sideways at a
      // random angle, giving a slanted path.
      int sideOffset = random.nextFloat() < 0.25F
         ? 0
         : METEOR_MIN_SIDE_OFFSET
            + random.nextInt(METEOR_MAX_SIDE_OFFSET - METEOR_MIN_SIDE_OFFSET + 1);
      // For example, an offset of 20 at an angle of 0 places the spawn 20 blocks in +x from the
      // impact, with z unchanged.
      int spawnX = impact.getX() + Mth.floor(Math.cos(entryAngle) * sideOffset);
      int spawnZ = impact.getZ() + Mth.floor(Math.sin(entryAngle) * sideOffset);
      int spawnY = Math.min(
         level.getMaxBuildHeight() - 2,
         impact.getY() + METEOR_SPAWN_HEIGHT
      );

      BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);
      // A spawn point inside a block would hide the meteor, so the whole site is dropped and its
      // tickets freed.
      if (!level.getBlockState(spawnPos).isAir()) {
         releaseSite(level, site);
         return;
      }

      // The meteor uses the lit ore state so it looks hot while it falls.
      FallingBlockEntity meteor = new VisualMeteor(
         level,
         spawnPos,
         ModBlocks.METEORITE_ORE.get().defaultBlockState().setValue(MeteoriteOreBlock.LIT, true)
      );
      // Drop, gravity and physics are turned off because the falling block must not land, place
      // itself or drop items; tickActiveMeteors sets its position directly.
      meteor.disableDrop();
      meteor.setNoGravity(true);
      meteor.noPhysics = true;
      meteor.setDeltaMovement(Vec3.ZERO);
      // If the level refuses the entity, it is discarded and the site released without an active
      // record.
      if (!level.addFreshEntity(meteor)) {
         meteor.discard();
         releaseSite(level, site);
         return;
      }
      // Flight time is drawn from 55 to 80 ticks inclusive.
      int travelTicks = 55 + random.nextInt(26);
      // The entity UUID keys the record, and the recorded start position is the fixed origin for
      // interpolation.
      state.active.put(
         meteor.getUUID(),
         new ActiveMeteor(meteor, site, meteor.position(), level.getGameTime(), travelTicks)
      );
      broadcastMeteorFallSound(level, spawnPos);
      ParticleEffects.emit(
         level,
         ParticleTypes.FLASH,
         spawnPos.getX() + 0.5,
         spawnPos.getY(),
         spawnPos.getZ() + 0.5,
         1,
         0.0,
         0.0,
         0.0,
         0.0
      );
   }

   /**
    * Moves each in-flight meteor along its path and detonates it on arrival, removing finished
    * entries through the iterator while iterating.
    */
   private static void tickActiveMeteors(ServerLevel level, MeteorState state) {
      Iterator<Map.Entry<UUID, ActiveMeteor>> iterator = state.active.entrySet().iterator();
      while (iterator.hasNext()) {
         ActiveMeteor activeMeteor = iterator.next().getValue();
         FallingBlockEntity meteor = activeMeteor.meteor();

         long age = level.getGameTime() - activeMeteor.spawnTime();
         // A meteor removed by anything else releases its site without an impact.
         if (meteor.isRemoved()) {
            releaseSite(level, activeMeteor.site());
            iterator.remove();
            continue;
         }

         // Squaring the progress makes the fall accelerate: with travelTicks 60 and age 30,
         // progress is 0.5 and the meteor has covered 0.25 of the path.
         double progress = Math.min(1.0D, (double)age / activeMeteor.travelTicks());
         Vec3 target = Vec3.atBottomCenterOf(activeMeteor.site().center);
         // The target is the bottom center of the impact block, so the meteor ends on the surface.
         meteor.setPos(activeMeteor.start().lerp(target, progress * progress));
         meteor.setDeltaMovement(Vec3.ZERO);
         // The entity does not tick, so clients receive its position only through these teleport
         // packets, sent every third tick to limit traffic.
         if (age % 3L == 0L) {
            level.getChunkSource().broadcast(
               meteor,
               new ClientboundTeleportEntityPacket(meteor)
            );
         }

         spawnMeteorTrail(level, meteor);
         // The flight ends once age reaches travelTicks or the timeout, whichever comes first.
         if (age < activeMeteor.travelTicks() && age < METEOR_TIMEOUT_TICKS) {
            continue;
         }

         meteor.discard();
         BlockPos impact = activeMeteor.site().center;
         // Biome and protected content are checked again on arrival, because building or terrain
         // changes during the fall should stop the crater. The meteor still vanishes and its
         // ticket is freed either way.
         if (isDesert(level.getBiome(impact))
            && !hasProtectedPlayerContent(level, impact, PROTECTED_SCAN_RADIUS)) {
            detonateMeteor(level, impact, level.random);
            broadcastEvent(level, "message.celestemod.meteor_impact");
         }
         releaseSite(level, activeMeteor.site());
         iterator.remove();
      }
   }

   /**
    * Builds the green (0x32FF82) italic translatable text used for all meteor broadcasts.
    */
   static Component eventMessage(String translationKey) {
      return Component.translatable(translationKey).withStyle(style -> style
         .withColor(0x32FF82)
         .withItalic(true));
   }

   /**
    * Sends the message to every player on the server, not just those in this level.
    */
   private static void broadcastEvent(ServerLevel level, String translationKey) {
      level.getServer().getPlayerList()
         .broadcastSystemMessage(eventMessage(translationKey), false);
   }

   /**
    * Emits flame, large smoke and a few lava particles just above the meteor each tick to draw its
    * trail.
    */
   private static void spawnMeteorTrail(ServerLevel level, Entity meteor) {
      double x = meteor.getX();
      double y = meteor.getY() + 0.4;
      double z = meteor.getZ();
      ParticleEffects.emit(
         level,
         ParticleTypes.FLAME,
         x,
         y,
         z,
         12,
         0.35,
         0.35,
         0.35,
         0.03
      );
      ParticleEffects.emit(
         level,
         ParticleTypes.LARGE_SMOKE,
         x,
         y,
         z,
         10,
         0.55,
         0.55,
         0.55,
         0.02
      );
      ParticleEffects.emit(
         level,
         ParticleTypes.LAVA,
         x,
         y,
         z,
         3,
         0.2,
         0.2,
         0.2,
         0.02
      );
   }

   /**
    * Plays the fall sound to each nearby player on their own client, at a volume that falls off
    * linearly with distance.
    */
   private static void broadcastMeteorFallSound(ServerLevel level, BlockPos source) {
      double x = source.getX() + 0.5D;
      double y = source.getY() + 0.5D;
      double z = source.getZ() + 0.5D;
      double radiusSqr = METEOR_FALL_SOUND_RADIUS * METEOR_FALL_SOUND_RADIUS;

      for (ServerPlayer player : level.players()) {
         double distanceSqr = player.distanceToSqr(x, y, z);
         // Players 2048 blocks away or more hear nothing.
         if (distanceSqr >= radiusSqr) {
            continue;
         }

         double distance = Math.sqrt(distanceSqr);
         // For example, at 1024 blocks the volume is 0.85 × 0.5 = 0.425.
         float volume = (float) (METEOR_FALL_SOUND_MAX_VOLUME
            * (1.0D - distance / METEOR_FALL_SOUND_RADIUS));
         // Volumes at or below 0.01, beyond about 2024 blocks, are skipped.
         if (volume > 0.01F) {
            player.playNotifySound(
               SoundEvents.FIRECHARGE_USE,
               SoundSource.HOSTILE,
               volume,
               0.45F
            );
         }
      }
   }

   /**
    * Runs the impact in order: mob damage, a blast that breaks no blocks, sound and particles,
    * crater carving, then recording the site.
    */
   private static void detonateMeteor(ServerLevel level, BlockPos impact, RandomSource random) {
      double x = impact.getX() + 0.5;
      double y = impact.getY() + 0.5;
      double z = impact.getZ() + 0.5;

      // Mobs are damaged before the explosion and crater so they are found at their positions at
      // the moment of impact.
      damageNearbyMobs(level, impact);

      // Power 4.5 with ExplosionInteraction.NONE and no fire gives the blast's entity effects
      // without block damage; the crater code changes the terrain instead.
      level.explode(
         null,
         x,
         y,
         z,
         4.5F,
         false,
         Level.ExplosionInteraction.NONE
      );
      level.playSound(
         null,
         impact,
         SoundEvents.LIGHTNING_BOLT_THUNDER,
         SoundSource.WEATHER,
         4.0F,
         1.6F
      );
      ParticleEffects.emit(
         level,
         ParticleTypes.EXPLOSION_EMITTER,
         x,
         y,
         z,
         2,
         0.0,
         0.0,
         0.0,
         0.0
      );
      ParticleEffects.emit(
         level,
         ParticleTypes.LAVA,
         x,
         y,
         z,
         80,
         2.5,
         1.5,
         2.5,
         0.25
      );
      createMeteorImpact(level, impact, random);
      // The landing is saved per level with the game time so the site can be found later.
      MeteoriteSiteData.get(level).record(impact, level.getGameTime());
   }

   /**
    * Burns, knocks back and hurts living mobs within 18 blocks of the impact; damage and knockback
    * grow as the mob gets closer.
    */
   private static void damageNearbyMobs(ServerLevel level, BlockPos impact) {
      double centerX = impact.getX() + 0.5;
      double centerY = impact.getY() + 0.5;
      double centerZ = impact.getZ() + 0.5;
      // The box is a cube, so its corners reach past 18 blocks; the closeness test below skips
      // mobs in those corners.
      AABB damageArea = new AABB(impact).inflate(METEOR_DAMAGE_RADIUS);

      // Only Mob instances are selected, so players and non-mob entities are never hit here.
      for (Entity entity : level.getEntities(
         (Entity) null,
         damageArea,
         candidate -> candidate instanceof Mob && candidate.isAlive()
      )) {
         if (!(entity instanceof LivingEntity living)) {
            continue;
         }

         double distance = Math.sqrt(living.distanceToSqr(centerX, centerY, centerZ));
         // Closeness is 1 at the center and 0 at 18 blocks; for example, at 9 blocks it is 0.5.
         double closeness = 1.0D - Mth.clamp(distance / METEOR_DAMAGE_RADIUS, 0.0D, 1.0D);
         if (closeness <= 0.0D) {
            continue;
         }

         // Animals are flagged so onLivingDrops cooks their meat if this hit kills them.
         if (living instanceof Animal animal) {
            animal.getPersistentData().putBoolean(METEOR_COOKED_DROPS_TAG, true);
         }
         living.igniteForTicks(100);
         // The direction runs from the mob to the impact, which pushes the mob away from it; at
         // closeness 0.5 the strength is 2.0.
         living.knockback(1.2D + closeness * 1.6D, centerX - living.getX(), centerZ - living.getZ());
         // Damage is 6 + 18 × closeness, so from 6 at the edge to 24 at the center; at closeness
         // 0.5 it is 15.
         living.hurt(level.damageSources().inFire(), (float) (6.0D + closeness * 18.0D));
      }
   }

   /**
    * Returns a cooked stack with the same count, or an empty stack when the item has no cooked
    * form here.
    */
   private static ItemStack cookMeteorDrop(ItemStack stack) {
      if (stack.isEmpty()) {
         return ItemStack.EMPTY;
      }
      Item cookedItem = cookedMeatFor(stack.getItem());
      if (cookedItem == null) {
         return ItemStack.EMPTY;
      }
      return new ItemStack(cookedItem, stack.getCount());
   }

   /**
    * Maps seven raw meats and fish to their cooked items; anything else gives null.
    */
   private static Item cookedMeatFor(Item item) {
      if (item == Items.BEEF) {
         return Items.COOKED_BEEF;
      }
      if (item == Items.PORKCHOP) {
         return Items.COOKED_PORKCHOP;
      }
      if (item == Items.CHICKEN) {
         return Items.COOKED_CHICKEN;
      }
      if (item == Items.MUTTON) {
         return Items.COOKED_MUTTON;
      }
      if (item == Items.RABBIT) {
         return Items.COOKED_RABBIT;
      }
      if (item == Items.COD) {
         return Items.COOKED_COD;
      }
      if (item == Items.SALMON) {
         return Items.COOKED_SALMON;
      }
      return null;
   }

   /**
    * True if any player in the level is strictly closer than the distance to the center of the
    * position.
    */
   private static boolean isNearPlayers(ServerLevel level, BlockPos pos, int distance) {
      double maxDistanceSqr = (double)distance * distance;
      for (ServerPlayer player : level.players()) {
         if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) < maxDistanceSqr) {
            return true;
         }
      }
      return false;
   }

   /**
    * Samples a sparse grid for built content: every fourth column across a square of radius 28,
    * giving 15 × 15 = 225 columns, each read 17 blocks around its own surface height.
    */
   private static boolean hasProtectedPlayerContent(ServerLevel level, BlockPos center, int radius) {
      BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
      // The step of 4 can miss a one-block-wide structure placed between sample columns.
      for (int x = center.getX() - radius; x <= center.getX() + radius; x += 4) {
         for (int z = center.getZ() - radius; z <= center.getZ() + radius; z += 4) {
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            // Each column is scanned from 8 below to 8 above its own surface, so buried and raised
            // builds near the surface are both seen.
            for (int y = surfaceY - 8; y <= surfaceY + 8; y++) {
               mutable.set(x, y, z);
               BlockState state = level.getBlockState(mutable);
               // A block that has a block entity, such as a chest, counts at once, as does
               // anything whose name looks player-built.
               if (state.hasBlockEntity()
                  || level.getBlockEntity(mutable) != null
                  || looksPlayerPlaced(state)) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Guesses whether a block was placed by a player from its registry path; common natural blocks
    * in these tags are exempt first, so sand and stone never match.
    */
   private static boolean looksPlayerPlaced(BlockState state) {
      if (state.isAir() || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
         || state.is(BlockTags.DIRT) || state.is(BlockTags.SAND)
         || state.is(BlockTags.BASE_STONE_OVERWORLD)) {
         return false;
      }

      // Substring matching also catches variants, such as any block whose path contains "wall" or
      // "glass".
      ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
      String path = key.getPath();
      for (String marker : PLAYER_BLOCK_MARKERS) {
         if (path.contains(marker)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Carves an irregular meteorite crater: a noisy, sheared ellipsoid whose outer shell becomes
    * lit ore and whose core is mostly emptied, followed by surface ejecta, magma, scorching and
    * fire.
    */
   private static void createMeteorImpact(ServerLevel level, BlockPos impact, RandomSource random) {
      // Horizontal radius is 8 to 11 and vertical radius 4 or 5.
      int radius = 8 + random.nextInt(4);
      int verticalRadius = 4 + random.nextInt(2);
      MeteorShape shape = MeteorShape.create(random, radius, verticalRadius);
      // The ellipsoid sits 2 or 3 blocks below the impact, shifted sideways by the shape's offset
      // of -1 to 1.
      BlockPos center = impact.below(2 + random.nextInt(2))
         .offset(shape.centerOffsetX(), 0, shape.centerOffsetZ());
      BlockState meteorite = ModBlocks.METEORITE_ORE.get().defaultBlockState()
         .setValue(MeteoriteOreBlock.LIT, true);
      BlockState air = Blocks.AIR.defaultBlockState();
      // The scan box covers the largest scaled radius plus 4 blocks of margin and the widest shear
      // drift; for example, radius 10, scale 1.5 and shear 0.2 with vertical radius 5 give ceil(14
      // × 1.5 + 0.2 × 5) = 22.
      int horizontalRange = Mth.ceil((radius + 4) * Math.max(shape.xScale(), shape.zScale())
         + Math.max(Math.abs(shape.shearX()), Math.abs(shape.shearZ())) * verticalRadius);
      // Vertical range is the scaled vertical radius plus 2; for vertical radius 5 and scale 1.0
      // this is 7.
      int verticalRange = Mth.ceil(verticalRadius * shape.verticalScale()) + 2;
      BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

      for (int dx = -horizontalRange; dx <= horizontalRange; dx++) {
         for (int dz = -horizontalRange; dz <= horizontalRange; dz++) {
            for (int dy = -verticalRange; dy <= verticalRange; dy++) {
               // Shear shifts each layer sideways in proportion to dy, tilting the ellipsoid, and
               // dividing by the scale stretches it along one axis.
               double shiftedX = (dx + dy * shape.shearX()) / shape.xScale();
               double shiftedZ = (dz + dy * shape.shearZ()) / shape.zScale();
               double horizontalSqr = shiftedX * shiftedX + shiftedZ * shiftedZ;
               double angle = Math.atan2(shiftedZ, shiftedX);
               // A sine over the angle with 3 to 6 lobes changes the edge by up to ±11%, giving a
               // lumpy outline.
               double edgeWave = Math.sin(angle * shape.lobes() + shape.phase()) * 0.11D;
               // Edge noise uses y = 0, so every layer of a column shares the same outline bump of
               // up to ±22%.
               double edgeNoise = shapeNoise(dx, 0, dz, shape.seed()) * 0.22D;
               // The combined factor is clamped to 0.62–1.34, so with radius 10 the edge stays
               // between 6.2 and 13.4 blocks.
               double allowedRadius = radius * clamp(1.0D + edgeWave + edgeNoise, 0.62D, 1.34D);
               // Vertical noise varies per block, and XOR with a constant gives a noise sequence
               // separate from the edge noise.
               double verticalNoise = 1.0D + shapeNoise(dx, dy, dz, shape.seed() ^ 0x5DEECE66DL) * 0.16D;
               double allowedVertical = verticalRadius * shape.verticalScale()
                  * clamp(verticalNoise, 0.75D, 1.25D);
               // A value of 1 lies on the ellipsoid surface; the 1.05 cutoff lets the shell reach
               // a little past it.
               double normalized = horizontalSqr / (allowedRadius * allowedRadius)
                  + dy * dy / (allowedVertical * allowedVertical);
               if (normalized > 1.05D) {
                  continue;
               }

               mutable.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
               // Protected, unbreakable and near-build-limit blocks are never touched, whichever
               // branch follows.
               if (!canMeteorReplace(level, mutable)) {
                  continue;
               }
               BlockState currentState = level.getBlockState(mutable);

               // The core is emptied where the block lies above airFloor − 2 and either inside the
               // inner-air radius or at normalized < 0.55, and the shape's air chance (68–95%)
               // succeeds.
               double innerAirLimit = allowedRadius * shape.innerAirScale();
               boolean craterAir =
                  dy > shape.airFloor() - 2
                     && (horizontalSqr < innerAirLimit * innerAirLimit || normalized < 0.55D)
                     && random.nextFloat() < shape.airChance();
               // Scattered voids above the center layer give the mass some cracks.
               boolean fracturedVoid =
                  dy > -1 && normalized < 0.72D && random.nextFloat() < shape.voidChance();
               // Blocks that get no air roll in the core are left as they were; only the outer
               // shell, and solid blocks that are not already ore, become meteorite.
               if (craterAir || fracturedVoid) {
                  level.setBlock(
                     mutable,
                     air,
                     Block.UPDATE_ALL
                  );
               } else if ((normalized < 0.55D && dy > shape.airFloor() - 2)
                  || !canPlaceMeteoriteMass(level, mutable, currentState)) {
                  continue;
               } else {
                  level.setBlock(
                     mutable,
                     meteorite,
                     Block.UPDATE_ALL
                  );
               }
            }
         }
      }

      // The steps after carving read the heightmap again, so they work on the new terrain.
      scatterSurfaceMeteorite(level, impact, radius, random, meteorite, shape);
      scatterMagmaPatches(level, impact, radius, random, shape);
      scorchImpactArea(level, impact, random);
      placeFirePatches(level, impact, METEOR_HEAT_RADIUS, random);
      ParticleEffects.emit(
         level,
         ParticleTypes.LARGE_SMOKE,
         impact.getX() + 0.5,
         impact.getY() + 1.0,
         impact.getZ() + 0.5,
         120,
         radius * 0.45,
         1.8,
         radius * 0.45,
         0.03
      );
   }

   /**
    * Scatters single ore blocks on the top surface over a noisy ellipse wider than the crater,
    * stretched by the shape's ejecta factors.
    */
   private static void scatterSurfaceMeteorite(
      ServerLevel level,
      BlockPos impact,
      int radius,
      RandomSource random,
      BlockState meteorite,
      MeteorShape shape
   ) {
      BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
      // Twice radius squared tries; with radius 9 that is 162, of which at most about 45% place a
      // block.
      int attempts = radius * radius * 2;

      for (int i = 0; i < attempts; i++) {
         // The offset range is about ±1.5 radius; for radius 9, nextInt(28) − 13 gives −13 to 14.
         int dx = random.nextInt(radius * 3 + 1) - radius * 3 / 2;
         int dz = random.nextInt(radius * 3 + 1) - radius * 3 / 2;
         double shiftedX = dx / (shape.xScale() * shape.ejectaStretchX());
         double shiftedZ = dz / (shape.zScale() * shape.ejectaStretchZ());
         // The limit is radius² × (1.35 ± 0.4), so the ejecta edge varies between about 0.95 and
         // 1.32 radii in scaled units.
         double noisyLimit = radius * radius
            * (1.35D + shapeNoise(dx, 0, dz, shape.seed() ^ 0x9E3779B97F4A7C15L) * 0.4D);
         if (shiftedX * shiftedX + shiftedZ * shiftedZ > noisyLimit) {
            continue;
         }
         if (random.nextFloat() > 0.45F) {
            continue;
         }

         int x = impact.getX() + dx;
         int z = impact.getZ() + dz;
         // Ore replaces the top solid block of the column, not the air above it.
         int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
         mutable.set(x, y, z);

         BlockState currentState = level.getBlockState(mutable);
         if (canMeteorReplace(level, mutable)
            && canPlaceMeteoriteMass(level, mutable, currentState)) {
            level.setBlock(
               mutable,
               meteorite,
               Block.UPDATE_ALL
            );
         }
      }
   }

   /**
    * Replaces scattered top-surface blocks with magma within a noisy ellipse slightly smaller than
    * the ejecta field.
    */
   private static void scatterMagmaPatches(
      ServerLevel level,
      BlockPos impact,
      int radius,
      RandomSource random,
      MeteorShape shape
   ) {
      BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
      BlockState magma = Blocks.MAGMA_BLOCK.defaultBlockState();
      // Range is 1.25 radius rounded up, at least 6; tries run from radius to twice radius
      // inclusive.
      int range = Math.max(6, Mth.ceil(radius * 1.25D));
      int attempts = radius + random.nextInt(radius + 1);

      for (int i = 0; i < attempts; i++) {
         int dx = random.nextInt(range * 2 + 1) - range;
         int dz = random.nextInt(range * 2 + 1) - range;
         double shiftedX = dx / (shape.xScale() * 1.15D);
         double shiftedZ = dz / (shape.zScale() * 1.15D);
         // The limit factor is 0.85 ± 0.28 of radius², using its own seed mix and y = 1 so it
         // differs from the ejecta noise.
         double noisyLimit = radius * radius
            * (0.85D + shapeNoise(dx, 1, dz, shape.seed() ^ 0xC2B2AE3D27D4EB4FL) * 0.28D);
         if (shiftedX * shiftedX + shiftedZ * shiftedZ > noisyLimit) {
            continue;
         }

         int x = impact.getX() + dx;
         int z = impact.getZ() + dz;
         int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
         mutable.set(x, y, z);

         BlockState currentState = level.getBlockState(mutable);
         // Hot ore and existing magma are skipped, so magma never covers fresh meteorite.
         if (canPlaceMagmaPatch(level, mutable, currentState)) {
            level.setBlock(
               mutable,
               magma,
               Block.UPDATE_ALL
            );
         }
      }
   }

   /**
    * Turns surface blocks in a 30-block disk into scorched forms and may set fire above them, with
    * both chances higher near the center.
    */
   private static void scorchImpactArea(ServerLevel level, BlockPos impact, RandomSource random) {
      BlockPos.MutableBlockPos surface = new BlockPos.MutableBlockPos();
      // One seed per impact makes the heat noise a fixed pattern over the disk.
      long heatSeed = random.nextLong();

      for (int dx = -METEOR_HEAT_RADIUS; dx <= METEOR_HEAT_RADIUS; dx++) {
         for (int dz = -METEOR_HEAT_RADIUS; dz <= METEOR_HEAT_RADIUS; dz++) {
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > METEOR_HEAT_RADIUS) {
               continue;
            }

            // Closeness is 1 at the center and 0 at 30 blocks.
            double closeness = 1.0D - distance / METEOR_HEAT_RADIUS;
            double heatNoise = shapeNoise(dx, 0, dz, heatSeed) * 0.18D;
            // The chance is 0.22 + 0.68 × closeness ± 0.18 noise, clamped to 0.08–0.96; at the
            // center it is capped at 0.96 and at 15 blocks it is about 0.56 before noise.
            double transformChance = clamp(0.22D + closeness * 0.68D + heatNoise, 0.08D, 0.96D);
            if (random.nextDouble() > transformChance) {
               continue;
            }

            int x = impact.getX() + dx;
            int z = impact.getZ() + dz;
            // Works on the top solid block of each column, after the crater has been carved.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            surface.set(x, y, z);
            if (!level.getWorldBorder().isWithinBounds(surface)) {
               continue;
            }

            BlockState state = level.getBlockState(surface);
            BlockState scorchedState = scorchedStateFor(state);
            // Sand becomes glass only when the extra SAND_GLASS_CHANCE roll also passes; ice and
            // dirt change without it.
            if (scorchedState != null && canScorchBlock(level, surface, state)
               && (!scorchedState.is(Blocks.GLASS)
                  || random.nextDouble() < MeteoriteConfig.SAND_GLASS_CHANCE.get())) {
               level.setBlock(surface, scorchedState, Block.UPDATE_ALL);
            }

            // Fire is tried only for columns that passed the transform roll, at 0.18 + 0.42 ×
            // closeness; for example, 0.6 at the center.
            if (random.nextDouble() < 0.18D + closeness * 0.42D) {
               BlockPos firePos = surface.above();
               if (level.getBlockState(firePos).isAir()
                  && BaseFireBlock.canBePlacedAt(level, firePos, Direction.UP)) {
                  level.setBlock(
                     firePos,
                     BaseFireBlock.getState(level, firePos),
                     Block.UPDATE_ALL
                  );
               }
            }
         }
      }
   }

   /**
    * Returns the scorched form of a block: sand to glass, ice to water, dirt-like blocks to
    * infertile dirt, and null for anything else.
    */
   private static BlockState scorchedStateFor(BlockState state) {
      Block block = state.getBlock();
      if (block == Blocks.SAND || block == Blocks.RED_SAND || state.is(BlockTags.SAND)) {
         return Blocks.GLASS.defaultBlockState();
      }
      if (block == Blocks.ICE || block == Blocks.PACKED_ICE || block == Blocks.BLUE_ICE) {
         return Blocks.WATER.defaultBlockState();
      }
      if (block == Blocks.GRASS_BLOCK || block == Blocks.DIRT || block == Blocks.PODZOL
            || block == Blocks.MYCELIUM || block == Blocks.ROOTED_DIRT
            || block == Blocks.FARMLAND || block == Blocks.DIRT_PATH
            || state.is(BlockTags.DIRT)) {
         return ModBlocks.INFERTILE_DIRT.get().defaultBlockState();
      }
      return null;
   }

   /**
    * Allows scorching only for breakable blocks without block entities, excluding bedrock,
    * barriers and portal blocks; unbreakable blocks have a negative destroy speed.
    */
   private static boolean canScorchBlock(ServerLevel level, BlockPos pos, BlockState state) {
      return !state.isAir()
         && !state.hasBlockEntity()
         && state.getDestroySpeed(level, pos) >= 0.0F
         && !state.is(Blocks.BEDROCK)
         && !state.is(Blocks.BARRIER)
         && !state.is(Blocks.END_PORTAL_FRAME)
         && !state.is(Blocks.END_PORTAL)
         && !state.is(Blocks.NETHER_PORTAL);
   }

   /**
    * Deterministic hash noise: the same position and seed always give the same value, in [−1, 1).
    */
   private static double shapeNoise(int x, int y, int z, long seed) {
      long value = seed;
      value ^= x * 7_146_057_691_288_625_177L;
      value ^= y * 2_232_777_461L;
      value ^= z * -7_046_029_254_386_353_131L;
      // Shift-xor and multiply rounds mix the bits so that neighbouring coordinates give unrelated
      // values.
      value ^= value >>> 33;
      value *= -49_064_778_989_728_563L;
      value ^= value >>> 33;
      value *= -4_265_267_296_055_464_877L;
      value ^= value >>> 33;
      // The top 53 bits are divided by 2^53 to give [0, 1), then mapped to [−1, 1).
      return (value >>> 11) / (double)(1L << 53) * 2.0D - 1.0D;
   }

   private static double clamp(double value, double min, double max) {
      return Math.max(min, Math.min(max, value));
   }

   /**
    * Makes radius × 3 random tries within a square around the impact; each places fire in the air
    * block just above the surface where fire can sit.
    */
   private static void placeFirePatches(
      ServerLevel level,
      BlockPos impact,
      int radius,
      RandomSource random
   ) {
      BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

      for (int i = 0; i < radius * 3; i++) {
         int dx = random.nextInt(radius * 2 + 1) - radius;
         int dz = random.nextInt(radius * 2 + 1) - radius;
         int x = impact.getX() + dx;
         int z = impact.getZ() + dz;
         // Without the −1 the heightmap gives the first free block, which is where the fire goes.
         int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
         mutable.set(x, y, z);

         if (level.getBlockState(mutable).isAir()
            && BaseFireBlock.canBePlacedAt(level, mutable, Direction.UP)) {
            level.setBlock(
               mutable,
               BaseFireBlock.getState(level, mutable),
               Block.UPDATE_ALL
            );
         }
      }
   }

   /**
    * Ore may replace only solid, non-fluid, non-leaf, non-log blocks that are not already
    * meteorite ore and pass canMeteorReplace.
    */
   private static boolean canPlaceMeteoriteMass(
      ServerLevel level,
      BlockPos pos,
      BlockState state
   ) {
      if (state.isAir() || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
         || !state.getFluidState().isEmpty()) {
         return false;
      }

      Block block = state.getBlock();
      return block != ModBlocks.METEORITE_ORE.get()
         && block != ModBlocks.DEEPSLATE_METEORITE_ORE.get()
         && canMeteorReplace(level, pos);
   }

   /**
    * Magma may replace only solid, dry, non-leaf, non-log blocks that are not magma or hot
    * meteorite and pass canMeteorReplace.
    */
   private static boolean canPlaceMagmaPatch(ServerLevel level, BlockPos pos, BlockState state) {
      return !state.isAir()
         && !state.is(Blocks.MAGMA_BLOCK)
         && !MeteoriteOreBlock.isHotMeteorite(state)
         && !state.is(BlockTags.LEAVES)
         && !state.is(BlockTags.LOGS)
         && state.getFluidState().isEmpty()
         && canMeteorReplace(level, pos);
   }

   /**
    * Common guard for all crater edits: stays two blocks away from the build limits and never
    * touches block entities, built-looking blocks, unbreakable or portal blocks, or the mod's
    * hellforge and lead anvil.
    */
   private static boolean canMeteorReplace(ServerLevel level, BlockPos pos) {
      if (pos.getY() <= level.getMinBuildHeight() + 2
         || pos.getY() >= level.getMaxBuildHeight() - 2) {
         return false;
      }

      BlockState state = level.getBlockState(pos);
      Block block = state.getBlock();
      return !state.hasBlockEntity()
         && !looksPlayerPlaced(state)
         && !state.is(Blocks.BEDROCK)
         && !state.is(Blocks.BARRIER)
         && !state.is(Blocks.END_PORTAL_FRAME)
         && !state.is(Blocks.END_PORTAL)
         && !state.is(Blocks.NETHER_PORTAL)
         && state.getDestroySpeed(level, pos) >= 0.0F
         && block != ModBlocks.HELLFORGE.get()
         && block != ModBlocks.LEAD_ANVIL.get();
   }

   /**
    * Mutable per-level state: in-flight meteors plus at most one pending search.
    */
   private static final class MeteorState {
      /**
       * Keyed by the meteor entity's UUID; entries are removed when the meteor lands, is removed,
       * or the level is cancelled.
       */
      final Map<UUID, ActiveMeteor> active = new HashMap<>();
      /**
       * Null when no search is running; queueMeteorSearch refuses to start another while it is
       * set.
       */
      MeteorSearch pending;
   }

   /**
    * One queued meteor event, carried across ticks until finishSearch runs.
    */
   private static final class MeteorSearch {
      final int count;
      final BlockPos exactSite;
      final boolean natural;
      final Consumer<Component> feedback;
      /**
       * Accepted sites, each still holding its chunk tickets until its meteor finishes or the
       * search fails.
       */
      final List<PreparedSite> sites = new ArrayList<>();
      /**
       * Every candidate drawn, including ones rejected before preparation.
       */
      int attempts;
      /**
       * Candidates that reached chunk preparation.
       */
      int preparedAttempts;
      /**
       * The candidate whose chunks are loading, or null; the search waits on it before drawing
       * another.
       */
      PreparedSite preparing;

      MeteorSearch(
         int count,
         BlockPos exactSite,
         boolean natural,
         Consumer<Component> feedback
      ) {
         this.count = count;
         this.exactSite = exactSite;
         this.natural = natural;
         this.feedback = feedback;
      }
   }

   /**
    * A candidate area whose chunks are held by region tickets under this site's own UUID.
    */
   private static final class PreparedSite {
      /**
       * A random UUID per site lets releaseSite remove exactly the tickets this site added.
       */
      final UUID ticket = UUID.randomUUID();
      /**
       * Fixed at construction; the chunk list covers the same chunks after center moves to the
       * impact, because x and z stay the same.
       */
      final List<ChunkPos> chunks = new ArrayList<>();
      final long startedAt;
      /**
       * Starts at the candidate point and becomes the impact block once the site is accepted.
       */
      BlockPos center;

      PreparedSite(BlockPos center, long startedAt) {
         this.center = center;
         this.startedAt = startedAt;
         // The shift binds after the subtraction, so the bounds are (x − 40) >> 4 and (x + 40) >>
         // 4. For x = 100 that gives chunks 3 to 8, so 6 × 6 = 36 chunks in all.
         for (int x = center.getX() - PREPARED_CHUNK_RADIUS_BLOCKS >> 4;
              x <= center.getX() + PREPARED_CHUNK_RADIUS_BLOCKS >> 4; x++) {
            for (int z = center.getZ() - PREPARED_CHUNK_RADIUS_BLOCKS >> 4;
                 z <= center.getZ() + PREPARED_CHUNK_RADIUS_BLOCKS >> 4; z++) {
               chunks.add(new ChunkPos(x, z));
            }
         }
      }
   }

   /**
    * Falling-block entity used only for the fall; it never moves itself and is never saved.
    */
   private static final class VisualMeteor extends FallingBlockEntity {
      VisualMeteor(ServerLevel level, BlockPos spawn, BlockState state) {
         super(EntityType.FALLING_BLOCK, level);
         // The block state is given through the same saved-data key that a loaded falling block
         // reads, so the entity renders as lit meteorite ore.
         CompoundTag data = new CompoundTag();
         data.put("BlockState", NbtUtils.writeBlockState(state));
         readAdditionalSaveData(data);
         setPos(Vec3.atBottomCenterOf(spawn));
         setStartPos(spawn);
         // Previous position is set to the spawn point so the first update does not interpolate
         // from the origin.
         xo = getX();
         yo = getY();
         zo = getZ();
      }

      @Override
      public void tick() {
         // Motion is driven by tickActiveMeteors.
      }

      /**
       * Returning false keeps the meteor out of saved chunks, so a reload never restores an entity
       * with no flight record.
       */
      @Override
      public boolean shouldBeSaved() {
         return false;
      }
   }

   /**
    * Random crater parameters for one impact, all drawn together in create.
    */
   private record MeteorShape(
      long seed,
      double xScale,
      double zScale,
      double verticalScale,
      double shearX,
      double shearZ,
      int centerOffsetX,
      int centerOffsetZ,
      int lobes,
      double phase,
      double innerAirScale,
      double airChance,
      int airFloor,
      double voidChance,
      double ejectaStretchX,
      double ejectaStretchZ
   ) {
      /**
       * Draws every shape parameter from the level's random source; the radii are passed in only
       * to size the center offset and to test for tall craters.
       */
      private static MeteorShape create(RandomSource random, int radius, int verticalRadius) {
         // Each axis scale starts at 0.72–1.42, and one random axis gets 0.25–0.53 more, so the
         // crater is always stretched along one axis.
         double xScale = 0.72D + random.nextDouble() * 0.70D;
         double zScale = 0.72D + random.nextDouble() * 0.70D;
         if (random.nextBoolean()) {
            xScale += 0.25D + random.nextDouble() * 0.28D;
         } else {
            zScale += 0.25D + random.nextDouble() * 0.28D;
         }
         double verticalScale = 0.78D + random.nextDouble() * 0.55D;
         double shearX = (random.nextDouble() - 0.5D) * 0.62D;
         double shearZ = (random.nextDouble() - 0.5D) * 0.62D;
         // With radius 8 to 11 the bound is 3 and the subtraction is 1, so each offset is −1, 0 or
         // 1.
         int centerOffsetX = random.nextInt(Math.max(3, radius / 3))
            - Math.max(1, radius / 6);
         int centerOffsetZ = random.nextInt(Math.max(3, radius / 3))
            - Math.max(1, radius / 6);
         // Three to six edge lobes, with the air floor from −1 to 1 and shear up to ±0.31.
         int lobes = 3 + random.nextInt(4);
         double phase = random.nextDouble() * Mth.TWO_PI;
         double innerAirScale = 0.34D + random.nextDouble() * 0.22D;
         double airChance = 0.68D + random.nextDouble() * 0.27D;
         int airFloor = random.nextInt(3) - 1;
         double voidChance = 0.035D + random.nextDouble() * 0.09D;
         double ejectaStretchX = 0.85D + random.nextDouble() * 0.80D;
         double ejectaStretchZ = 0.85D + random.nextDouble() * 0.80D;
         // The tall variant needs a vertical radius above 6, so it applies only to callers that
         // pass a larger radius than createMeteorImpact draws.
         if (verticalRadius > 6 && random.nextBoolean()) {
            verticalScale *= 1.12D;
            voidChance *= 0.75D;
         }
         // The seed is drawn last and feeds shapeNoise for the edge, the vertical noise, the
         // ejecta and the magma patterns.
         return new MeteorShape(
            random.nextLong(),
            xScale,
            zScale,
            verticalScale,
            shearX,
            shearZ,
            centerOffsetX,
            centerOffsetZ,
            lobes,
            phase,
            innerAirScale,
            airChance,
            airFloor,
            voidChance,
            ejectaStretchX,
            ejectaStretchZ
         );
      }
   }

   /**
    * In-flight meteor: the entity, its site, the start position for interpolation, the spawn game
    * time and the drawn flight length.
    */
   private record ActiveMeteor(
      FallingBlockEntity meteor,
      PreparedSite site,
      Vec3 start,
      long spawnTime,
      int travelTicks
   ) {
   }
}
