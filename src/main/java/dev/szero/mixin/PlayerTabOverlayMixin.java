/*
 * Changes the player list in two ways. A friend's row label is rebuilt as plain text in the friend
 * colour. Every row's text draw is still performed and is then recorded in TabRows with its
 * position and measured width. The two hooks share no state, and both return early when they have
 * nothing to do.
 */
package dev.szero.mixin;

import dev.szero.gui.TabRows;
import dev.szero.module.impl.ClickFriendModule;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two jobs in the TAB list.
 *
 * <p>The row label of a friend is replaced by its plain text in the friend
 * colour when the {@code tabColour} setting is on.
 *
 * <p>Each row's text draw is intercepted so that its text, position and width
 * are recorded in {@link TabRows}.
 */
@Mixin(class_355.class)
public class PlayerTabOverlayMixin {

    @Inject(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;",
            at = @At("RETURN"), cancellable = true)
    private void szero$friendColour(class_640 info, CallbackInfoReturnable<class_2561> cir) {
        ClickFriendModule cf = ClickFriendModule.active();
        if (cf == null || !cf.tabColour.isOn() || info == null) return;

        String name = ClickFriendModule.usernameOf(info);
        if (name == null || !cf.isFriend(name)) return;

        class_2561 original = cir.getReturnValue();
        if (original == null) return;
        // Only the plain string survives. Any styling in the original text is dropped and replaced
        // by the single colour from tabColourOf, so a name drawn in several colours comes out in
        // one.
        cir.setReturnValue(class_2561.method_43470(original.getString()).method_54663(cf.tabColourOf()));
    }

    @Redirect(method = "method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_27535(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"))
    private void szero$captureRow(class_332 graphics, class_327 font, class_2561 text, int x, int y, int color) {
        // The original draw always runs first, so the row looks unchanged. Recording afterwards
        // gives TabRows exactly the text, x and y that were drawn, with the width measured by the
        // same font.
        graphics.method_27535(font, text, x, y, color);
        TabRows.add(text.getString(), x, y, font.method_27525(text));
    }
}
