// Stand-in for GeckoLib's GeoModel (not served by a registry): keeps the model's bones and runs the controllers' state handlers; computes no animation.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<ResourceLocation, BakedGeoModel> bakedModels = new HashMap<>();
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        // Gives null here, while GeckoLib's default returns a cutout, no-cull entity render type
        // for the texture.
        return null;
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = bakedModels.computeIfAbsent(location, GeoModel::readModel);
        if (model != currentModel) {
            currentModel = model;
            bones.clear();
            model.topLevelBones().forEach(this::registerBone);
        }
        return model;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        Double tick = animationState.getData(DataTickets.TICK);
        // Without TICK data this falls back to the animatable's own getTick; GeckoLib falls back
        // to an entity's tick count or the render clock.
        double currentTick = tick != null ? tick : animatable.getTick(animatable);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState, currentTick);
        }
        manager.updatedAt(currentTick);
    }

    private void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
        bone.getChildBones().forEach(this::registerBone);
    }

    private static BakedGeoModel readModel(ResourceLocation location) {
        String path = "/assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream stream = GeoModel.class.getResourceAsStream(path)) {
            // A missing file gives an empty model here, whereas GeckoLib throws when it cannot
            // find a model.
            if (stream == null) {
                return new BakedGeoModel(List.of());
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray geometry = root.getAsJsonArray("minecraft:geometry");
            Map<String, JsonObject> boneJson = new LinkedHashMap<>();
            if (geometry != null && !geometry.isEmpty()) {
                JsonArray boneArray = geometry.get(0).getAsJsonObject().getAsJsonArray("bones");
                if (boneArray != null) {
                    for (JsonElement element : boneArray) {
                        JsonObject bone = element.getAsJsonObject();
                        // Only each bone's name and parent are read; GeckoLib also bakes cubes,
                        // pivots and rotations.
                        boneJson.put(bone.get("name").getAsString(), bone);
                    }
                }
            }
            Map<String, GeoBone> built = new LinkedHashMap<>();
            List<GeoBone> topLevel = new ArrayList<>();
            for (String name : boneJson.keySet()) {
                GeoBone bone = buildBone(name, boneJson, built);
                if (bone.getParent() == null && !topLevel.contains(bone)) {
                    topLevel.add(bone);
                }
            }
            return new BakedGeoModel(List.copyOf(topLevel));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static GeoBone buildBone(String name, Map<String, JsonObject> boneJson, Map<String, GeoBone> built) {
        GeoBone existing = built.get(name);
        if (existing != null) {
            return existing;
        }
        JsonObject json = boneJson.get(name);
        String parentName = json.has("parent") ? json.get("parent").getAsString() : null;
        GeoBone parent = parentName != null && boneJson.containsKey(parentName) ? buildBone(parentName, boneJson, built) : null;
        GeoBone bone = new GeoBone(parent, name);
        if (parent != null) {
            parent.getChildBones().add(bone);
        }
        built.put(name, bone);
        return bone;
    }
}
