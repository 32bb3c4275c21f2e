/*
 * Keeps a list of friend names stored as a JSON array in friends.json inside the given directory.
 * The keys set holds lowercase forms for case-insensitive lookup and duplicate rejection, and
 * names keeps the first spelling seen, in insertion order, for display and saving; the two must
 * change together. Every successful add or remove rewrites the whole file at once. load merges
 * into the current contents rather than replacing them, so it belongs before any changes. Read and
 * write failures are only logged.
 */
package dev.szero.social;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.szero.SZeroClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FriendManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Set<String> keys = new LinkedHashSet<>();

    private final List<String> names = new ArrayList<>();

    public FriendManager(Path directory) {
        this.file = directory.resolve("friends.json");
    }

    public boolean isFriend(String name) {
        return name != null && keys.contains(name.toLowerCase(Locale.ROOT));
    }

    public boolean add(String name) {
        String clean = clean(name);
        // Here keys.add returning false means the name is already stored ignoring case: adding
        // "Steve" when "steve" exists returns false and keeps the stored spelling.
        if (clean == null || !keys.add(clean.toLowerCase(Locale.ROOT))) {
            return false;
        }
        names.add(clean);
        save();
        return true;
    }

    public boolean remove(String name) {
        String clean = clean(name);
        if (clean == null || !keys.remove(clean.toLowerCase(Locale.ROOT))) {
            return false;
        }
        // Matching ignoring case removes the stored spelling whatever case the caller used.
        names.removeIf(n -> n.equalsIgnoreCase(clean));
        save();
        return true;
    }

    public boolean toggle(String name) {
        if (isFriend(name)) {
            // The result is the new state: false after removal, and for an add, false also when
            // the name fails clean.
            remove(name);
            return false;
        }
        return add(name);
    }

    public List<String> getNames() {
        // Callers get a read-only snapshot, so they can't change names without keys staying in
        // step.
        return List.copyOf(names);
    }

    public int size() {
        return names.size();
    }

    private static String clean(String name) {
        if (name == null) return null;
        name = name.trim();
        // After trimming, an empty name, one over 32 characters or one containing a space is
        // rejected.
        if (name.isEmpty() || name.length() > 32 || name.indexOf(' ') >= 0) return null;
        return name;
    }

    public void load() {
        // A missing file leaves the list as it is.
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A root that is not an array is ignored; non-primitive entries, invalid names and
            // case-insensitive duplicates are skipped one by one.
            if (!root.isJsonArray()) return;
            for (JsonElement element : root.getAsJsonArray()) {
                if (!element.isJsonPrimitive()) continue;
                String clean = clean(element.getAsString());
                if (clean != null && keys.add(clean.toLowerCase(Locale.ROOT))) {
                    names.add(clean);
                }
            }
        } catch (IOException | RuntimeException e) {
            SZeroClient.LOGGER.warn("Could not read the friend list, starting empty", e);
        }
    }

    public void save() {
        try {
            // Creates the target directory on first save.
            Files.createDirectories(file.getParent());
            JsonArray array = new JsonArray();
            for (String name : names) {
                array.add(name);
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }
        } catch (IOException | RuntimeException e) {
            SZeroClient.LOGGER.warn("Could not save the friend list", e);
        }
    }
}
