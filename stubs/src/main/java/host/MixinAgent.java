// Host stand-in (not served by a registry): the Java agent that applies the mod's mixins, as the mod loader would.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Started with -javaagent. Boots sponge-mixin with the host service, adds the mixin configs that
 * META-INF/neoforge.mods.toml names, and runs every class the game and the mod load through the
 * mixin transformer.
 */
public final class MixinAgent {
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/", "com/google/", "org/junit/", "org/apache/", "host/");

    private static final java.util.Set<String> GENERATED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // Single player: the client and the integrated server share this JVM, so client mixins apply too.
        Field side = MixinServiceAbstract.class.getDeclaredField("sideName");
        side.setAccessible(true);
        side.set(MixinService.getService(), "CLIENT");
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || redefined != null || SKIPPED.stream().anyMatch(className::startsWith)) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                    defineSyntheticClasses(transformer, instrumentation, loader, transformed);
                    return transformed;
                } catch (Throwable failure) {
                    System.err.println("[host] mixin transformation failed for " + name + ": " + failure);
                    throw failure;
                }
            }
        });
    }

    /**
     * A mixin's own nested classes are copied into the target under generated names (Target$Inner$id)
     * that exist in no class path entry; as the mod loader would, serve them from the transformer, here
     * through a small jar added to the class path search.
     */
    private static void defineSyntheticClasses(IMixinTransformer transformer, Instrumentation instrumentation,
                                               ClassLoader loader, byte[] classBytes) {
        if (classBytes == null || loader == null) {
            return;
        }
        org.objectweb.asm.ClassReader reader = new org.objectweb.asm.ClassReader(classBytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        java.util.Map<String, byte[]> generated = new java.util.LinkedHashMap<>();
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset == 0 || reader.readByte(offset - 1) != 7) {
                continue;
            }
            String internal = reader.readUTF8(offset, buffer);
            if (internal == null || !internal.contains("$") || internal.startsWith("[")
                    || loader.getResource(internal + ".class") != null || !GENERATED.add(internal)) {
                continue;
            }
            byte[] synthetic = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), internal.replace('/', '.'));
            if (synthetic != null) {
                generated.put(internal + ".class", synthetic);
            }
        }
        if (generated.isEmpty()) {
            return;
        }
        try {
            java.nio.file.Path jar = java.nio.file.Files.createTempFile("mixin-synthetic", ".jar");
            jar.toFile().deleteOnExit();
            try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(java.nio.file.Files.newOutputStream(jar))) {
                for (var entry : generated.entrySet()) {
                    out.putNextEntry(new java.util.jar.JarEntry(entry.getKey()));
                    out.write(entry.getValue());
                    out.closeEntry();
                }
            }
            instrumentation.appendToSystemClassLoaderSearch(new java.util.jar.JarFile(jar.toFile()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The [[mixins]] config entries of every META-INF/neoforge.mods.toml on the class path. */
    static List<String> mixinConfigs() throws Exception {
        try (InputStream in = MixinAgent.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                return List.of();
            }
            Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Config> mixins = toml.getOrElse("mixins", List.of());
            return mixins.stream().map(entry -> entry.<String>get("config")).toList();
        }
    }
}
