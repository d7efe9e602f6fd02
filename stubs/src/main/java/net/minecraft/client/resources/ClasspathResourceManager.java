// Not a Minecraft class: the stand-in's client resource manager (what Minecraft.getResourceManager() returns), reading assets/<namespace>/<path> and its .mcmeta from the classpath.
package net.minecraft.client.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;

/**
 * Minecraft's resource manager searches the enabled resource packs, with later packs overriding
 * earlier ones. This one only asks the class loader, which returns the first matching classpath
 * entry.
 */
public final class ClasspathResourceManager implements ResourceManager {
    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        URL url = find(path);
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource(url::openStream, () -> {
            URL meta = find(path + ".mcmeta");
            if (meta == null) {
                return ResourceMetadata.EMPTY;
            }
            try (InputStream in = meta.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                return ResourceMetadata.fromJson(json);
            }
        }));
    }

    private static URL find(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClasspathResourceManager.class.getClassLoader();
        }
        return loader.getResource(path);
    }
}
