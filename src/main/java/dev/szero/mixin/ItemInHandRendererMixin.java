/*
 * Adjusts first-person held-item rendering. Right after the first method_22903 call in
 * method_3228, it applies the Hands module's offset, rotations and scale, then the SwingAnimator
 * transform for that hand. Separately, it rescales the swing progress read in method_22976, where
 * SwingAnimator takes precedence over Hands.
 */
package dev.szero.mixin;

import dev.szero.module.impl.HandsModule;
import dev.szero.module.impl.SwingAnimatorModule;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class ItemInHandRendererMixin {
	/**
	 * Shift AFTER with ordinal 0 places the transforms right after the first method_22903 call, so
	 * later vanilla transforms in method_3228 build on top of them.
	 */
	@Inject(method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V", shift = At.Shift.AFTER, ordinal = 0))
	private void szero$transformHand(class_742 player, float partialTick, float xRot, class_1268 hand, float swingProgress,
									 class_1799 stack, float equipProgress, class_4587 poseStack, class_11659 collector,
									 int light, CallbackInfo ci) {
		// The main hand maps to the arm given by method_6068 and the offhand to the opposite arm,
		// so arm selection follows the player's handedness.
		class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
		HandsModule hands = HandsModule.active();
		if (hands != null) {
			HandsModule.Transform t = hands.sample();
			boolean mirror = hands.mirrorOffhand.isOn() && hand == class_1268.field_5810;
			// The offhand is mirrored against the main hand on whichever arm it is drawn: its x offset
			// and its Y and Z rotations flip sign, while the X rotation, y, z and scale stay as sampled.
			float mirrorSide = mirror ? -1f : 1f;
			poseStack.method_46416(t.x * mirrorSide, t.y, t.z);
			poseStack.method_22907(class_7833.field_40714.rotationDegrees(t.rotX));
			poseStack.method_22907(class_7833.field_40716.rotationDegrees(t.rotY * mirrorSide));
			poseStack.method_22907(class_7833.field_40718.rotationDegrees(t.rotZ * mirrorSide));
			poseStack.method_22905(t.scale, t.scale, t.scale);
		}
		szero$applySwing(player, partialTick, hand, arm, poseStack);
	}

	private void szero$applySwing(class_742 player, float partialTick, class_1268 hand, class_1306 arm, class_4587 poseStack) {
		SwingAnimatorModule swinger = SwingAnimatorModule.active();
		if (swinger == null) return;
		boolean main = hand == class_1268.field_5808;
		// The offhand only gets the swing transform while the module's Offhand setting is on.
		if (!main && !swinger.offhand.isOn()) return;

		// Gate by the hand actually swinging so an offhand swing doesn't animate the mainhand.
		class_1268 swingingHand = player.field_6266 == null ? class_1268.field_5808 : player.field_6266;
		float raw = player.method_6055(partialTick);
		// Progress at or below 0.0001 counts as idle, so a finished swing reaches sample as not
		// swinging.
		boolean swinging = swingingHand == hand && raw > 0.0001f;
		// side is +1 for field_6183 and -1 for the other arm, which lets the sample mirror itself.
		float side = arm == class_1306.field_6183 ? 1f : -1f;
		SwingAnimatorModule.Swing s = swinger.sample(raw, swinging, side);
		// An identity sample skips all four pose calls.
		if (s.isIdentity()) return;
		poseStack.method_46416(s.x, s.y, s.z);
		poseStack.method_22907(class_7833.field_40714.rotationDegrees(s.rotX));
		poseStack.method_22907(class_7833.field_40716.rotationDegrees(s.rotY));
		poseStack.method_22907(class_7833.field_40718.rotationDegrees(s.rotZ));
	}

	/** Customize the swing animation sample fed into the pose. */
	@Redirect(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6055(F)F"))
	private float szero$swingProgress(class_746 player, float partialTick) {
		// The redirected call is still made, so vanilla progress is the base for both scalings;
		// for example, 0.5 with a weight of 0.4 gives 0.2.
		float progress = player.method_6055(partialTick);
		// SwingAnimator takes precedence and weights the vanilla swing itself.
		SwingAnimatorModule swinger = SwingAnimatorModule.active();
		if (swinger != null) return progress * swinger.vanillaWeight();
		// Otherwise Hands scales the swing while Smooth Swing is on.
		HandsModule hands = HandsModule.active();
		if (hands != null && hands.smoothSwing.isOn()) return progress * hands.swingAmount.getFloat();
		return progress;
	}
}
