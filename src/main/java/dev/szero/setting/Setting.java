/*
 * A named, described value of a module. The value is read with get and written with set, which
 * subclasses narrow (clamping, listed modes). A setting can be shown only while a condition holds.
 * save and load turn the value into the JSON element that ConfigManager keeps under the setting's
 * name, and back.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

public abstract class Setting<T> {

    private final String name;
    private final String description;
    private T value;
    private BooleanSupplier visibility;

    protected Setting(String name, String description, T defaultValue) {
        this.name = name;
        this.description = description;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void visibleWhen(BooleanSupplier condition) {
        this.visibility = condition;
    }

    /** A setting with no condition is always shown. */
    public boolean isVisible() {
        return visibility == null || visibility.getAsBoolean();
    }

    public abstract JsonElement save();

    public abstract void load(JsonElement element);
}
