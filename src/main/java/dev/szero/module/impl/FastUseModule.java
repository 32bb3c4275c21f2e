/*
 * Each tick, if the main-hand stack, or the off-hand stack when enabled, belongs to an enabled
 * item group, the client's right-click delay is lowered through MinecraftAccessor to the chosen
 * tick count. The delay is only ever lowered, never raised, so the game's own countdown still runs
 * below the target. getDisplayInfo shares matches() to report the rate or why nothing is sped up.
 */
package dev.szero.module.impl;

import dev.szero.mixin.MinecraftAccessor;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** Shortens the delay between right-clicks for the selected kinds of items. */
public class FastUseModule extends dev.szero.module.Module {

	public final BooleanSetting everything = register(new BooleanSetting(
		"Всё", "Любой предмет с правым кликом", false));

	public final BooleanSetting potions = register(new BooleanSetting(
		"Зелья", "Брызгающие и оседающие — бросок", true));

	public final BooleanSetting cobweb = register(new BooleanSetting(
		"Паутина", "Быстро ставить паутину", true));

	public final BooleanSetting blocks = register(new BooleanSetting(
		"Блоки", "Любые блоки, не только паутина", false));

	public final BooleanSetting throwables = register(new BooleanSetting(
		"Метательное", "Жемчуг, снежки, яйца, заряд ветра, опыт", true));

	public final NumberSetting delay = register(new NumberSetting(
		"Задержка", "Тиков между использованиями", 0, 0, 4, 1));

	public final BooleanSetting offhand = register(new BooleanSetting(
		"Вторая рука", "Учитывать предмет во второй руке", true));

	public FastUseModule() {
		super("FastUse", "Убирает задержку между правыми кликами", Category.PLAYER);

		// These toggles are hidden while everything is on, because matches() returns before
		// reading them.
		potions.visibleWhen(() -> !everything.isOn());
		cobweb.visibleWhen(() -> !everything.isOn());
		blocks.visibleWhen(() -> !everything.isOn());
		throwables.visibleWhen(() -> !everything.isOn());
	}

	@Override
	public void onTick() {
		if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1755 != null) return;

		boolean wanted = matches(mc.field_1724.method_5998(class_1268.field_5808));
		// The off hand is only looked at when the main hand does not match.
		if (!wanted && offhand.isOn()) wanted = matches(mc.field_1724.method_5998(class_1268.field_5810));
		if (!wanted) return;

		MinecraftAccessor accessor = (MinecraftAccessor) mc;
		int target = delay.getInt();
		// Only a larger delay is cut: with target 2, a delay of 4 becomes 2 and a delay of 1 is
		// left; with target 0 any remaining delay is cleared every tick.
		if (accessor.szero$getRightClickDelay() > target) {
			accessor.szero$setRightClickDelay(target);
		}
	}

	private boolean matches(class_1799 stack) {
		// An empty stack never matches, even with everything enabled.
		if (stack.method_7960()) return false;
		if (everything.isOn()) return true;

		if (potions.isOn()
			&& (stack.method_31574(class_1802.field_8436) || stack.method_31574(class_1802.field_8150))) return true;
		if (cobweb.isOn() && stack.method_31574(class_1802.field_8786)) return true;
		if (blocks.isOn() && stack.method_7909() instanceof class_1747) return true;
		return throwables.isOn()
			&& (stack.method_31574(class_1802.field_8634) || stack.method_31574(class_1802.field_8543)
				|| stack.method_31574(class_1802.field_8803) || stack.method_31574(class_1802.field_49098)
				|| stack.method_31574(class_1802.field_8287));
	}

	/** Drinkable potion, which this module does not speed up. */
	private static boolean isDrink(class_1799 stack) {
		// Only used for the display text, to explain why a held item is not sped up.
		return stack.method_31574(class_1802.field_8574);
	}

	@Override
	public String getDisplayInfo() {
		int ticks = delay.getInt();
		// Delay 0 shows "макс", delay 3 shows "3т".
		String rate = ticks == 0 ? "макс" : ticks + "т";

		if (mc.field_1724 == null) return rate;

		class_1799 main = mc.field_1724.method_5998(class_1268.field_5808);
		// With the off-hand setting off, class_1799.field_8037 is checked instead of the off-hand
		// stack, matching onTick ignoring the off hand.
		class_1799 off = offhand.isOn() ? mc.field_1724.method_5998(class_1268.field_5810) : class_1799.field_8037;
		if (matches(main) || matches(off)) return rate;

		if (isDrink(main) || isDrink(off)) return "пить нельзя";
		return "не тот предмет";
	}
}
