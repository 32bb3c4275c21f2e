/*
 * Forwards every key event to SZeroClient.onRawKey at the head of method_1466, before vanilla
 * handling, passing the event's comp_4795 and the action. It never cancels, so vanilla still
 * processes each key.
 */
package dev.szero.mixin;

import dev.szero.SZeroClient;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardHandlerMixin {
	@Inject(method = "method_1466(JILnet/minecraft/class_11908;)V", at = @At("HEAD"))
	private void szero$rawKey(long window, int action, class_11908 event, CallbackInfo ci) {
		SZeroClient.onRawKey(event.comp_4795(), action);
	}
}
