/*
 * Reads or overwrites an option's stored field_37868 directly, typed only as Object, so callers
 * must supply a value of the option's real type.
 */
package dev.szero.mixin;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Raw access to an option's stored value. */
@Mixin(class_7172.class)
public interface OptionInstanceAccessor {
	@Accessor("field_37868")
	void szero$setValue(Object value);

	@Accessor("field_37868")
	Object szero$getValue();

}
