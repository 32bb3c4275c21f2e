/*
 * Swaps the hand to a stabbing item from the hotbar on a swing that hits nothing, or on a mob
 * attack when enabled, then switches back after a tick delay. onSwing and onAttack decide between
 * draw and giveBack; draw records where to return in returnSlot and sets returnTicks, and onTick
 * counts down and then calls giveBack. returnSlot is the only shared state: -1 means nothing is
 * pending, and giveBack and onDisable both clear it. Callers reach the instance through active(),
 * which yields null while the module is off.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.mixin.MinecraftAccessor;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_3489;
import net.minecraft.class_9334;

/**
 * <p>При ударе в пустоту (и по мобам, если включено) берёт в руку копьё из хотбара,
 * а через несколько тиков возвращает меч или прежний слот
 */
public class AutoSpearModule extends dev.szero.module.Module {

    /** Копья в порядке предпочтения при поиске */
    private static final class_1792[] SPEARS = {
            class_1802.field_63390, class_1802.field_63389, class_1802.field_63387,
            class_1802.field_63388, class_1802.field_63386, class_1802.field_63385,
            class_1802.field_63384};

    /**
     * Gates only the miss path in onSwing; mob attacks are governed by onMobs, and players are
     * excluded in code whatever either setting says.
     */
    public final BooleanSetting onAir = register(new BooleanSetting("По воздуху",
            "Удар в пустоту — свап на копьё, копьё колет по линии взгляда", true));
    public final BooleanSetting onMobs = register(new BooleanSetting("По мобам",
            "Свапать и когда под прицелом моб. По игрокам не свапает никогда — укол копьём "
                    + "отменил бы удар мечом", false));
    public final BooleanSetting fullCharge = register(new BooleanSetting("Полный замах",
            "Только когда кулдаун атаки восстановлен", true));
    public final BooleanSetting backToSword = register(new BooleanSetting(
            "Обратно на меч", "После удара вернуть меч, а не прежний слот", true));
    /**
     * Range 0 to 20 in steps of 1; draw reads it as an int.
     */
    public final NumberSetting backDelay = register(new NumberSetting("Задержка",
            "Через сколько тиков вернуть", 2.0, 0, 20, 1));

    /** Куда вернуть руку после укола; -1 — возвращать нечего */
    private int returnSlot = -1;
    /**
     * Ticks left before onTick calls giveBack; only meaningful while returnSlot >= 0, and
     * decremented before the check, so a value of 2 returns on the second tick.
     */
    private int returnTicks;

    public AutoSpearModule() {
        super("AutoSpear", "Колет копьём по воздуху и возвращает меч", Category.PLAYER);
    }

    /** Модуль, если он включён, иначе {@code null} */
    public static AutoSpearModule active() {
        AutoSpearModule module = SZeroClient.MODULES.get(AutoSpearModule.class);
        return module != null && module.isEnabled() ? module : null;
    }

    /**
     * <p>Взмах рукой: промах по воздуху — свап на копьё, попадание во что-либо —
     * возврат прежнего слота
     */
    public void onSwing() {
        // With no player or world, or when method_7325 is true, neither draw nor giveBack runs.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1724.method_7325()) return;
        // A positive miss time from the accessor skips the swing entirely, so a pending return is
        // left for onTick.
        if (((MinecraftAccessor) mc).szero$getMissTime() > 0) return;
        if (mc.field_1724.method_3144()) return;
        class_239 hit = mc.field_1765;
        if (hit == null) return;
        class_239.class_240 type = hit.method_17783();
        // Any hit type other than field_1333 counts as hitting something, so the pending swap is
        // undone at once instead of waiting for onTick.
        if (type != class_239.class_240.field_1333) {
            giveBack();
            return;
        }
        if (!onAir.isOn()) return;
        // With fullCharge on, method_7261(0.5F) must reach 0.9; a reading of 0.85 returns without
        // swapping.
        if (fullCharge.isOn() && mc.field_1724.method_7261(0.5F) < 0.9F) return;
        draw();
    }

    /** Атака по сущности: по мобам свап на копьё (если включено), иначе возврат слота */
    public void onAttack(class_1297 target) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // Players always take the giveBack path, regardless of onMobs, so an earlier air swap is
        // undone before the hit.
        if (target instanceof class_1657 || !onMobs.isOn()) {
            giveBack();
            return;
        }
        if (fullCharge.isOn() && mc.field_1724.method_7261(0.5F) < 0.9F) return;
        draw();
    }

    /**
     * Records the return target only on the first swap of a chain: if returnSlot is already set, a
     * repeated draw keeps it, so the final return goes to the original hand and not to a spear
     * slot.
     */
    private void draw() {
        class_1661 inventory = mc.field_1724.method_31548();
        int current = inventory.method_67532();

        // Копьё уже в руке — свапать нечего
        if (canStab(inventory.method_5438(current))) {
            // A return pending from an earlier draw is kept and waits the delay again.
            returnTicks = Math.max(1, backDelay.getInt());
            return;
        }

        int spear = findSpear(inventory);
        if (spear < 0) return;

        if (returnSlot < 0) {
            int sword = backToSword.isOn() ? findSword(inventory) : -1;
            // Falls back to the current slot when backToSword is off or no slot 0-8 holds a
            // field_42611-tagged item.
            returnSlot = sword >= 0 ? sword : current;
        }
        inventory.method_61496(spear);
        // Clamped to at least 1, so a delay of 0 still waits for one onTick before giveBack.
        returnTicks = Math.max(1, backDelay.getInt());
    }

    private void giveBack() {
        // returnSlot is cleared before the hand check, so the pending return is consumed even when
        // the player has already moved off the stabbing item; in that case the hand is left where
        // it is.
        if (returnSlot < 0) return;
        int slot = returnSlot;
        returnSlot = -1;
        class_1661 inventory = mc.field_1724.method_31548();
        // Возвращаем слот, только если в руке всё ещё копьё
        if (canStab(inventory.method_5438(inventory.method_67532()))) {
            inventory.method_61496(slot);
        }
    }

    /** Предмет умеет колоть: у него есть нужный компонент */
    private static boolean canStab(class_1799 stack) {
        // Empty stacks are rejected first; after that the field_63631 component alone decides, so
        // any item carrying it qualifies.
        return !stack.method_7960() && stack.method_57826(class_9334.field_63631);
    }

    /** Слот копья в хотбаре: сначала по списку, потом по тегу, потом любой колющий предмет */
    private int findSpear(class_1661 inventory) {
        // The outer loop is the preference order: every hotbar slot is scanned for SPEARS[0]
        // before SPEARS[1] is tried, so a preferred spear in slot 8 beats a lesser one in slot 0.
        for (class_1792 wanted : SPEARS) {
            for (int slot = 0; slot < 9; slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (stack.method_31574(wanted) && canStab(stack)) return slot;
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_31573(class_3489.field_63257) && canStab(stack)) return slot;
        }
        for (int slot = 0; slot < 9; slot++) {
            if (canStab(inventory.method_5438(slot))) return slot;
        }
        return -1;
    }

    /**
     * Returns the first hotbar slot whose stack has tag field_42611, or -1.
     */
    private int findSword(class_1661 inventory) {
        for (int slot = 0; slot < 9; slot++) {
            if (inventory.method_5438(slot).method_31573(class_3489.field_42611)) return slot;
        }
        return -1;
    }

    @Override
    public void onTick() {
        if (returnSlot < 0) return;
        // A null player drops the pending return, since there is no inventory to restore.
        if (mc.field_1724 == null) {
            returnSlot = -1;
            return;
        }
        if (--returnTicks > 0) return;
        giveBack();
    }

    @Override
    public void onDisable() {
        // Unlike giveBack, this switches to returnSlot without checking that a stabbing item is
        // still held.
        if (returnSlot >= 0 && mc.field_1724 != null) {
            mc.field_1724.method_31548().method_61496(returnSlot);
        }
        returnSlot = -1;
    }

    @Override
    public String getDisplayInfo() {
        // The suffix shows which triggers are on; the fourth label appears only when both are off.
        if (onAir.isOn() && onMobs.isOn()) return "воздух + мобы";
        if (onAir.isOn()) return "воздух";
        return onMobs.isOn() ? "мобы" : "выключено";
    }
}
