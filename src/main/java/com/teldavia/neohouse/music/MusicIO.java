package com.teldavia.neohouse.music;

import com.teldavia.neohouse.constants.Sound;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Loads / saves {@link MusicProject} files as pretty-printed JSON.
 */
public final class MusicIO {

    /** Project file extension. */
    public static final String EXTENSION = ".nhm";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private MusicIO() {}

    /**
     * Reads, sanitizes and returns the project stored in a file.
     * @param file Path of {@code .nhm} file
     * @return Project read from the file
     * @throws IOException Occurred during I/O, or the file is not a project's JSON
     */
    public static MusicProject load(Path file) throws IOException {
        String json = Files.readString(file, StandardCharsets.UTF_8);
        // Gson returns null for empty input, hence the fallback to a new project.
        MusicProject project;
        try {
            project = GSON.fromJson(json, MusicProject.class);
        } catch (JsonParseException e) {
            throw new IOException("Malformed music file: " + e.getMessage(), e);
        }
        if (project == null) project = new MusicProject();
        sanitize(project);
        if (project.name == null || project.name.isBlank()) {
            project.name = stripExtension(file.getFileName().toString());
        }
        return project;
    }

    /**
     * Saves given {@code MusicProject} as a {@code .nhm} file.
     * @param file path of file to make
     * @param project Project to save
     * @throws IOException Occurred during I/O
     */
    public static void save(Path file, MusicProject project) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(project), StandardCharsets.UTF_8);
    }

    /** Fills in defaults for anything missing, invalid or null in a loaded file. */
    private static void sanitize(MusicProject p) {
        if (p.tracks == null) p.tracks = new ArrayList<>();
        // gridDivision is fixed before bpm because bpm's default is computed from it.
        if (p.gridDivision <= 0) p.gridDivision = 10;
        if (p.bpm <= 0) p.bpm = 1200.0 / p.gridDivision;
        // Null entries in the JSON arrays are removed so later loops need no null checks.
        p.tracks.removeIf(Objects::isNull);
        for (MusicTrack t : p.tracks) {
            if (t.notes == null) t.notes = new ArrayList<>();
            if (t.sound == null) t.sound = Sound.BLOCK_NOTE_BLOCK_HARP.name();
            if (t.name == null) t.name = "Track";
            t.notes.removeIf(Objects::isNull);
        }
    }

    /**
     * Removes the extension from a file name.
     * @param fileName File name with extension
     * @return File name without extension
     */
    public static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names such as ".nhm" whole instead of returning an empty name.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
