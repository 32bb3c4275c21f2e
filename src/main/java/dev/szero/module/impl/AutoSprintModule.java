/*
 * Each tick overwrites the player's sprint flag with a freshly computed decision, so this module
 * both starts and stops sprinting while it is on. shouldSprint checks blocking states, food, water
 * and movement input in that order, and the first failing check decides.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;

import net.minecraft.class_241;
import net.minecraft.class_746;

/**
 * <p>Держит спринт, пока игрок идёт вперёд (или в любую сторону, если включено)
 */
public class AutoSprintModule extends dev.szero.module.Module {

    public final BooleanSetting anyDirection = register(new BooleanSetting(
            "Любое направление", "Бежать и вбок, и назад", false));
    public final BooleanSetting whileHungry = register(new BooleanSetting(
            "На голодный", "Не ждать 6 голода", false));
    public final BooleanSetting inWater = register(new BooleanSetting(
            "В воде", "Продолжать в воде", true));

    public AutoSprintModule() {
        super("AutoSprint", "Постоянный бег без зажатой клавиши", Category.MOVEMENT);
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        mc.field_1724.method_5728(shouldSprint());
    }

    private boolean shouldSprint() {
        class_746 player = mc.field_1724;

        if (player.method_6115() || player.method_6128() || player.method_5765()) return false;
        // Food at 6 or below blocks sprinting unless whileHungry is on or field_7478 of
        // method_31549 is true; at 7 sprinting is allowed.
        if (!whileHungry.isOn() && player.method_7344().method_7586() <= 6
                && !player.method_31549().field_7478) {
            return false;
        }
        if (!inWater.isOn() && player.method_5799()) return false;

        class_241 move = player.field_3913.method_3128();
        if (anyDirection.isOn()) {
            // In omni mode any nonzero input component counts; otherwise only a positive
            // field_1342 does, so pure sideways input stops the sprint.
            return move.field_1343 != 0f || move.field_1342 != 0f;
        }
        return move.field_1342 > 0f;
    }

    @Override
    public String getDisplayInfo() {
        return anyDirection.isOn() ? "omni" : null;
    }
}
