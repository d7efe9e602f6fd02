// Stand-in for Minecraft's Language (not served by a registry): the en_us strings of every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ClasspathResources;

import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    private static Language loadDefault() {
        Map<String, String> strings = new HashMap<>();
        for (String name : ClasspathResources.list("assets/", "/lang/en_us.json")) {
            for (JsonElement element : ClasspathResources.readAllJson(name)) {
                if (element instanceof JsonObject object) {
                    object.entrySet().forEach(e -> {
                        if (e.getValue().isJsonPrimitive()) {
                            // Strings are stored as written and non-primitive values are skipped;
                            // Minecraft's loader rewrites %d and %f format specifiers to %s and
                            // throws on a non-string value.
                            strings.put(e.getKey(), e.getValue().getAsString());
                        }
                    });
                }
            }
        }
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return strings.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return strings.containsKey(key);
            }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
