// Stand-in for Minecraft's GameRenderer (not served by a registry): only what celestemod uses. Renders nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private PostChain postEffect;

    public static ShaderInstance getPositionColorShader() {
        // Null here and below; Minecraft returns the loaded shader.
        return null;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return null;
    }

    public static ShaderInstance getRendertypeLightningShader() {
        return null;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public ItemInHandRenderer itemInHandRenderer() {
        return itemInHandRenderer;
    }

    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Fixed; Minecraft derives it from the field-of-view option.
        return 70.0D;
    }

    public PostChain currentEffect() {
        return postEffect;
    }

    public void loadEffect(ResourceLocation resourceLocation) {
        this.postEffect = new PostChain(resourceLocation.toString());
    }

    public void shutdownEffect() {
        this.postEffect = null;
    }
}
