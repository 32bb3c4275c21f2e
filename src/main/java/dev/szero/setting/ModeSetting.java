/*
 * One choice out of a fixed list of modes, compared exactly by is. Saved as the mode's text; a
 * saved text that is not one of the modes is refused when loaded, so the current mode stays.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class ModeSetting extends Setting<String> {

    private final List<String> modes;

    public ModeSetting(String name, String description, String defaultMode, String... modes) {
        super(name, description, defaultMode);
        this.modes = List.of(modes);
    }

    public boolean is(String mode) {
        return get().equals(mode);
    }

    public List<String> getModes() {
        return modes;
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(get());
    }

    @Override
    public void load(JsonElement element) {
        String mode = element.getAsString();
        if (!modes.contains(mode)) {
            throw new IllegalArgumentException("Unknown mode " + mode);
        }
        set(mode);
    }
}
