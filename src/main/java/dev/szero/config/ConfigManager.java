/*
 * Saves and restores module enablement, keybinds, setting values, menu position and HUD placement
 * as pretty-printed JSON. save and saveAs both serialise live state through buildRoot into
 * writeTo, and differ only in the target file. load and loadFrom both go through readFrom, which
 * applies the menu position, then the HUD, then each module. Names for named configs pass through
 * sanitise before any path is built from them. Failures are logged and returned as false or null
 * instead of being thrown.
 */
package dev.szero.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.szero.SZeroClient;
import dev.szero.hud.HudElement;
import dev.szero.setting.Setting;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * Persists the client state as human-editable JSON under the game directory's
 * {@code szero/} folder: module enablement, keybinds, every setting value,
 * the menu position and HUD element placement.
 *
 * <p>The format carries a {@code version} field.
 */
public class ConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path directory;
    private final Path configFile;

    public ConfigManager(Path gameDirectory) {
        // The main file is <game>/szero/config.json, while named configs live in
        // <game>/szero/config/<name>.json, so the file and the folder sit side by side.
        this.directory  = gameDirectory.resolve("szero");
        this.configFile = directory.resolve("config.json");
    }

    /** The directory all szero files live in ({@code <game directory>/szero}). */
    public Path getDirectory() {
        return directory;
    }

    /** Writes the current state to disk. */
    public void save() {
        writeTo(configFile, "config");
    }

    /**
     * Сохраняет текущее состояние клиента отдельным файлом —
     * {@code szero/config/<имя>.json} (команда {@code .cfg save <имя>}).
     * Формат тот же, что у основного конфига, поэтому загружаются такие файлы
     * обратно тем же путём. Имя очищается от небезопасных символов.
     *
     * @return очищенное имя сохранённого конфига либо {@code null}, если не вышло
     */
    public String saveAs(String rawName) {
        String name = sanitise(rawName);
        if (name == null) return null;
        // The returned name is the cleaned one. For example, "my.cfg" is saved and reported as
        // "mycfg".
        return writeTo(configsDirectory().resolve(name + ".json"), name)
                ? name : null;
    }

    /** Сериализует текущее состояние в файл; {@code false} — файл не записался. */
    private boolean writeTo(Path file, String label) {
        try {
            // On the first save this creates the szero folder and, for named configs, its config
            // subfolder. It does nothing when they already exist.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                // The JSON is rebuilt from live module, GUI and HUD state on every write, so
                // nothing is cached between saves.
                GSON.toJson(buildRoot(), writer);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            SZeroClient.LOGGER.error("Failed to save config '{}'", label, e);
            return false;
        }
    }

    /** Собирает JSON-представление состояния клиента. */
    private JsonObject buildRoot() {
        JsonObject root = new JsonObject();
        // Version 1 is written on every save. readFrom does not read it back.
        root.addProperty("version", 1);

        JsonObject modules = new JsonObject();
        for (dev.szero.module.Module module : SZeroClient.MODULES.getModules()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", module.isEnabled());
            entry.addProperty("key", module.getKeyCode());

            JsonObject settings = new JsonObject();
            for (Setting<?> setting : module.getSettings()) {
                // Settings are keyed by name inside their module, and modules by name at the top
                // level. JsonObject.add replaces an existing key, so two entries sharing a name
                // would leave only the last one.
                settings.add(setting.getName(), setting.save());
            }
            entry.add("settings", settings);
            modules.add(module.getName(), entry);
        }
        root.add("modules", modules);

        JsonObject gui = new JsonObject();
        float panelX = SZeroClient.GUI.getPanelX();
        float panelY = SZeroClient.GUI.getPanelY();
        // The position is written only when both coordinates are finite, because Gson by default
        // refuses NaN and infinity. When the pair is absent, loading keeps the current position.
        if (Float.isFinite(panelX) && Float.isFinite(panelY)) {
            gui.addProperty("panelX", panelX);
            gui.addProperty("panelY", panelY);
        }
        root.add("gui", gui);

        JsonObject hudElements = new JsonObject();
        for (HudElement element : SZeroClient.HUD.getElements()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("anchorX", element.getAnchorX());
            entry.addProperty("anchorY", element.getAnchorY());
            entry.addProperty("offsetX", element.getOffsetX());
            entry.addProperty("offsetY", element.getOffsetY());
            entry.addProperty("scale", element.getScale());
            // HUD entries are keyed by element id. Scale is stored next to the placement but
            // restored independently of it.
            hudElements.add(element.id(), entry);
        }
        JsonObject hud = new JsonObject();
        hud.add("elements", hudElements);
        root.add("hud", hud);

        return root;
    }

    /** Reads the state from disk and applies it. Missing or unreadable files are skipped. */
    public void load() {
        readFrom(configFile, "config");
    }

    /**
     * Загружает состояние из сохранённого отдельным файлом конфига
     * ({@code szero/config/<имя>.json}) — для команды {@code .cfg load <имя>}.
     * После применения всё сразу пишется в основной конфиг, чтобы загруженное
     * устояло после перезапуска.
     *
     * @return {@code true}, если файл нашёлся и применился
     */
    public boolean loadFrom(String rawName) {
        String name = sanitise(rawName);
        if (name == null || !readFrom(configsDirectory().resolve(name + ".json"), name)) {
            return false;
        }
        // This runs only after a successful read, so a missing or unreadable named config leaves
        // config.json untouched.
        save();
        return true;
    }

    /**
     * Читает файл конфига и применяет его к модулям. Битые настройки
     * пропускаются с предупреждением в логе, остальное грузится. Ошибка
     * ввода-вывода не пробрасывается, а пишется в лог.
     *
     * @return {@code true}, если файл прочитан; {@code false} — нет файла,
     *         в нём не JSON-объект или ошибка
     */
    private boolean readFrom(Path file, String label) {
        // A missing file returns false with nothing logged, so a first launch without config.json
        // passes quietly.
        if (!Files.exists(file)) return false;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // A file holding an array or a bare value is rejected before any live state changes.
            if (!parsed.isJsonObject()) return false;
            JsonObject root = parsed.getAsJsonObject();

            // Each stage changes live state as it is read. An exception thrown in a later stage
            // therefore ends in false, with the earlier stages already applied.
            if (root.has("gui") && root.get("gui").isJsonObject()) {
                JsonObject gui = root.getAsJsonObject("gui");
                if (gui.has("panelX") && gui.has("panelY")) {
                    try {
                        SZeroClient.GUI.setPanelPosition(
                                gui.get("panelX").getAsFloat(),
                                gui.get("panelY").getAsFloat());
                    } catch (RuntimeException ignored) {
                        SZeroClient.LOGGER.warn("Ignoring unreadable menu position");
                    }
                }
            }

            loadHud(root);

            // A file without a modules object still counts as read, so loading it applies only the
            // GUI and HUD parts.
            if (!root.has("modules") || !root.get("modules").isJsonObject()) return true;
            JsonObject modules = root.getAsJsonObject("modules");

            // The loop walks registered modules rather than JSON keys. Entries for unknown modules
            // are ignored, and modules absent from the file keep their current state.
            for (dev.szero.module.Module module : SZeroClient.MODULES.getModules()) {
                if (!modules.has(module.getName())) continue;
                JsonObject entry = modules.getAsJsonObject(module.getName());

                if (entry.has("key")) {
                    // A key value that is not a number throws here and is caught by the outer
                    // handler, not per module.
                    module.setKeyCode(entry.get("key").getAsInt());
                }

                if (entry.has("settings") && entry.get("settings").isJsonObject()) {
                    JsonObject settings = entry.getAsJsonObject("settings");
                    for (Setting<?> setting : module.getSettings()) {
                        // Settings missing from the file keep their current values.
                        if (!settings.has(setting.getName())) continue;
                        try {
                            setting.load(settings.get(setting.getName()));
                        } catch (RuntimeException ignored) {
                            // Один битый параметр не гасит остальной конфиг.
                            SZeroClient.LOGGER.warn("Skipping unreadable setting {}.{}",
                                    module.getName(), setting.getName());
                        }
                    }
                }

                // enabled ставим последним, после загрузки настроек.
                if (entry.has("enabled")) {
                    // Because this runs last, the module changes state only after its settings
                    // already hold the loaded values.
                    module.setEnabled(entry.get("enabled").getAsBoolean());
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            SZeroClient.LOGGER.error("Failed to load config '{}', keeping current state", label, e);
            return false;
        }
    }

    /** Папка с именованными конфигами: {@code szero/config}. */
    public Path configsDirectory() {
        return directory.resolve("config");
    }

    /** Имена сохранённых конфигов (без расширения), по алфавиту. Пустой список, если папки нет. */
    public List<String> listConfigs() {
        Path dir = configsDirectory();
        // A missing folder gives an empty list without logging, which is the normal case before
        // the first .cfg save.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // Example: files "Main.json", "alpha.json" and "notes.txt" give ["alpha", "Main"]. The
            // sort ignores case, and endsWith is case-sensitive, so "X.JSON" would be skipped.
            return files
                    .filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".json"))
                    .map(name -> name.substring(0, name.length() - ".json".length()))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        } catch (IOException e) {
            SZeroClient.LOGGER.warn("Could not list configs", e);
            return List.of();
        }
    }

    /** Удаляет сохранённый конфиг по имени. */
    public boolean deleteConfig(String rawName) {
        String name = sanitise(rawName);
        if (name == null) return false;
        try {
            // deleteIfExists returns false when no such file exists, which .cfg del reports as not
            // found.
            return Files.deleteIfExists(configsDirectory().resolve(name + ".json"));
        } catch (IOException e) {
            SZeroClient.LOGGER.warn("Could not delete config '{}'", name, e);
            return false;
        }
    }

    /**
     * Оставляет в имени только буквы, цифры, дефис, подчёркивание и пробел и
     * обрезает его до 48 символов; {@code null}, если ничего не осталось.
     */
    private static String sanitise(String raw) {
        if (raw == null) return null;
        StringBuilder clean = new StringBuilder();
        // Example: "  my/pvp cfg!  " becomes "mypvp cfg". Slashes, dots and other punctuation are
        // dropped. Letters from any script are kept.
        for (char c : raw.trim().toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ' ') {
                clean.append(c);
            }
        }
        String name = clean.toString().trim();
        // Example: a 60-character name keeps its first 48 characters and is trimmed again, so a
        // cut that lands after a space leaves no trailing space. The cut can never be empty,
        // because the name was already trimmed.
        if (name.isEmpty() || name.length() > 48) {
            return name.isEmpty() ? null : name.substring(0, 48).trim();
        }
        return name;
    }

    /**
     * An element moves only when all four placement keys are present. Scale is applied separately,
     * so an entry holding only scale still rescales the element. A bad value skips the rest of
     * that element only.
     */
    private void loadHud(JsonObject root) {
        if (!root.has("hud") || !root.get("hud").isJsonObject()) return;
        JsonObject hud = root.getAsJsonObject("hud");
        if (!hud.has("elements") || !hud.get("elements").isJsonObject()) return;
        JsonObject elements = hud.getAsJsonObject("elements");

        for (HudElement element : SZeroClient.HUD.getElements()) {
            // Elements with no entry, or with a non-object entry, keep their current placement and
            // scale.
            if (!elements.has(element.id()) || !elements.get(element.id()).isJsonObject()) continue;
            JsonObject entry = elements.getAsJsonObject(element.id());
            try {
                if (entry.has("anchorX") && entry.has("anchorY")
                        && entry.has("offsetX") && entry.has("offsetY")) {
                    element.setPlacement(entry.get("anchorX").getAsFloat(),
                            entry.get("anchorY").getAsFloat(),
                            entry.get("offsetX").getAsFloat(),
                            entry.get("offsetY").getAsFloat());
                }
                if (entry.has("scale")) element.setScale(entry.get("scale").getAsFloat());
            } catch (RuntimeException ignored) {
                SZeroClient.LOGGER.warn("Skipping unreadable HUD placement for {}", element.id());
            }
        }
    }
}
