/*
 * Copies bundled library files from the mod's resources into a scripts folder. The file list comes
 * from an index.txt resource with one relative name per line; init then copies each listed file
 * that does not already exist under scriptsDir.
 */
package com.teldavia.neohouse.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class LibraryManager {
    private static final String RESOURCE_BASE = "/assets/neohouse/library/";

    public static void init(Path scriptsDir) {
        for (String name : listLibraryFiles()) {
            Path dest = scriptsDir.resolve(name);
            // Existing files are left untouched, so user edits survive later runs.
            if (Files.exists(dest)) continue;
            try {
                // Names may contain subfolders, so parent directories are created first.
                Files.createDirectories(dest.getParent());
                try (InputStream in = LibraryManager.class.getResourceAsStream(RESOURCE_BASE + name)) {
                    // A name that is listed in the index but has no matching resource is skipped
                    // silently, and any IOException also just skips that file.
                    if (in != null) Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException ignored) {}
        }
    }

    private static List<String> listLibraryFiles() {
        List<String> names = new ArrayList<>();
        try (InputStream is = LibraryManager.class.getResourceAsStream(RESOURCE_BASE + "index.txt")) {
            // With no index, the list is empty and nothing is copied.
            if (is == null) return names;
            String content = new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
            // Splitting on "\n" and then trimming each line also strips a trailing "\r"; blank
            // lines are dropped.
            for (String line : content.split("\n")) {
                String name = line.trim();
                if (!name.isEmpty()) names.add(name);
            }
        } catch (IOException ignored) {}
        return names;
    }
}
