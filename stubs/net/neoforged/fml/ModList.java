// Stand-in of FML's ModList for the NeoHouse build: finds the mods on the class path by their
// META-INF/neoforge.mods.toml (modId and version of each [[mods]] entry) and scans each mod's classes, in the
// folder or jar that holds its toml, for @EventBusSubscriber classes of that mod id.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern VERSION = Pattern.compile("(?m)^\\s*version\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            Enumeration<URL> tomls = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            for (URL url : Collections.list(tomls)) load(url);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods: " + e, e);
        }
    }

    public static ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    private void load(URL toml) throws IOException, ReflectiveOperationException {
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The toml is split on "[[" and read by regular expressions rather than parsed as TOML, so
        // a version such as ${file.jarVersion} stays as written here, where FML fills it from the
        // jar's manifest.
        for (String section : text.split("\\[\\[")) {
            if (!section.startsWith("mods]]")) continue;
            Matcher id = MOD_ID.matcher(section);
            Matcher version = VERSION.matcher(section);
            if (!id.find()) continue;
            String modId = id.group(1);
            String modVersion = version.find() ? version.group(1) : "0";
            IModInfo info = () -> modVersion;
            mods.put(modId, new ModContainer(info, findSubscribers(toml, modId)));
        }
    }

    private static List<Class<?>> findSubscribers(URL toml, String modId) throws IOException, ReflectiveOperationException {
        String url = toml.toString();
        String rootUrl = url.substring(0, url.length() - "META-INF/neoforge.mods.toml".length());
        List<Class<?>> found = new ArrayList<>();
        FileSystem jar = rootUrl.startsWith("jar:") ? FileSystems.newFileSystem(URI.create(rootUrl), Map.of()) : null;
        try {
            Path root = jar != null ? jar.getPath("/") : Path.of(URI.create(rootUrl));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace('/', '.');
                    // Nested classes, whose names hold "$", are skipped here and are never found,
                    // unlike FML's annotation scan, which also finds annotated nested classes.
                    if (!name.endsWith(".class") || name.contains("$")) continue;
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ModList.class.getClassLoader());
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)) found.add(type);
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return found;
    }
}
