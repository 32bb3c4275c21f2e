/*
 * Handles a hold-to-zoom key each tick. On the first tick the key is down, it saves the FOV and
 * sensitivity values once. While zoomed it eases a fractional FOV toward savedFov divided by
 * amount and writes the rounded value into the option. After release it eases back and calls
 * restore once the value is within 0.35 of the saved FOV. The zoomed flag marks when the saved
 * values are valid, and disabling the module also restores them.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.mixin.OptionInstanceAccessor;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;
import dev.szero.util.Smoothed;

import java.util.Locale;

import org.lwjgl.glfw.GLFW;

public class ZoomModule extends dev.szero.module.Module {

    /**
     * Divides the saved FOV, so 70 with the default 4.0 gives a target of 17.5.
     */
    public final NumberSetting amount = register(new NumberSetting("Приближение", "Во сколько раз сузить обзор", 4.0, 1.5, 12.0, 0.5));
    public final NumberSetting speed = register(new NumberSetting("Плавность", "Скорость наезда", 14.0, 2.0, 40.0, 1.0));
    public final BooleanSetting slowLook = register(new BooleanSetting("Точный обзор", "Замедлять мышь при наезде", true));
    /**
     * holdKey maps any unmatched mode to C.
     */
    public final ModeSetting key = register(new ModeSetting("Клавиша", "Что удерживать для наезда", "C", "C", "V", "X", "Z", "Left Alt"));

    // FOV хранится в опции как целое число — гладким его делает отдельное значение.
    private int savedFov;
    private double savedSensitivity;
    private boolean zoomed;
    /**
     * Keeps the fractional FOV between ticks, because the option itself only holds whole numbers.
     */
    private final Smoothed fov = new Smoothed(14.0);

    public ZoomModule() {
        super("Zoom", "Приближение по клавише", Category.PLAYER);
    }

    private int holdKey() {
        return switch (key.get()) {
            case "V" -> GLFW.GLFW_KEY_V;
            case "X" -> GLFW.GLFW_KEY_X;
            case "Z" -> GLFW.GLFW_KEY_Z;
            case "Left Alt" -> GLFW.GLFW_KEY_LEFT_ALT;
            default -> GLFW.GLFW_KEY_C;
        };
    }

    private boolean keyDown() {
        // Opening a screen or the client GUI counts as a release, so the view eases back out
        // instead of staying zoomed.
        if (mc.field_1690 == null || mc.field_1755 != null || SZeroClient.GUI.isOpen()) return false;
        if (mc.method_22683() == null) return false;
        // Polls the physical key state through GLFW on every call rather than going through key
        // bindings.
        return GLFW.glfwGetKey(mc.method_22683().method_4490(), holdKey()) == GLFW.GLFW_PRESS;
    }

    @Override
    public void onTick() {
        if (mc.field_1690 == null || mc.method_22683() == null) return;
        boolean held = keyDown();

        // Values are captured only on the idle-to-held transition, so they are always the pre-zoom
        // ones; snapTo starts the easing at the saved FOV so the first frame does not jump.
        if (held && !zoomed) {
            savedFov = mc.field_1690.method_41808().method_41753();
            savedSensitivity = mc.field_1690.method_42495().method_41753();
            fov.snapTo(savedFov);
            zoomed = true;
        }
        if (!zoomed) return;

        // Half-life is 200/speed with a floor of 1: the default 14 gives about 14.3, and the
        // maximum 40 gives 5.
        fov.setHalfLife(Math.max(1.0, 200.0 / speed.get().doubleValue()));
        double target = held ? savedFov / amount.get().doubleValue() : savedFov;
        double current = fov.approach((float) target);
        writeFov((int) Math.round(current));

        // Sensitivity scales with zoom depth: with savedFov 70 and current 40, depth is 30/59.5 ≈
        // 0.50 and the factor is 0.64; at 17.5 the depth is 0.88 and the factor is 0.37.
        if (slowLook.isOn()) {
            // Чувствительность идёт той же глубиной, что и поле: и приближает, и выезжает.
            double depth = savedFov <= 0
                    ? 0.0 : Math.max(0.0, Math.min(1.0, (savedFov - current) / Math.max(1.0, savedFov * 0.85)));
            mc.field_1690.method_42495().method_41748(savedSensitivity * (1.0 - 0.72 * depth));
        }

        // The 0.35 threshold means the rounded value already equals savedFov when restore writes
        // it back.
        if (!held && Math.abs(current - savedFov) < 0.35) {
            restore();
        }
    }

    @Override
    public void onDisable() {
        restore();
    }

    /** Возвращает сохранённые значения FOV и чувствительности. */
    private void restore() {
        // Returns early when not zoomed, so repeated calls from onTick and onDisable write the
        // values back only once.
        if (!zoomed) return;
        if (mc.field_1690 != null) {
            writeFov(savedFov);
            if (slowLook.isOn()) mc.field_1690.method_42495().method_41748(savedSensitivity);
        }
        zoomed = false;
    }

    /** Записывает FOV прямо в значение опции через аксессор. */
    private void writeFov(int value) {
        ((OptionInstanceAccessor) (Object) mc.field_1690.method_41808()).szero$setValue(value);
    }

    @Override
    public String getDisplayInfo() {
        // Locale.ROOT keeps the decimal point, so the label reads like "4.0x".
        return String.format(Locale.ROOT, "%.1fx", amount.get());
    }
}
