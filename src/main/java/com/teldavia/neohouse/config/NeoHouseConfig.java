/*
 * Holds the client settings in one shared instance and stores them as pretty-printed JSON in
 * neohouse-config.json under the game directory. Each field is paired in the settings list with a
 * JSON key and getter, setter, reader and writer lambdas, so load and save simply walk that list.
 * get() triggers load on its first call. load writes a default file when none exists, and save
 * rewrites the whole file each time. A key missing from the file leaves its field at the declared
 * default.
 */
package com.teldavia.neohouse.config;

import com.teldavia.neohouse.utils.MessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;

public class NeoHouseConfig {
    /**
     * Built in a static initializer without reading disk, so the fields hold their declared
     * defaults until load runs.
     */
    public static final NeoHouseConfig INSTANCE;
    static { INSTANCE = new NeoHouseConfig(); }

    public boolean verboseActions = false;
    public int     clickDelay     = 2;
    public int     actionTimeoutTicks = 200;
    public int     tabWidth       = 4;
    public int     errorBarMaxLines          = 5;
    public boolean showArgumentHints          = true;
    public boolean showArgumentRecommendations = true;
    public boolean autoIndent                  = true;
    public OverrideMode overrideMode = OverrideMode.SKIP_CONST;
    public MultiCallMode multiCallMode       = MultiCallMode.FIX;
    public RecursionMode recursionMode       = RecursionMode.WARN;
    public GlobalCallMode globalCallMode     = GlobalCallMode.ERROR;
    public SyntaxTheme syntaxTheme = SyntaxTheme.VSCODE_DARK;
    public UITheme     uiTheme     = UITheme.DARK_BLUE;
    public UIOpacity   uiOpacity   = UIOpacity.DEFAULT;
    public boolean     showScriptMob = false;
    public String      scriptMobId   = "minecraft:fox";

    /**
     * Set only by get(), so calling load() directly does not stop the next get() from loading
     * again.
     */
    private static boolean loaded = false;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Declarative schema — add a setting here once and it loads and saves itself.
    private final List<Setting<?>> settings = List.of(
            Setting.ofBool("verboseActions",      () -> verboseActions,     v -> verboseActions = v),
            Setting.ofInt("clickDelay",          () -> clickDelay,         v -> clickDelay = v),
            Setting.ofInt("actionTimeoutTicks",  () -> actionTimeoutTicks, v -> actionTimeoutTicks = v),
            Setting.ofInt("tabWidth",            () -> tabWidth,           v -> tabWidth = v),
            Setting.ofInt("errorBarMaxLines",           () -> errorBarMaxLines,          v -> errorBarMaxLines = v),
            Setting.ofBool("showArgumentHints",         () -> showArgumentHints,         v -> showArgumentHints = v),
            Setting.ofBool("showArgumentRecommendations", () -> showArgumentRecommendations, v -> showArgumentRecommendations = v),
            Setting.ofBool("autoIndent",                () -> autoIndent,                v -> autoIndent = v),
            Setting.ofEnum("overrideMode",             () -> overrideMode,               v -> overrideMode = v,   OverrideMode::byId),
            Setting.ofEnum("multiCallMode",           () -> multiCallMode,       v -> multiCallMode = v,   MultiCallMode::byId),
            Setting.ofEnum("recursionMode",           () -> recursionMode,       v -> recursionMode = v,   RecursionMode::byId),
            Setting.ofEnum("globalCallMode",          () -> globalCallMode,      v -> globalCallMode = v,  GlobalCallMode::byId),
            Setting.ofEnum("syntaxTheme",            () -> syntaxTheme,     v -> syntaxTheme = v,     SyntaxTheme::byId),
            Setting.ofEnum("uiTheme",                () -> uiTheme,          v -> uiTheme = v,        UITheme::byId),
            Setting.ofEnum("uiOpacity",             () -> uiOpacity,         v -> uiOpacity = v,      UIOpacity::byId),
            Setting.ofBool("showScriptMob",          () -> showScriptMob,     v -> showScriptMob = v),
            Setting.ofString("scriptMobId",          () -> scriptMobId,      v -> scriptMobId = v)
    );

    private NeoHouseConfig() {}

    public static NeoHouseConfig get() {
        if (!loaded) {
            load();
            loaded = true;
        }
        return INSTANCE;
    }

    /**
     * Resolved on every call, so Minecraft.getInstance() must already return the running client
     * whenever load or save runs.
     */
    private static Path configPath() { return Minecraft.getInstance().gameDirectory.toPath().resolve("neohouse-config.json"); }

    public static void load() {
        Path path = configPath();
        // A missing file is created from the current in-memory values, which are the defaults on
        // first run, and nothing is read.
        if (!Files.exists(path)) { INSTANCE.save(); return; }
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            // Settings apply in list order. If one throws, for example when clickDelay holds
            // "abc", the earlier ones stay applied and the rest keep their current values. A top
            // level that is not a JSON object fails at getAsJsonObject before any setting is read.
            for (Setting<?> s : INSTANCE.settings) s.load(obj);
            // Legacy boolean field: true maps to ALWAYS, false to NEVER.
            if (!obj.has("overrideMode") && obj.has("overrideExisting")) {
                // Checked after the loop so that the legacy key is used only when overrideMode is
                // absent; when both keys exist, overrideMode wins.
                INSTANCE.overrideMode = obj.get("overrideExisting").getAsBoolean() ? OverrideMode.ALWAYS : OverrideMode.NEVER;
            }
        } catch (Exception e) {
            // Catches I/O, parse and type errors alike, and leaves in place any fields that were
            // set before the failure.
            MessageUtils.warningToChat("Config load failed (" + e.getClass().getSimpleName() + "): " + e.getMessage() + ". Using defaults.");
        }
    }

    /**
     * Rewrites the whole file from every setting in list order. A write failure is reported in
     * chat; the change then lasts only in memory.
     */
    public void save() {
        JsonObject obj = new JsonObject();
        // Built from a fresh object, so keys that are not in the list, such as the legacy
        // overrideExisting, are dropped from the file on the next save.
        for (Setting<?> s : settings) s.save(obj);
        try {
            Files.writeString(configPath(), GSON.toJson(obj), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MessageUtils.warningToChat("Config save failed (" + e.getClass().getSimpleName() + "): " + e.getMessage() + ". Changes are lost on restart.");
        }
    }

    // ===== Setting DSL =====

    private static final class Setting<T> {
        /**
         * Names the property in both directions; the reader and writer built by the factories
         * close over this same key.
         */
        private final String key;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private final Function<JsonObject, T> reader;
        private final BiConsumer<JsonObject, T> writer;

        private Setting(String key, Supplier<T> getter, Consumer<T> setter,
                        Function<JsonObject, T> reader, BiConsumer<JsonObject, T> writer) {
            this.key = key; this.getter = getter; this.setter = setter; this.reader = reader; this.writer = writer;
        }

        /**
         * The has check means a reader never sees a missing key, so an absent entry leaves the
         * field untouched instead of failing.
         */
        void load(JsonObject obj) { if (obj.has(key)) setter.accept(reader.apply(obj)); }
        void save(JsonObject obj) { writer.accept(obj, getter.get()); }

        static Setting<Boolean> ofBool(String key, Supplier<Boolean> g, Consumer<Boolean> s) {
            return new Setting<>(key, g, s, o -> o.get(key).getAsBoolean(), (o, v) -> o.addProperty(key, v));
        }
        static Setting<Integer> ofInt(String key, Supplier<Integer> g, Consumer<Integer> s) {
            return new Setting<>(key, g, s, o -> o.get(key).getAsInt(), (o, v) -> o.addProperty(key, v));
        }
        static Setting<String> ofString(String key, Supplier<String> g, Consumer<String> s) {
            return new Setting<>(key, g, s, o -> o.get(key).getAsString(), (o, v) -> o.addProperty(key, v));
        }
        /**
         * Enums are written by name() and read back through byId, so an unknown or renamed
         * constant name falls back to that enum's default instead of throwing; for example,
         * uiTheme "FOO" loads as DARK_BLUE.
         */
        static <E extends Enum<E>> Setting<E> ofEnum(String key, Supplier<E> g, Consumer<E> s, Function<String, E> byId) {
            return new Setting<>(key, g, s,
                    o -> byId.apply(o.get(key).getAsString()),
                    (o, v) -> o.addProperty(key, v.name()));
        }
    }
}
