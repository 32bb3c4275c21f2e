/*
 * Intercepts method_2918, where the player attacks an entity, at its head. The friend check comes
 * first and cancels the whole attack; in that case neither swap module is notified.
 */
package dev.szero.mixin;

import dev.szero.module.impl.AutoMaceSwapModule;
import dev.szero.module.impl.AutoSpearModule;
import dev.szero.module.impl.NoFriendDamageModule;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class MultiPlayerGameModeMixin {
	/** Blocks attacks on friends, otherwise lets the swap modules react to the attacked entity. */
	@Inject(method = "method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true)
	private void szero$attackSwap(class_1657 player, class_1297 target, CallbackInfo ci) {
		// blocks is static, so it decides on the target without the module instance being fetched
		// here.
		if (NoFriendDamageModule.blocks(target)) {
			ci.cancel();
			return;
		}
		AutoMaceSwapModule swap = AutoMaceSwapModule.active();
		// AutoMaceSwap is told about the target before AutoSpear, and both receive the same
		// entity.
		if (swap != null) swap.onAttack(target);
		AutoSpearModule spear = AutoSpearModule.active();
		if (spear != null) spear.onAttack(target);
	}
}
