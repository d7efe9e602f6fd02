// Part of the stand-in host (not Minecraft API): finds data/ and assets/ files on the classpath, as the game's resource packs would.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathResources {
    private static volatile List<String> names;

    private ClasspathResources() {
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClasspathResources.class.getClassLoader();
    }

    public static List<String> list(String prefix, String suffix) {
        List<String> out = new ArrayList<>();
        for (String name : allNames()) {
            if (name.startsWith(prefix) && name.endsWith(suffix)) {
                out.add(name);
            }
        }
        return out;
    }

    public static List<JsonElement> readAllJson(String name) {
        List<JsonElement> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader().getResources(name);
            for (URL url : Collections.list(urls)) {
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(reader));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public static void rescan() {
        names = null;
    }

    private static List<String> allNames() {
        List<String> result = names;
        if (result == null) {
            TreeSet<String> found = new TreeSet<>();
            for (String top : List.of("data", "assets")) {
                try {
                    for (URL url : Collections.list(loader().getResources(top))) {
                        scan(url, top, found);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            result = List.copyOf(found);
            names = result;
        }
        return result;
    }

    private static void scan(URL url, String top, TreeSet<String> found) throws IOException {
        if ("file".equals(url.getProtocol())) {
            Path root;
            try {
                root = new File(url.toURI()).toPath();
            } catch (URISyntaxException e) {
                return;
            }
            Path base = root.getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).forEach(p -> found.add(base.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.isDirectory() && entry.getName().startsWith(top + "/")) {
                        found.add(entry.getName());
                    }
                }
            }
        }
    }
}
