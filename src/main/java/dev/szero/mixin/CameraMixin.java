/*
 * Overrides the camera's third-person distance at the head of method_19318: while ViewClip is
 * active, the configured distance is returned immediately; otherwise the vanilla computation runs
 * unchanged.
 */
package dev.szero.mixin;

import dev.szero.module.impl.ViewClipModule;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Skips the third-person camera's wall clipping and uses the configured distance instead. */
@Mixin(class_4184.class)
public class CameraMixin {
	@Inject(method = "method_19318", at = @At("HEAD"), cancellable = true)
	private void szero$noClip(float requested, CallbackInfoReturnable<Float> info) {
		ViewClipModule viewClip = ViewClipModule.active();
		// Setting the return value cancels the method, so the requested distance is ignored and
		// the slider value is used as-is.
		if (viewClip != null) info.setReturnValue(viewClip.distance.getFloat());
	}
}
