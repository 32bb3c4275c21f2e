/*
 * Flips the fog toggle in class_758 on enable and flips it back on disable. While enabled, it
 * writes fovEffect into an option of mc.field_1690 every tick when steadyFov is on. The option's
 * earlier value is captured on enable and written back on disable.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_758;

/**
 * NoFog — turns off vanilla fog and optionally overrides vanilla's FOV
 * effect scale. {@link #fogOff} records whether fog was turned off here so
 * it can be restored on disable.
 */
public class NoFogModule extends dev.szero.module.Module {

    public final BooleanSetting steadyFov = register(new BooleanSetting(
            "Ровный FOV", "Убрать рывок обзора от скорости", true));

    public final NumberSetting fovEffect = register(new NumberSetting(
            "Сила эффекта", "Насколько оставить рывок", 0.0, 0.0, 1.0, 0.05));

    private boolean fogOff;
    /** Vanilla FOV effect scale captured on enable. */
    private Double savedFovEffect;

    public NoFogModule() {
        super("NoFog", "Убирает туман и рывок обзора", Category.VISUALS);
        fovEffect.visibleWhen(steadyFov::isOn);
    }

    @Override
    public void onEnable() {
        // The guard stops a second enable from flipping the toggle again while fogOff is still
        // set.
        if (!fogOff) {
            // Toggles fog; if it ended up on, toggle it back.
            fogOff = !class_758.method_63521();
            if (!fogOff) class_758.method_63521();
        }
        if (mc.field_1690 != null && savedFovEffect == null) {
            // Captured only when nothing is saved yet; onDisable resets it to null so the next
            // enable captures afresh.
            savedFovEffect = mc.field_1690.method_42454().method_41753();
        }
    }

    @Override
    public void onTick() {
        if (mc.field_1690 != null && steadyFov.isOn()) {
            // Written every tick rather than once, so slider changes to fovEffect take effect
            // within a tick.
            mc.field_1690.method_42454().method_41748(fovEffect.get());
        }
    }

    @Override
    public void onDisable() {
        if (fogOff) {
            class_758.method_63521();
            fogOff = false;
        }
        if (mc.field_1690 != null && savedFovEffect != null) {
            mc.field_1690.method_42454().method_41748(savedFovEffect);
        }
        savedFovEffect = null;
    }
}
