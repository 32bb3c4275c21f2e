/*
 * Suppresses three static screen-overlay draws by cancelling each one at its head when the
 * matching NoRender toggle is on. Every call looks up the active module again and keeps no state
 * between calls. As a result, switching the module or a toggle takes effect on the next draw. The
 * handlers are static because the targeted methods are static. Their parameters must match the
 * target descriptors exactly, even though only the CallbackInfo is used.
 */
package dev.szero.mixin;

import dev.szero.module.impl.NoRenderModule;

import net.minecraft.class_1058;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes the screen effects: the fire overlay, the water overlay and the
 * overlay of an obstructing block. Each one is cancelled at its head when the
 * matching NoRender setting is on.
 */
@Mixin(class_4603.class)
public class ScreenEffectRendererMixin {

    @Inject(method = "method_23070(Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_4597;"
            + "Lnet/minecraft/class_1058;)V",
            at = @At("HEAD"), cancellable = true)
    private static void szero$noFire(class_4587 poseStack, class_4597 bufferSource,
                                      class_1058 sprite, CallbackInfo ci) {
        NoRenderModule nr = NoRenderModule.active();
        // A disabled module gives null, so the fire overlay is drawn whatever the fire toggle
        // says.
        if (nr != null && nr.fire.isOn()) ci.cancel();
    }

    @Inject(method = "method_23069(Lnet/minecraft/class_310;"
            + "Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_4597;)V",
            at = @At("HEAD"), cancellable = true)
    private static void szero$noWater(class_310 minecraft, class_4587 poseStack,
                                       class_4597 bufferSource, CallbackInfo ci) {
        NoRenderModule nr = NoRenderModule.active();
        // Both the module and its water toggle must be on for the draw to be skipped.
        if (nr != null && nr.water.isOn()) ci.cancel();
    }

    @Inject(method = "method_23068(Lnet/minecraft/class_1058;"
            + "Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_4597;)V",
            at = @At("HEAD"), cancellable = true)
    private static void szero$noBlockOverlay(class_1058 sprite, class_4587 poseStack,
                                              class_4597 bufferSource, CallbackInfo ci) {
        NoRenderModule nr = NoRenderModule.active();
        // The block overlay follows the same rule, using the blockOverlay toggle.
        if (nr != null && nr.blockOverlay.isOn()) ci.cancel();
    }
}
