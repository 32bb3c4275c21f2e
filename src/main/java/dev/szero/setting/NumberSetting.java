/*
 * A number between min and max on a fixed step. Every write, from code, the slider or the config,
 * is clamped to min..max and snapped to the nearest step counted from min, so the value is always
 * one the slider can show. Saved as a JSON number.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;
    private final double step;

    public NumberSetting(String name, String description, double defaultValue,
                         double min, double max, double step) {
        super(name, description, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
        set(defaultValue);
    }

    @Override
    public void set(Double value) {
        double v = Math.max(min, Math.min(max, value));
        if (step > 0) {
            v = min + Math.round((v - min) / step) * step;
            // Rounding to 10 decimals drops float noise, so 2.39 on step 0.01 stays 2.39.
            v = Math.min(max, Math.round(v * 1e10) / 1e10);
        }
        super.set(v);
    }

    public float getFloat() {
        return get().floatValue();
    }

    public int getInt() {
        return (int) Math.round(get());
    }

    public double getStep() {
        return step;
    }

    /** Where the value sits between min (0) and max (1). */
    public double getFraction() {
        return max == min ? 0 : (get() - min) / (max - min);
    }

    /** Sets the value from a slider position; positions outside 0..1 are clamped by set. */
    public void setFraction(double fraction) {
        set(min + fraction * (max - min));
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(get());
    }

    @Override
    public void load(JsonElement element) {
        set(element.getAsDouble());
    }
}
