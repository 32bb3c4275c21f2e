/*
 * Changes how dropped items are placed and rotated. The HEAD hook stores the render state, and two
 * redirects later in the same method_3996 call read it. One replaces the vertical translation with
 * a resting height; the other replaces the spin rotation with a lying, tumbling, vanilla or
 * random-yaw orientation. Both fall back to the plain vanilla call when ItemPhysicModule is
 * inactive or no bounding box is available.
 */
package dev.szero.mixin;

import dev.szero.module.impl.ItemPhysicModule;

import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_238;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.joml.Quaternionfc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Resting height + tumble / lying orientation / bob suppression for thrown items. */
@Mixin(class_916.class)
public class ItemEntityRendererMixin {
	/**
	 * A box this deep or shallower counts as flat, which changes both the resting height and the
	 * lying rotation.
	 */
	private static final float FLAT_DEPTH = 0.0625f; // 1/16 block
	private static final float TWO_PI = (float) (Math.PI * 2.0);

	/**
	 * Written at the start of every method_3996 call and read by the redirects later in that call.
	 * It is never cleared, so between calls it still holds the last item's state.
	 */
	private class_10039 szero$state;

	@Inject(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"))
	private void szero$captureState(class_10039 state, class_4587 poseStack, class_11659 collector,
									class_12075 cameraState, CallbackInfo ci) {
		this.szero$state = state;
	}

	/** Replace the vanilla bob Y with the physics rest height (and inject the Height-slider nudge). */
	@Redirect(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V"))
	private void szero$lift(class_4587 poseStack, float x, float y, float z) {
		ItemPhysicModule item = ItemPhysicModule.active();
		class_238 box = szero$box();
		if (item == null || box == null) {
			poseStack.method_46416(x, y, z);
			return;
		}
		float extra = item.height.getFloat();
		if (item.lying()) {
			// Small gap so the item doesn't z-fight the surface it rests on.
			float epsilon = 1e-3f;
			// Flat items rest at the box's field_1324 and other items at the negated field_1322,
			// each plus the Height slider and the epsilon; vanilla's y argument is discarded in
			// both cases.
			if (szero$isFlat(box)) {
				poseStack.method_46416(x, (float) box.field_1324 + extra + epsilon, z);
			} else {
				poseStack.method_46416(x, (float) -box.field_1322 + extra + epsilon, z);
			}
			return;
		}
		if (!item.bob.isOn()) {
			// szero$state is non-null here because a box was found. With Bob off, a sine term of
			// age/10 plus the item offset, times 0.1, is subtracted; for example, age 15.7 with
			// offset 0 removes about 0.1.
			float bob = class_3532.method_15374((szero$state.field_53328) / 10f + szero$state.field_53435) * 0.1f;
			poseStack.method_46416(x, y - bob + extra, z);
			return;
		}
		// With Bob on, vanilla y is kept and only the Height nudge is added.
		poseStack.method_46416(x, y + extra, z);
	}

	/** Replace the Spin rotation with a continuous tumble, a spawn-random yaw, or skip rotation. */
	@Redirect(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22907(Lorg/joml/Quaternionfc;)V"))
	private void szero$orient(class_4587 poseStack, Quaternionfc vanillaSpin) {
		ItemPhysicModule item = ItemPhysicModule.active();
		class_238 box = szero$box();
		if (item == null || box == null) {
			poseStack.method_22907(vanillaSpin);
			return;
		}
		float bobOffset = szero$state.field_53435;          // per-item random offset
		float age = szero$state.field_53328;
		// Modes are checked in a fixed order: lying, then tumbling, then vanilla spin, then random
		// yaw. If none applies, no rotation is pushed at all.
		if (item.lying()) {
			if (item.randomYaw.isOn()) poseStack.method_22907(class_7833.field_40716.rotation(bobOffset));
			// Lying uses no age term, so lying items never move; flat ones are turned 90 degrees
			// on the field_40714 axis so they lie on the surface.
			if (szero$isFlat(box)) poseStack.method_22907(class_7833.field_40714.rotationDegrees(90f));
			return;
		}
		if (item.tumbling()) {
			float speed = item.speed.getFloat();
			float t = age * 0.1f * speed; // 0.1 rad/tick times speed
			// Three layered axes for a free-fall tumble.
			poseStack.method_22907(class_7833.field_40716.rotation(t + bobOffset));
			poseStack.method_22907(class_7833.field_40714.rotation(t * 0.73f + bobOffset));
			poseStack.method_22907(class_7833.field_40718.rotation(t * 0.41f + bobOffset * 2f));
			return;
		}
		if (item.spin.isOn()) {
			// Vanilla behaviour: keep renderer's spin rotation.
			poseStack.method_22907(vanillaSpin);
			return;
		}
		// Neither Tumble nor Spin on: keep a spawn-seeded random yaw without spinning.
		if (item.randomYaw.isOn()) poseStack.method_22907(class_7833.field_40716.rotation(bobOffset % TWO_PI));
	}

	private class_238 szero$box() {
		// Returns null before any item has been rendered, or when the state has no field_55310;
		// both callers then fall back to vanilla.
		if (szero$state == null || szero$state.field_55310 == null) return null;
		return szero$state.field_55310.method_72173();
	}

	/** Whether the item's bounding box is at most 1/16 block deep, i.e. a flat item. */
	private static boolean szero$isFlat(class_238 box) {
		// The comparison is inclusive, so a box exactly 0.0625 deep counts as flat.
		return box.method_17941() <= FLAT_DEPTH;
	}
}
