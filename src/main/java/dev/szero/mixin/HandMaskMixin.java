/*
 * Right after the game draws the first-person hands, copies the frame's depth into HandMask when
 * the HandsGlow pass wants it, so the pass can tell the hands from the world.
 */
package dev.szero.mixin;

import dev.szero.render.HandMask;
import dev.szero.render.HandsGlowRenderer;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class HandMaskMixin {
	@Inject(method = "renderItemInHand(F)V", at = @At("TAIL"))
	private void szero$captureHands(float partialTick, CallbackInfo ci) {
		if (HandsGlowRenderer.wantsMask()) HandMask.capture();
	}
}
