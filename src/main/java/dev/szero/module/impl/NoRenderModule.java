/*
 * Keeps toggles for screen effects plus a shake strength that is actually applied here. Each tick
 * the shake value is written into the damage-tilt option of field_1690, lowered to
 * NoHurtCamModule's strength when that module is also active. On disable the option goes back to
 * 1.0, but only if NoHurtCamModule is not active. The boolean toggles have no logic here; they
 * only count toward the display summary.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

public class NoRenderModule extends Module {
    public final NumberSetting shake = register(new NumberSetting("Тряска",
            "Отдача камеры от урона", 0, 0, 1, 0.05));
    public final BooleanSetting fire = register(new BooleanSetting("Огонь",
            "Пламя на весь экран, когда горишь", true));
    public final BooleanSetting water = register(new BooleanSetting("Вода",
            "Синий фильтр под водой", true));
    public final BooleanSetting blockOverlay = register(new BooleanSetting("Блок в глазах",
            "Текстура блока, когда голова внутри", true));
    public final BooleanSetting nausea = register(new BooleanSetting("Тошнота",
            "Искажение экрана от эффекта", true));
    public final BooleanSetting portal = register(new BooleanSetting("Портал",
            "Фиолетовая дымка у портала", true));
    public final BooleanSetting vignette = register(new BooleanSetting("Виньетка",
            "Затемнение по краям экрана", false));
    public final BooleanSetting pumpkin = register(new BooleanSetting("Тыква",
            "Обзор через тыкву на голове", true));
    public final BooleanSetting spyglass = register(new BooleanSetting("Подзорная труба",
            "Чёрная рамка прицела", false));
    public final BooleanSetting bob = register(new BooleanSetting("Покачивание",
            "Качание камеры при ходьбе", false));

    public NoRenderModule() {
        super("NoRender", "Убирает мешающие эффекты экрана", Category.RENDER);
    }

    /**
     * Returns null both when the module is not registered and when it is disabled, so one null
     * check covers both cases.
     */
    public static NoRenderModule active() {
        NoRenderModule module = SZeroClient.MODULES.get(NoRenderModule.class);
        return module != null && module.isEnabled() ? module : null;
    }

    @Override
    public void onTick() {
        // While field_1690 is null there is nothing to write to, so the tick does nothing.
        if (mc.field_1690 == null) return;
        double wanted = shake.get().doubleValue();
        NoHurtCamModule hurtCam = NoHurtCamModule.active();
        // When both modules are active, the smaller value wins. For example, shake 0.5 and
        // hurt-cam strength 0.2 writes 0.2.
        if (hurtCam != null) wanted = Math.min(wanted, hurtCam.strength.get().doubleValue());
        // Damage tilt strength option
        mc.field_1690.method_48974().method_41748(wanted);
    }

    @Override
    public void onDisable() {
        // When NoHurtCamModule is still active, the value it relies on is left untouched instead
        // of being reset.
        if (mc.field_1690 != null && NoHurtCamModule.active() == null) {
            mc.field_1690.method_48974().method_41748(1.0);
        }
    }

    public boolean killShake() {
        // The small tolerance absorbs floating rounding from the 0.05 step. A value of 0 counts as
        // killed, while 0.05 does not.
        return shake.get().doubleValue() <= 0.001;
    }

    @Override
    public String getDisplayInfo() {
        // Counts nine toggles plus a fully removed shake, which gives ten. The defaults yield six
        // enabled toggles plus shake 0, shown as "7/10".
        int count = 0;
        if (fire.isOn()) count++;
        if (water.isOn()) count++;
        if (blockOverlay.isOn()) count++;
        if (nausea.isOn()) count++;
        if (portal.isOn()) count++;
        if (vignette.isOn()) count++;
        if (pumpkin.isOn()) count++;
        if (spyglass.isOn()) count++;
        if (bob.isOn()) count++;
        if (killShake()) count++;
        return count + "/10";
    }
}
