/*
 * After method_62354 fills an entity render state, the entity's numeric id is stored on that state
 * under RenderStateKeys.ENTITY_ID, so code that later sees only the state can still tell which
 * entity it came from.
 */
package dev.szero.mixin;

import dev.szero.render.RenderStateKeys;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tags each entity render state with the entity id. */
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
	/**
	 * The cast to FabricRenderState relies on Fabric adding that interface to every class_10017;
	 * TAIL runs after all of method_62354's own steps.
	 */
	@Inject(method = "method_62354", at = @At("TAIL"))
	private void szero$rememberEntity(class_1297 entity, class_10017 state, float partialTick, CallbackInfo ci) {
		((FabricRenderState) state).setData(RenderStateKeys.ENTITY_ID, entity.method_5628());
	}
}
