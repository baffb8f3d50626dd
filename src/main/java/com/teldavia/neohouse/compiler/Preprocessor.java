/*
 * Expands import statements in script text by splicing in the contents of the referenced files
 * before the text is lexed. Each matched statement is replaced by either one file or every .nh
 * file directly inside a directory, and each inserted file is expanded the same way, recursively.
 * A set of the files on the current import chain detects cycles and names the chain in the error.
 * With no scripts root, the text is returned untouched.
 */
package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.exceptions.CompilingException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Preprocessor {

    /**
     * Matches import "path"; with any whitespace after import and before the semicolon. Group 1 is
     * the quoted path, which cannot contain a double quote. Matches are searched across the whole
     * text.
     */
    private static final Pattern IMPORT_PAT =
            Pattern.compile("import\\s+\"([^\"]+)\"\\s*;");

    /** Folder that relative import paths are resolved against; {@code null} = no imports processed. */
    private final Path scriptsRoot;

    public Preprocessor() {
        this.scriptsRoot = null;
    }

    public Preprocessor(Path scriptsRoot) {
        // Kept absolute, as the import paths are, so relativizing one against it works for a
        // relative root too.
        this.scriptsRoot = scriptsRoot == null ? null : scriptsRoot.toAbsolutePath().normalize();
    }

    public String process(String script) throws CompilingException {
        // Expansion starts with an empty chain. LinkedHashSet keeps insertion order, so the cycle
        // message lists files in the order they were entered.
        return processInternal(script, new LinkedHashSet<>());
    }

    private String processInternal(String script, Set<Path> visiting) throws CompilingException {
        if (scriptsRoot != null) {
            script = resolveImports(script, visiting);
        }
        return script;
    }

    // -------------------------------------------------------------------------
    // Import resolution
    // -------------------------------------------------------------------------

    private String resolveImports(String script, Set<Path> visiting) throws CompilingException {
        Matcher m = IMPORT_PAT.matcher(script);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String pathStr = m.group(1).trim();
            String replacement;
            if (pathStr.endsWith("/*")) {
                replacement = resolveWildcard(pathStr, visiting);
            } else {
                replacement = resolveSingle(pathStr, visiting);
            }
            // quoteReplacement keeps any $ or backslash in the imported source literal; without
            // it, appendReplacement would read them as group references or escapes.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private String resolveSingle(String pathStr, Set<Path> visiting) throws CompilingException {
        // Example: root /scripts and "lib/util.nh" give /scripts/lib/util.nh, after normalize
        // collapses any . or .. segments.
        Path importPath = scriptsRoot.resolve(pathStr).toAbsolutePath().normalize();
        // The checks run in this order: extension, then existence, then cycle. A missing file is
        // therefore reported before a cycle.
        if (!pathStr.endsWith(".nh")) {
            throw new CompilingException(null, "Import path must end with '.nh' or '/*': \"" + pathStr + "\"");
        }
        if (!Files.exists(importPath)) {
            throw new CompilingException(null, "Import not found: \"" + pathStr + "\"");
        }
        // visiting holds only the files on the current chain, so a file imported from two separate
        // branches is expanded each time. Example: with chain [a.nh, b.nh] and b importing "a.nh",
        // the error reads "Circular import: a.nh → b.nh → a.nh".
        if (visiting.contains(importPath)) {
            String chain = visiting.stream()
                    .map(p -> scriptsRoot.relativize(p).toString())
                    .collect(Collectors.joining(" → "));
            throw new CompilingException(null, "Circular import: " + chain + " → " + pathStr);
        }
        String importedSource;
        try {
            importedSource = Files.readString(importPath, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CompilingException(null, "Cannot read import \"" + pathStr + "\": " + e.getMessage());
        }
        // Each child gets its own copy, so sibling imports do not see each other's entries. The
        // child is added before recursing, so an import that leads back to it is caught.
        Set<Path> childVisiting = new LinkedHashSet<>(visiting);
        childVisiting.add(importPath);
        return processInternal(importedSource, childVisiting);
    }

    private String resolveWildcard(String pathStr, Set<Path> visiting) throws CompilingException {
        String dirStr = pathStr.substring(0, pathStr.length() - 1); // strip trailing '*', keep '/'
        Path dir = scriptsRoot.resolve(dirStr).toAbsolutePath().normalize();
        if (!Files.isDirectory(dir)) {
            throw new CompilingException(null, "Wildcard import directory not found: \"" + dirStr + "\"");
        }

        List<Path> files;
        try (Stream<Path> stream = Files.list(dir)) {
            // Only direct entries whose names end in .nh are taken; subdirectories are not
            // searched. They are sorted by path, so the files are spliced in a fixed order.
            files = stream
                    .filter(p -> p.getFileName().toString().endsWith(".nh"))
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new CompilingException(null, "Cannot read directory for wildcard import \"" + pathStr + "\": " + e.getMessage());
        }

        // A directory with no .nh files replaces the import statement with an empty string.
        if (files.isEmpty()) return "";

        List<String> parts = new ArrayList<>();
        for (Path file : files) {
            // Each file is turned back into a root-relative string with forward slashes and sent
            // through resolveSingle, so it gets the same checks and cycle detection as a single
            // import. The results are joined with newlines.
            String rel = scriptsRoot.relativize(file).toString().replace('\\', '/');
            parts.add(resolveSingle(rel, visiting));
        }
        return String.join("\n", parts);
    }
}
