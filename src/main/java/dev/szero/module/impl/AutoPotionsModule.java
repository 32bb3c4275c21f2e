/*
 * Keeps speed, strength and fire resistance topped up by throwing a matching splash potion from
 * the hotbar, one effect at a time. Each tick follows a fixed order. It drops state if the world
 * or player is missing, finishes any pending slot return, and counts down the cooldown. Only then
 * does it check that nothing blocks a throw and pick an effect and a potion. throwPotion sets both
 * cooldown and returnSlot.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

/**
 * AutoPotions: throws a splash potion from the hotbar when a chosen effect is
 * missing or about to run out.
 *
 * <p>The potion slot is selected, the head is pitched down for the throw and
 * restored right after it, and on the next tick the previous slot can be
 * selected again.
 */
public class AutoPotionsModule extends Module {

    public final BooleanSetting speed = register(new BooleanSetting("Скорость",
            "Держать зелье скорости", true));
    public final BooleanSetting strength = register(new BooleanSetting("Сила",
            "Держать зелье силы", true));
    public final BooleanSetting fireResistance = register(new BooleanSetting("Огнестойкость",
            "Держать зелье огнестойкости", true));

    /** At what remaining time (sec) to start updating the effect. */
    public final NumberSetting threshold = register(new NumberSetting("Порог",
            "За сколько секунд до конца обновлять", 8, 0, 60, 1));
    /** Where to look while throwing. */
    public final NumberSetting pitch = register(new NumberSetting("Наклон",
            "Куда смотреть при броске", 90, 30, 90, 5));
    /** The pause between throws, in ticks. */
    public final NumberSetting delay = register(new NumberSetting("Задержка",
            "Пауза между бросками, тиков", 20, 5, 100, 5));
    public final BooleanSetting onlyOnGround = register(new BooleanSetting("Только на земле",
            "Не бросать в воздухе", true));
    public final BooleanSetting swapBack = register(new BooleanSetting("Возвращать",
            "Вернуть прежний слот после броска", true));

    /**
     * Holds the ticks left before another throw may happen. It is set from the delay setting after
     * each throw and only counted down on ticks with no pending slot return.
     */
    private int cooldown;
    /** Slot to return to. -1 — nothing to return. */
    private int returnSlot = -1;

    public AutoPotionsModule() {
        super("AutoPotions", "Сам бросает зелья по свапу", Category.PLAYER);
    }

    @Override
    public void onEnable() {
        // Both fields are reset, so state left over from an earlier run never delays a throw or
        // changes the slot.
        cooldown = 0;
        returnSlot = -1;
    }

    @Override
    public void onDisable() {
        restoreSlot();
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) {
            // When the player, the world or field_1761 is missing, any pending return is dropped
            // without reselecting the slot.
            returnSlot = -1;
            return;
        }

        // We return the slot first, then we start anything new.
        if (returnSlot >= 0) {
            restoreSlot();
            // A return tick does nothing else, so a throw never overlaps a return. Example: with a
            // delay of 20 and swap back on, a throw on tick 0 is restored on tick 1. The cooldown
            // then runs over ticks 2 to 21, and tick 22 is the first that may throw again.
            return;
        }
        if (cooldown > 0) {
            cooldown--;
            return;
        }

        // Do not throw while an item is being used or a screen is open.
        if (mc.field_1724.method_6115() || mc.field_1755 != null) return;

        if (onlyOnGround.isOn() && !mc.field_1724.method_24828()) return;

        class_6880<class_1291> wanted = nextWanted();
        if (wanted == null) return;

        class_1661 inv = mc.field_1724.method_31548();
        int slot = findPotion(inv, wanted);
        if (slot < 0) return;

        throwPotion(inv, slot);
    }

    /** The first enabled effect that actually needs renewing — so as not to pour out all at once. */
    private class_6880<class_1291> nextWanted() {
        // The priority is fixed: speed, then strength, then fire resistance. Only one effect is
        // renewed per throw, and the rest wait for later ticks once the cooldown ends.
        if (speed.isOn() && needs(class_1294.field_5904)) return class_1294.field_5904;
        if (strength.isOn() && needs(class_1294.field_5910)) return class_1294.field_5910;
        if (fireResistance.isOn() && needs(class_1294.field_5918)) {
            return class_1294.field_5918;
        }
        return null;
    }

    private boolean needs(class_6880<class_1291> effect) {
        class_1293 inst = mc.field_1724.method_6112(effect);
        if (inst == null) return true;   // There is no effect - we throw it on.
        // An instance for which method_48559 is true is never renewed.
        if (inst.method_48559()) return false;
        // The threshold in seconds is turned into ticks at 20 per second, so the default of 8
        // passes 160 and a threshold of 0 passes 0.
        return inst.method_48557(threshold.getInt() * 20);
    }

    private int findPotion(class_1661 inv, class_6880<class_1291> effect) {
        for (int i = 0; i < 9; i++) {   // We only take it from the hotbar — it's convenient for swap.
            class_1799 s = inv.method_5438(i);
            // Returns the lowest hotbar index holding a splash potion that carries the effect.
            if (!s.method_7960() && s.method_31574(class_1802.field_8436) && carries(s, effect)) return i;
        }
        return -1;
    }

    /** It is not enough to just be a splash potion, it also needs the desired effect. */
    private boolean carries(class_1799 stack, class_6880<class_1291> effect) {
        class_1844 contents = stack.method_58694(class_9334.field_49651);
        // A stack without potion contents cannot carry the effect. A potion with several effects
        // counts if any one of them matches.
        if (contents == null) return false;
        for (class_1293 instance : contents.method_57397()) {
            if (instance.method_55654(effect)) return true;
        }
        return false;
    }

    private void throwPotion(class_1661 inv, int slot) {
        int previous = inv.method_67532();
        inv.method_61496(slot);

        // Look down, throw it, restore the head.
        float savedPitch = mc.field_1724.method_36455();
        mc.field_1724.method_36457(pitch.getFloat());
        // The finally block restores the saved pitch even if the use call throws, so the view
        // never stays pitched down.
        try {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
        } finally {
            mc.field_1724.method_36457(savedPitch);
        }

        cooldown = delay.getInt();
        // We return the slot later.
        returnSlot = swapBack.isOn() && previous != slot ? previous : -1;
    }

    private void restoreSlot() {
        int slot = returnSlot;
        returnSlot = -1;
        // returnSlot is cleared before the early exit, so a call with nothing pending, as from
        // onDisable, does nothing.
        if (slot < 0 || mc.field_1724 == null) return;

        // Only switch back while a splash potion is still selected; otherwise the player has moved on.
        if (mc.field_1724.method_31548().method_7391().method_31574(class_1802.field_8436)) {
            mc.field_1724.method_31548().method_61496(slot);
        }
    }

    @Override
    public String getDisplayInfo() {
        int on = 0;
        if (speed.isOn()) on++;
        if (strength.isOn()) on++;
        if (fireResistance.isOn()) on++;
        // Shows how many of the three effects are enabled, such as 2/3, or the off label when none
        // are.
        return on == 0 ? "выкл" : on + "/3";
    }
}
