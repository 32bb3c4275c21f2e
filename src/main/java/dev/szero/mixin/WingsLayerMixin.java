/*
 * Skips the elytra layer for a single entity, the client's own player, whenever the Wings module
 * is enabled. Every other entity keeps its layer. The decision rests on an entity id read from the
 * render state through the Fabric render-state data API. That id is compared with the id of the
 * client's player.
 */
package dev.szero.mixin;

import dev.szero.module.impl.WingsModule;
import dev.szero.render.RenderStateKeys;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the elytra layer of the local player while the Wings module is active.
 *
 * <p>The render state carries the entity id, which is compared with the local
 * player's id to decide whether to cancel the layer.
 */
@Mixin(class_979.class)
public abstract class WingsLayerMixin {

    @Inject(
            method = "method_17161(Lnet/minecraft/class_4587;"
                    + "Lnet/minecraft/class_11659;"
                    + "I"
                    + "Lnet/minecraft/class_10034;"
                    + "FF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void szero$replaceLocalElytra(
            class_4587 poseStack,
            class_11659 collector,
            int lightCoords,
            class_10034 state,
            float yRot,
            float xRot,
            CallbackInfo ci
    ) {
        WingsModule m = WingsModule.active();
        class_310 mc = class_310.method_1551();
        // With no player present, nothing is compared and the layer is always drawn.
        if (m == null || mc.field_1724 == null) return;

        // A state with no id attached gives null, and the layer is then drawn normally. The null
        // check must come before the comparison, because unboxing null would throw.
        Integer eid = ((FabricRenderState) state).getData(RenderStateKeys.ENTITY_ID);
        if (eid != null && eid == mc.field_1724.method_5628()) {
            ci.cancel();
        }
    }
}
