/*
 * Exposes private client fields: a setter for the user field, whose final modifier is removed
 * through @Mutable, and access to two click cooldown counters.
 */
package dev.szero.mixin;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftAccessor {
	/** Swap the session for account switching. The field is final, so strip that and overwrite. */
	@Mutable
	@Accessor("field_1726")
	void szero$setUser(class_320 user);

	/** Cooldown after a right-click. */
	@Accessor("field_1752")
	void szero$setRightClickDelay(int ticks);

	/**
	 * Reads the same field_1752 the setter above writes, so callers can read the delay, adjust it
	 * and write it back.
	 */
	@Accessor("field_1752")
	int szero$getRightClickDelay();

	/** Cooldown after a left-click that hit nothing. */
	@Accessor("field_1771")
	int szero$getMissTime();
}
