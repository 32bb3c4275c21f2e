/*
 * Stores a key binding as an integer key code, where -1 means unbound, and tracks whether the key
 * is held plus a one-shot press flag that callers take with consumePress. Presses come either from
 * raw events through onRawPress and onRawRelease, or from polling through updateState once per
 * tick. A press nobody consumes expires after PRESS_TTL updates. The binding is saved as a plain
 * JSON number.
 */
package dev.szero.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

import org.lwjgl.glfw.GLFW;

public class KeySetting extends Setting<Integer> {

    /**
     * A pending press is dropped on the ninth updateState call, counting the call that registered
     * it, because pressAge is incremented before it is compared.
     */
    private static final int PRESS_TTL = 8;

    private boolean down;
    private boolean pressed;
    private int pressAge;

    public KeySetting(String name, String description) {
        this(name, description, GLFW.GLFW_KEY_UNKNOWN);
    }

    public KeySetting(String name, String description, int defaultKey) {
        super(name, description, defaultKey);
    }

    public int getKey() {
        return get();
    }

    public boolean isBound() {
        return get() != GLFW.GLFW_KEY_UNKNOWN;
    }

    public void clear() {
        set(GLFW.GLFW_KEY_UNKNOWN);
        down = false;
        pressed = false;
        pressAge = 0;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumePress() {
        if (!pressed) return false;
        pressed = false;
        pressAge = 0;
        return true;
    }

    public void onRawPress() {
        // Only an up-to-down transition sets the press flag, so repeated press events while the
        // key is held don't trigger again.
        if (!down) {
            pressed = true;
            pressAge = 0;
        }
        down = true;
    }

    public void onRawRelease() {
        down = false;
    }

    public void updateState(boolean nowDown) {
        // The same edge rule applies to polled state: a key held across many ticks yields one
        // press.
        if (nowDown && !down) {
            pressed = true;
            pressAge = 0;
        }
        down = nowDown;
        if (pressed && ++pressAge > PRESS_TTL) {
            pressed = false;
            pressAge = 0;
        }
    }

    public void releaseState() {
        down = false;
        pressed = false;
        pressAge = 0;
    }

    public String getKeyName() {
        int key = get();
        // Unbound keys show a fixed placeholder; keys GLFW gives no printable name for fall back
        // to "KEY " plus the code.
        if (key == GLFW.GLFW_KEY_UNKNOWN) return "нет";
        String name = GLFW.glfwGetKeyName(key, 0);
        return name != null ? name.toUpperCase(Locale.ROOT) : "KEY " + key;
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
