/*
 * Keeps a list of offline player names and can switch the client's session user to one of them.
 * The list is stored one name per line in szero/alts.txt under the game directory, and each method
 * that changes it rewrites the whole file at once. Names must be 3 to 16 characters of ASCII
 * letters, digits or underscore. The active name lives only in memory and starts empty, so after a
 * restart no alt is marked active. The draft holds pending input, which addFromDraft trims and
 * adds.
 */
package dev.szero.alt;

import dev.szero.SZeroClient;
import dev.szero.mixin.MinecraftAccessor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class AltManager {

    private static final String FILE = "alts.txt";
    private static final int MIN_NAME_LENGTH = 3;
    private static final int MAX_NAME_LENGTH = 16;

    private final java.nio.file.Path file;
    private final List<String> alts = new ArrayList<>();
    private String active = "";
    private String draft = "";

    public AltManager(java.nio.file.Path gameDirectory) {
        this.file = gameDirectory.resolve("szero").resolve(FILE);
        load();
    }

    /**
     * Returns the live list, so callers that change it directly bypass save.
     */
    public List<String> getAlts() {
        return alts;
    }

    public String getActive() {
        return active;
    }

    public String getDraft() {
        return draft;
    }

    public boolean isActive(String name) {
        return name.equals(active);
    }

    public boolean isConnected() {
        return net.minecraft.class_310.method_1551().method_1562() != null;
    }

    public String currentName() {
        net.minecraft.class_320 user = net.minecraft.class_310.method_1551().method_1548();
        return user == null ? "" : user.method_1676();
    }

    public UUID offlineId(String name) {
        return net.minecraft.class_4844.method_43344(name);
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * Example: "Steve_1" passes, "ab" fails the length check, and a name with a space or a
     * non-ASCII letter fails the character loop. null returns false.
     */
    public static boolean isValidName(String name) {
        if (name == null || name.length() < MIN_NAME_LENGTH || name.length() > MAX_NAME_LENGTH) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '_';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    public String addFromDraft() {
        // Trimming stops stray spaces from failing validation or being stored.
        String name = draft.trim();
        if (!isValidName(name)) {
            return "Имя от 3 до 16 символов: A-Z a-z 0-9 _";
        }
        if (!alts.contains(name)) {
            alts.add(name);
        }
        // apply saves only on success. This save keeps a newly added name even when apply refuses,
        // for instance while connected.
        String applied = apply(name);
        save();
        // apply refuses while connected; the alt is still kept and its refusal is shown.
        return isActive(name) ? "Добавлен и применён: " + name : applied;
    }

    /**
     * Refuses while method_1562 returns non-null, and validates again because it can be called
     * directly. It then installs a user with the given name, the UUID from offlineId, an empty
     * third argument and two empty Optionals, marks the name active and adds it to the list if
     * absent.
     */
    public String apply(String name) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.method_1562() != null) {
            return "Выйди из мира, чтобы сменить аккаунт";
        }
        if (!isValidName(name)) {
            return "Имя от 3 до 16 символов: A-Z a-z 0-9 _";
        }
        net.minecraft.class_320 user = new net.minecraft.class_320(
                name, offlineId(name), "", Optional.empty(), Optional.empty());
        ((MinecraftAccessor) mc).szero$setUser(user);
        active = name;
        if (!alts.contains(name)) {
            alts.add(name);
        }
        save();
        return "Аккаунт: " + name;
    }

    public String remove(String name) {
        // Session changes happen only when the removed name was the active one. If method_1562
        // returns non-null, active is cleared but the session user is kept.
        if (alts.remove(name) && name.equals(active)) {
            active = "";
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc.method_1562() == null) {
                net.minecraft.class_320 user = new net.minecraft.class_320(
                        "Steve", net.minecraft.class_4844.method_43344("Steve"), "", Optional.empty(), Optional.empty());
                ((MinecraftAccessor) mc).szero$setUser(user);
            }
        }
        save();
        // Returns a message only when the list becomes empty and null otherwise, so callers must
        // handle null.
        return alts.isEmpty() ? "Список пуст" : null;
    }

    /**
     * The current session user is left unchanged; only the list and the active marker are reset.
     */
    public void clear() {
        alts.clear();
        active = "";
        save();
    }

    /**
     * Failures are logged, not thrown, so the file can fall behind the in-memory list.
     */
    private void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, alts, StandardCharsets.UTF_8);
        } catch (IOException e) {
            SZeroClient.LOGGER.error("Failed to save alt list", e);
        }
    }

    /**
     * A missing file leaves the list empty. Blank lines and repeated names are skipped, so a
     * hand-edited file cannot add duplicates.
     */
    private void load() {
        try {
            if (!Files.exists(file)) {
                return;
            }
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            for (String line : lines) {
                String name = line.trim();
                if (!name.isEmpty() && !alts.contains(name)) {
                    alts.add(name);
                }
            }
        } catch (IOException e) {
            SZeroClient.LOGGER.error("Failed to load alt list", e);
        }
    }
}
