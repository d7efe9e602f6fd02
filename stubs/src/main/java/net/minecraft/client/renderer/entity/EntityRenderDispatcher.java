// Stand-in for Minecraft's EntityRenderDispatcher (not served by a registry): the camera and the renderers made from the registered providers.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera camera;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);
    private final EntityModelSet entityModels = new EntityModelSet();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRendererProvider.Context createContext() {
        return new EntityRendererProvider.Context(this, Minecraft.getInstance().getItemRenderer(), entityModels);
    }

    public void createRenderers() {
        EntityRendererProvider.Context context = createContext();
        this.renderers = EntityRenderers.createEntityRenderers(context);
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
    }

    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return renderers;
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof Player) {
            if (playerRenderers.isEmpty()) {
                createRenderers();
            }
            // Always the wide renderer here, whereas Minecraft picks the renderer for the player's
            // skin model and falls back to wide.
            return (EntityRenderer<? super T>) playerRenderers.get(PlayerSkin.Model.WIDE);
        }
        EntityType<?> type = entity.getType();
        EntityRenderer<?> renderer = renderers.get(type);
        // Building a missing renderer on demand from the registered provider and caching it is a
        // stub addition; Minecraft only looks the type up in its map.
        if (renderer == null) {
            EntityRendererProvider<?> provider = EntityRenderers.getProvider(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.create(createContext());
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }
}
