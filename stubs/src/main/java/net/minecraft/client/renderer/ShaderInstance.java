// Stand-in for Minecraft's ShaderInstance (not served by a registry): the type RenderSystem.setShader and GameRenderer's shader getters use; no real shader.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
