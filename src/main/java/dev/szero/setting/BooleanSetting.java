/*
 * An on/off setting, saved as a JSON boolean.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(String name, String description, boolean defaultValue) {
        super(name, description, defaultValue);
    }

    public boolean isOn() {
        return get();
    }

    /**
     * Flips the value through set, so any override of set sees the change.
     */
    public void toggle() {
        set(!get());
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(get());
    }

    /**
     * Gson reads a string element with Boolean.parseBoolean, so "TRUE" loads as on, and any other
     * text or a number loads as off.
     */
    @Override
    public void load(JsonElement element) {
        set(element.getAsBoolean());
    }
}
