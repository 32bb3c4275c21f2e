/*
 * Rewrites the fade duration argument handed to method_76548 inside method_3269, letting
 * ChunkAnimatorModule choose it.
 */
package dev.szero.mixin;

import dev.szero.module.impl.ChunkAnimatorModule;

import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Replaces the chunk fade duration passed to {@code method_76548(duration)}. */
@Mixin(class_761.class)
public abstract class ChunkAnimatorMixin {
	@ModifyArg(method = "method_3269", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_846$class_851;method_76548(J)V"), index = 0)
	private long szero$chunkFade(long vanillaDuration) {
		// The vanilla value is passed in so the module can fall back to it; whatever long comes
		// back is what method_76548 receives.
		return ChunkAnimatorModule.durationMillis(vanillaDuration);
	}
}
