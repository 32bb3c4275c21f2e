/*
 * Selects the first mace in the hotbar on each attack that passes the configured checks, and
 * remembers the slot held before. onAttack sets returnSlot and a tick countdown. onTick counts
 * down and reselects the remembered slot only if a mace is still held, so a manual switch in
 * between is respected. A returnSlot of -1 is the shared marker for nothing pending, and onDisable
 * reselects any pending slot at once.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/**
 * AutoMaceSwap: switches to a mace from the hotbar at the moment of an attack.
 *
 * <p>After a delay of a few ticks the previous slot is selected again, as long
 * as the mace is still in hand.
 */
public class AutoMaceSwapModule extends Module {

    public final BooleanSetting playersOnly = register(new BooleanSetting("Только игроки",
            "Не свапать по мобам", true));
    /** Swap only when the hit is boosted by a fall. */
    public final BooleanSetting onlyFalling = register(new BooleanSetting("Только в падении",
            "Свапать лишь когда удар усилен падением", true));
    /** The minimum fall in blocks, at which the swap makes sense. */
    public final NumberSetting minFall = register(new NumberSetting("Мин. падение",
            "Сколько блоков нужно пролететь", 1.6, 1.5, 10.0, 0.1));
    /** Swap only when the attack is fully charged. */
    public final BooleanSetting fullCharge = register(new BooleanSetting("Полный замах",
            "Только когда кулдаун атаки восстановлен", true));
    public final BooleanSetting swapBack = register(new BooleanSetting("Возвращать",
            "Вернуть прежний предмет после удара", true));
    public final NumberSetting backDelay = register(new NumberSetting("Задержка",
            "Через сколько тиков вернуть", 2, 0, 20, 1));

    /** Where to return. -1 — nothing to return. */
    private int returnSlot = -1;
    /**
     * Holds the ticks left before the swap back. It only matters while returnSlot is 0 or above.
     */
    private int returnTicks;

    public AutoMaceSwapModule() {
        super("AutoMaceSwap", "Свапает на мейс в момент удара", Category.PLAYER);
        minFall.visibleWhen(onlyFalling::isOn);
        backDelay.visibleWhen(swapBack::isOn);
    }

    public static AutoMaceSwapModule active() {
        AutoMaceSwapModule a = SZeroClient.MODULES.get(AutoMaceSwapModule.class);
        return a != null && a.isEnabled() ? a : null;
    }

    /** Called when the player attacks {@code target}. */
    public void onAttack(class_1297 target) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (playersOnly.isOn() && !(target instanceof class_1657)) return;
        if (fullCharge.isOn() && mc.field_1724.method_7261(0.5f) < 0.9f) return;
        // The falling check rejects the hit when the player's field_6017 is below minFall, or when
        // method_6128 is true. With the default of 1.6, a value of 1.2 keeps the current item.
        if (onlyFalling.isOn()
                && (mc.field_1724.field_6017 < minFall.get().doubleValue() || mc.field_1724.method_6128())) {
            return;
        }

        class_1661 inv = mc.field_1724.method_31548();
        int current = inv.method_67532();
        if (inv.method_5438(current).method_31574(class_1802.field_49814)) {
            // This also discards any pending swap back, so a second hit made while the mace is
            // still selected leaves the mace selected.
            returnSlot = -1; // The mace is already there — then there is nothing to do.
            return;
        }

        int mace = findMace(inv);
        if (mace < 0) return;

        // If the previous swap-back has not happened yet, keep the original slot.
        if (returnSlot < 0) returnSlot = current;
        inv.method_61496(mace);

        if (swapBack.isOn()) {
            returnTicks = backDelay.getInt();
            // A delay of 0 is raised to 1 because onTick decrements before it tests. With a delay
            // of 2, the first tick brings the count to 1 and the second brings it to 0 and swaps
            // back. With a delay of 1, the very next tick swaps back.
            if (returnTicks <= 0) returnTicks = 1;
        } else {
            returnSlot = -1;
        }
    }

    /** Only the hotbar is searched. */
    private int findMace(class_1661 inv) {
        for (int i = 0; i < 9; i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_31574(class_1802.field_49814)) return i;
        }
        return -1;
    }

    @Override
    public void onTick() {
        if (returnSlot < 0) return;
        // With no player, the pending return is dropped rather than kept for later.
        if (mc.field_1724 == null) {
            returnSlot = -1;
            return;
        }
        if (--returnTicks > 0) return;

        int back = returnSlot;
        // returnSlot is cleared before the check, so a failed check still ends the pending return,
        // which is never retried.
        returnSlot = -1;
        // If the player has already switched away manually, leave the slot alone.
        if (mc.field_1724.method_31548().method_5438(mc.field_1724.method_31548().method_67532())
                .method_31574(class_1802.field_49814)) {
            mc.field_1724.method_31548().method_61496(back);
        }
    }

    @Override
    public void onDisable() {
        if (returnSlot >= 0 && mc.field_1724 != null) {
            // Unlike onTick, disabling reselects the remembered slot without checking that a mace
            // is still held.
            mc.field_1724.method_31548().method_61496(returnSlot);
        }
        returnSlot = -1;
    }

    @Override
    public String getDisplayInfo() {
        return onlyFalling.isOn() ? "в падении" : null;
    }
}
