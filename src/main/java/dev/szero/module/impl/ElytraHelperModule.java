/*
 * Each tick the module counts down two cooldowns, then handles a swap from the swap key, then an
 * optional swap back on the tick the player stops flying while on the ground, then fires a rocket
 * on a key press or on the auto timer. Swapping uses clicks on the player's own inventory menu: a
 * hotbar item needs one swap click into the chest slot, and a main-inventory item needs three
 * pickup clicks. Rockets come from either hand first, otherwise from the first hotbar slot holding
 * one, and the previously selected slot is restored afterwards. swapCooldown, rocketCooldown and
 * wasFlying carry over between ticks and are reset on enable and disable.
 */
package dev.szero.module.impl;

import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.KeySetting;
import dev.szero.setting.NumberSetting;

import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2848;
import net.minecraft.class_2868;
import net.minecraft.class_3489;

/** Elytra-to-chestplate swap, firework rocket use, and auto takeoff handling. */
public class ElytraHelperModule extends dev.szero.module.Module {

	/** Inventory menu slot of the chest armor. */
	private static final int MENU_CHEST_SLOT = 6;
	/** Ticks to wait between swaps. */
	private static final int SWAP_COOLDOWN = 3;

	// ------------------------------------------------------------------
	// Settings
	// ------------------------------------------------------------------

	public final KeySetting swapKey = register(new KeySetting(
		"Бинд свап", "Свап элитр и нагрудника"));

	public final KeySetting rocketKey = register(new KeySetting(
		"Бинд фейерверк", "Использовать фейерверк"));

	public final BooleanSetting autoTakeoff = register(new BooleanSetting(
		"Авто-взлёт", "Сразу начать полёт после свапа на элитры", true));

	public final BooleanSetting onlyInFlight = register(new BooleanSetting(
		"Только в полёте", "Не тратить фейерверк на земле", true));

	public final BooleanSetting autoRocket = register(new BooleanSetting(
		"Авто-фейерверк", "Сам поджигает при полёте", true));

	public final BooleanSetting autoSelect = register(new BooleanSetting(
		"Сам берёт фейерверк", "Достаёт из хотбара и возвращает предмет", true));

	/**
	 * Ranges from 10 to 200 in steps of 5 and defaults to 40; it is copied into rocketCooldown
	 * after every successful rocket use, so at 40 the auto fire happens once every 40 ticks.
	 */
	public final NumberSetting autoDelay = register(new NumberSetting(
		"Период авто", "Тиков между авто-фейерверками", 40, 10, 200, 5));

	public final BooleanSetting swapOnLand = register(new BooleanSetting(
		"Свап при посадке", "Вернуть нагрудник, коснувшись земли", false));

	// ------------------------------------------------------------------
	// State
	// ------------------------------------------------------------------

	private int swapCooldown;
	private int rocketCooldown;
	/**
	 * Flight state from the previous tick, needed to detect the tick on which flight ends.
	 */
	private boolean wasFlying;

	public ElytraHelperModule() {
		super("ElytraHelper", "Свап элитр и нагрудника, фейерверки", Category.PLAYER);
	}

	@Override
	public void onEnable() {
		swapCooldown = 0;
		rocketCooldown = 0;
		wasFlying = false;
	}

	@Override
	public void onTick() {
		if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) return;
		// Both counters drop before they are checked, so a swap cooldown of 3 set on tick N allows
		// the next swap on tick N+3.
		if (swapCooldown > 0) swapCooldown--;
		if (rocketCooldown > 0) rocketCooldown--;

		boolean flying = mc.field_1724.method_6128();

		// ---- Swap key: elytra <-> chestplate ----
		if (swapCooldown == 0 && swapKey.consumePress()) {
			// The cooldown is only set when swap() succeeds, so a refused swap (open menu, held
			// cursor stack, nothing to swap) can be retried on the next tick.
			if (swap()) swapCooldown = SWAP_COOLDOWN;
		}

		// ---- Optional: put the chestplate back as soon as we land ----
		if (swapOnLand.isOn() && wasFlying && !flying && mc.field_1724.method_24828()
			&& swapCooldown == 0
			&& mc.field_1724.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833)) {
			if (swap()) swapCooldown = SWAP_COOLDOWN;
		}
		// Updated after both swap checks, so the landing swap compares last tick's flight with
		// this tick's and runs only on the tick flight ends, not on every grounded tick.
		wasFlying = flying;

		// ---- Firework: bind press or periodic auto ----
		boolean fire = rocketKey.consumePress();
		// Auto fire needs flight and a zero cooldown, but a key press fires even while the
		// cooldown runs and restarts it.
		if (!fire && autoRocket.isOn() && flying && rocketCooldown == 0) fire = true;

		if (fire) useRocket(flying);
	}

	@Override
	public void onDisable() {
		swapCooldown = 0;
		rocketCooldown = 0;
		wasFlying = false;
	}

	// ------------------------------------------------------------------
	// Firework
	// ------------------------------------------------------------------

	private void useRocket(boolean flying) {
		if (onlyInFlight.isOn() && !flying) return;
		// Nothing is used while mc.field_1755 is non-null.
		if (mc.field_1755 != null) return;

		class_1268 hand = null;
		// The main hand is checked before the off hand, so with rockets in both hands the main
		// hand is used.
		if (mc.field_1724.method_5998(class_1268.field_5808).method_31574(class_1802.field_8639)) {
			hand = class_1268.field_5808;
		} else if (mc.field_1724.method_5998(class_1268.field_5810).method_31574(class_1802.field_8639)) {
			hand = class_1268.field_5810;
		}

		if (hand != null) {
			mc.field_1761.method_2919(mc.field_1724, hand);
			rocketCooldown = autoDelay.getInt();
		} else if (autoSelect.isOn() && useFromHotbar()) {
			rocketCooldown = autoDelay.getInt();
		}
	}

	/**
	 * Picks a rocket from the hotbar, fires it and selects the previous slot back.
	 */
	private boolean useFromHotbar() {
		class_1661 inv = mc.field_1724.method_31548();
		int slot = -1;
		// Only hotbar indices 0 to 8 are searched and the first match wins.
		for (int i = 0; i < 9; i++) {
			if (inv.method_5438(i).method_31574(class_1802.field_8639)) {
				slot = i;
				break;
			}
		}
		if (slot < 0) return false;

		int previous = inv.method_67532();
		inv.method_61496(slot);
		// The finally block restores the previous selection and sends a class_2868 packet with it
		// even if the use call throws, so the player never stays on the rocket slot.
		try {
			mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
		} finally {
			inv.method_61496(previous);
			mc.field_1724.field_3944.method_52787(new class_2868(previous));
		}
		return true;
	}

	// ------------------------------------------------------------------
	// Swap
	// ------------------------------------------------------------------

	/**
	 * Swaps the worn chest item with an elytra or chestplate from the inventory.
	 */
	private boolean swap() {
		// Must be on the inventory menu itself so slot numbers are standard.
		if (mc.field_1724.field_7512 != mc.field_1724.field_7498) return false;
		// Cursor must be empty so the clicks don't move a held stack.
		if (!mc.field_1724.field_7498.method_34255().method_7960()) return false;

		boolean wearingElytra =
			mc.field_1724.method_6118(class_1304.field_6174).method_31574(class_1802.field_8833);

		// Wearing the elytra means a chestplate is searched for, otherwise an elytra; source is an
		// inventory index from 0 to 35, or -1.
		int source = wearingElytra ? findChestplate() : findElytra();
		if (source < 0) return false;

		int containerId = mc.field_1724.field_7498.field_7763;
		// For hotbar sources the inventory index itself is the click's button argument.
		if (source < 9) {
			// Hotbar stacks are swapped straight into the chest slot.
			mc.field_1761.method_2906(containerId, MENU_CHEST_SLOT, source, class_1713.field_7791, mc.field_1724);
		} else {
			// Here source is at least 9, so menuSlot returns it unchanged: inventory index 20 is
			// menu slot 20.
			int menuSlot = menuSlot(source);
			// Pick the item up, swap it with the worn one, and put the worn one where it came from.
			mc.field_1761.method_2906(containerId, menuSlot, 0, class_1713.field_7790, mc.field_1724);
			mc.field_1761.method_2906(containerId, MENU_CHEST_SLOT, 0, class_1713.field_7790, mc.field_1724);
			mc.field_1761.method_2906(containerId, menuSlot, 0, class_1713.field_7790, mc.field_1724);
		}

		// Takeoff is only tried when the swap put the elytra on, not when it took it off.
		if (!wearingElytra) takeOff();
		return true;
	}

	/**
	 * Starts gliding right after putting the elytra on, if the player can glide.
	 */
	private void takeOff() {
		// Returns if auto takeoff is off or the player is already flying; the packet is sent only
		// while method_23668 returns true.
		if (!autoTakeoff.isOn() || mc.field_1724.method_6128()) return;
		if (mc.field_1724.method_23668()) {
			mc.field_1724.field_3944.method_52787(
				new class_2848(mc.field_1724, class_2848.class_2849.field_12982));
		}
	}

	/**
	 * Hotbar indices 0 to 8 become menu slots 36 to 44, so 2 becomes 38; other indices pass
	 * through.
	 */
	private static int menuSlot(int inventorySlot) {
		return inventorySlot < 9 ? inventorySlot + 36 : inventorySlot;
	}

	private int findElytra() {
		return find(s -> s.method_31574(class_1802.field_8833));
	}

	private int findChestplate() {
		// Items carrying the elytra's item id are excluded even if they also carry the
		// class_3489.field_48296 tag, so an elytra is never picked as the chestplate.
		return find(s -> s.method_31573(class_3489.field_48296) && !s.method_31574(class_1802.field_8833));
	}

	private int find(Predicate<class_1799> test) {
		class_1661 inv = mc.field_1724.method_31548();
		// Hotbar first, then indices 9 to 35; the first match is returned, -1 when nothing
		// matches.
		for (int slot = 0; slot < 9; slot++) {
			if (test.test(inv.method_5438(slot))) return slot;
		}
		for (int slot = 9; slot < 36; slot++) {
			if (test.test(inv.method_5438(slot))) return slot;
		}
		return -1;
	}

	@Override
	public String getDisplayInfo() {
		// With both keys bound the result is "swapKey/rocketKey"; with only the swap key it gets
		// "/авто" appended when auto rockets are on.
		if (swapKey.isBound()) {
			return rocketKey.isBound()
				? swapKey.getKeyName() + "/" + rocketKey.getKeyName()
				: swapKey.getKeyName() + (autoRocket.isOn() ? "/авто" : "");
		}
		if (rocketKey.isBound()) return "фейерверк " + rocketKey.getKeyName();
		return autoRocket.isOn() ? "авто-фейерверк" : "нет биндов";
	}
}
