/*
 * On return from the effect-intensity query method_66279, the result for the field_5916 effect on
 * the local player is raised to GribokModule's forced value; other effects and other entities are
 * left untouched.
 */
package dev.szero.mixin;

import dev.szero.module.impl.GribokModule;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Raises the local player's nausea intensity to at least the value forced by GribokModule. */
@Mixin(class_1309.class)
public class LivingEntityMixin {
	@Inject(method = "method_66279(Lnet/minecraft/class_6880;F)F", at = @At("RETURN"), cancellable = true)
	private void szero$gribok(class_6880<class_1291> holder, float partialTick, CallbackInfoReturnable<Float> cir) {
		// Holders are compared by reference, so only that exact registry holder instance matches.
		if (holder != class_1294.field_5916) return;
		if ((Object) this != class_310.method_1551().field_1724) return; // only the local player
		float forced = GribokModule.forcedNausea();
		// A forced value of zero or less means no override, and vanilla's result stands.
		if (forced <= 0f) return;
		// Taking the max keeps a stronger real effect: vanilla 0.2 with forced 0.5 returns 0.5,
		// while vanilla 0.8 stays 0.8.
		cir.setReturnValue(Math.max(cir.getReturnValueF(), forced));
	}
}
