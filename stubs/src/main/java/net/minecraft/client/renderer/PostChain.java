// Stand-in for Minecraft's PostChain (not served by a registry): only what celestemod uses. Keeps uniforms set, draws nothing.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

public class PostChain {
    private final String name;
    private final Map<String, Float> uniforms = new HashMap<>();

    public PostChain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUniform(String uniformName, float value) {
        uniforms.put(uniformName, value);
    }

    public Float getUniform(String uniformName) {
        return uniforms.get(uniformName);
    }
}
