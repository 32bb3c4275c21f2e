/*
 * Exposes private game renderer members to mod code: invokers for the FOV calculation and the hurt
 * and view bobbing transforms, plus getter and setter pairs for two spinning-effect floats.
 * GameRendererMixin casts the renderer to this interface and passes it to GribokModule.tickState.
 */
package dev.szero.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access to the game renderer's FOV, hurt/view bobbing and spinning effect state. */
@Mixin(class_757.class)
public interface GameRendererAccessor {
	@Invoker("method_3196")
	float szero$getFov(class_4184 camera, float tickDelta, boolean world);

	@Invoker("method_3198")
	void szero$bobHurt(class_4587 poseStack, float partialTick);

	@Invoker("method_3186")
	void szero$bobView(class_4587 poseStack, float partialTick);

	/**
	 * The getter and setter share field_55871, so reading and writing through this pair changes
	 * the renderer's own stored value.
	 */
	@Accessor("field_55871")
	float szero$getSpinningEffectTime();

	@Accessor("field_55871")
	void szero$setSpinningEffectTime(float value);

	@Accessor("field_55872")
	float szero$getSpinningEffectSpeed();

	@Accessor("field_55872")
	void szero$setSpinningEffectSpeed(float value);
}
