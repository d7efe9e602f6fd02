// Stand-in for Minecraft's Material (not served by a registry): the type of ModelBakery.FIRE_0/FIRE_1.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;
    private TextureAtlasSprite sprite;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    public ResourceLocation texture() {
        return texture;
    }

    /**
     * A cached sprite spanning UV 0 to 1, not the atlas lookup Minecraft does.
     */
    public TextureAtlasSprite sprite() {
        if (sprite == null) {
            sprite = new TextureAtlasSprite(atlasLocation, texture, 0.0F, 1.0F, 0.0F, 1.0F);
        }
        return sprite;
    }
}
