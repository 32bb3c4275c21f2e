/*
 * Cancels individual HUD overlays before they draw: vignette, portal, nausea, spyglass and the
 * helmet texture overlay, each gated by its own NoRender toggle. The nausea overlay is also hidden
 * whenever GribokModule asks for it, independent of NoRender.
 */
package dev.szero.mixin;

import dev.szero.module.impl.GribokModule;
import dev.szero.module.impl.NoRenderModule;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class GuiMixin {
	@Inject(method = "method_1735(Lnet/minecraft/class_332;Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true)
	private void szero$noVignette(class_332 guiGraphics, class_1297 entity, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		if (noRender != null && noRender.vignette.isOn()) ci.cancel();
	}

	@Inject(method = "method_1746(Lnet/minecraft/class_332;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noPortal(class_332 guiGraphics, float alpha, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		if (noRender != null && noRender.portal.isOn()) ci.cancel();
	}

	@Inject(method = "method_61980(Lnet/minecraft/class_332;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noNausea(class_332 guiGraphics, float strength, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		// Because && binds tighter than ||, hideHaze() alone cancels the overlay even when
		// NoRender is inactive.
		if (noRender != null && noRender.nausea.isOn() || GribokModule.hideHaze()) ci.cancel();
	}

	@Inject(method = "method_32598(Lnet/minecraft/class_332;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noSpyglass(class_332 guiGraphics, float scale, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		if (noRender != null && noRender.spyglass.isOn()) ci.cancel();
	}

	/**
	 * While the pumpkin toggle is on, every overlay drawn through method_31977 is cancelled,
	 * including calls with a null texture.
	 */
	@Inject(method = "method_31977(Lnet/minecraft/class_332;Lnet/minecraft/class_2960;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noHelmetOverlay(class_332 guiGraphics, class_2960 texture, float alpha, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		if (noRender != null && noRender.pumpkin.isOn()) {
			// A texture whose path contains powder_snow returns without cancelling, so vanilla
			// still draws that one overlay.
			if (texture != null && texture.method_12832().contains("powder_snow")) return;
			ci.cancel();
		}
	}
}
