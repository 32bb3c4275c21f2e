/*
 * Joins the overlay to the game's frame: SZeroRenderer.onFrameEnd runs once per frame with the
 * game's window, after the game has drawn the frame and just before the window's buffers are
 * swapped, and SZeroRenderer.shutdown runs when the game stops.
 */
package dev.szero.mixin;

import dev.szero.render.SZeroRenderer;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class FrameMixin {
	@Inject(method = "render()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1041;swapBuffers()V"))
	private void szero$frameEnd(CallbackInfo ci) {
		SZeroRenderer.onFrameEnd(((class_310) (Object) this).method_22683());
	}

	@Inject(method = "stop()V", at = @At("HEAD"))
	private void szero$stop(CallbackInfo ci) {
		SZeroRenderer.shutdown();
	}
}
