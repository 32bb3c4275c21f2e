/*
 * Hooks the game renderer at several points. NoHurtCam or NoRender can cancel the hurt and
 * view-bob transforms. The projection matrix returned by method_22973 is rescaled horizontally by
 * AspectModule and then warped by GribokModule. A culling flag is set for the duration of each
 * method_74751 call, and after every method_3182 run the renderer is handed to GribokModule
 * through GameRendererAccessor.
 */
package dev.szero.mixin;

import dev.szero.module.impl.AspectModule;
import dev.szero.module.impl.GribokModule;
import dev.szero.module.impl.NoHurtCamModule;
import dev.szero.module.impl.NoRenderModule;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public class GameRendererMixin {
	@Inject(method = "method_3198(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noHurtCam(class_4587 poseStack, float partialTick, CallbackInfo ci) {
		NoHurtCamModule noHurtCam = NoHurtCamModule.active();
		// A strength at or below 0.001 counts as zero and drops the whole hurt tilt; the return
		// skips the NoRender check, which only matters when that threshold is not met.
		if (noHurtCam != null && noHurtCam.strength.get().doubleValue() <= 0.001) {
			ci.cancel();
			return;
		}
		NoRenderModule noRender = NoRenderModule.active();
		// NoRender's killShake can remove the shake on its own, even when NoHurtCam is inactive or
		// set to a nonzero strength.
		if (noRender != null && noRender.killShake()) ci.cancel();
	}

	@Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
	private void szero$noBobView(class_4587 poseStack, float partialTick, CallbackInfo ci) {
		NoRenderModule noRender = NoRenderModule.active();
		if (noRender != null && noRender.bob.isOn()) ci.cancel();
	}

	/** Projection matrix: aspect re-scale + gribok warp. */
	@Inject(method = "method_22973(F)Lorg/joml/Matrix4f;", at = @At("RETURN"))
	private void szero$projection(float fov, CallbackInfoReturnable<Matrix4f> cir) {
		// The returned matrix is changed in place, so the caller gets the adjusted projection
		// without a new return value being set.
		Matrix4f matrix = cir.getReturnValue();
		if (matrix == null) return;
		// Aspect scaling happens first, so the Gribok warp works on the already rescaled matrix.
		szero$aspect(matrix);
		GribokModule.warp(matrix);
	}

	private void szero$aspect(Matrix4f matrix) {
		AspectModule aspect = AspectModule.active();
		if (aspect == null) return;
		class_1041 window = class_310.method_1551().method_22683();
		if (window == null || window.method_4506() <= 0) return;
		// This is the ratio of method_4489 to method_4506; for example, 1920 and 1080 give about
		// 1.78. The check above rules out division by zero.
		float real = (float) window.method_4489() / window.method_4506();
		float factor = aspect.scaleX(real);
		// Non-finite factors, and factors within 1e-4 of 1, are skipped, so the matrix is only
		// changed by a real rescale, and only along x.
		if (Float.isFinite(factor) && Math.abs(factor - 1f) > 1e-4f) matrix.scale(factor, 1f, 1f);
	}

	/** Marks the culling pass for {@link GribokModule#cullingPass} while {@code method_74751} runs. */
	@Inject(method = "method_74751(F)Lorg/joml/Matrix4f;", at = @At("HEAD"))
	private void szero$cullingStart(float fov, CallbackInfoReturnable<Matrix4f> cir) {
		// This HEAD hook pairs with the RETURN hook below, so the flag is true only while
		// method_74751 is running.
		GribokModule.cullingPass(true);
	}

	@Inject(method = "method_74751(F)Lorg/joml/Matrix4f;", at = @At("RETURN"))
	private void szero$cullingEnd(float fov, CallbackInfoReturnable<Matrix4f> cir) {
		GribokModule.cullingPass(false);
	}

	/** Updates the gribok state after each renderer tick. */
	@Inject(method = "method_3182()V", at = @At("RETURN"))
	private void szero$gribokTick(CallbackInfo ci) {
		// The cast works because GameRendererAccessor is mixed into the same class_757.
		GribokModule.tickState((GameRendererAccessor) this);
	}
}
