/*
 * A colour as one ARGB int, alpha in the top byte (renderers read it as opacity). Saved as a JSON
 * number, so alpha survives the round trip.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ColorSetting extends Setting<Integer> {

    public ColorSetting(String name, String description, int argb) {
        super(name, description, argb);
    }

    public int getArgb() {
        return get();
    }

    /** The stored colour, as the picker edits it. */
    public int getBaseArgb() {
        return get();
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(get());
    }

    @Override
    public void load(JsonElement element) {
        set(element.getAsInt());
    }
}
