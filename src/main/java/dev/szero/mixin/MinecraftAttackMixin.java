/*
 * Calls AutoSpearModule.onSwing at the head of method_1536 every time it runs, before vanilla
 * decides what the attack hits. It never alters the returned boolean.
 */
package dev.szero.mixin;

import dev.szero.module.impl.AutoSpearModule;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Notifies AutoSpear whenever an attack swing starts, whether or not anything is targeted. */
@Mixin(class_310.class)
public class MinecraftAttackMixin {
	@Inject(method = "method_1536", at = @At("HEAD"))
	private void szero$spearSwing(CallbackInfoReturnable<Boolean> cir) {
		AutoSpearModule spear = AutoSpearModule.active();
		// When AutoSpear is inactive, nothing happens and vanilla proceeds unchanged.
		if (spear != null) spear.onSwing();
	}
}
