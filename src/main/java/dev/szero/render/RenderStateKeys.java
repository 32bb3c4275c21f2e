/*
 * Declares one Fabric render-state data key, ENTITY_ID, holding an Integer under the id
 * szero:entity_id.
 */
package dev.szero.render;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public final class RenderStateKeys {
    private RenderStateKeys() {}

    public static final RenderStateDataKey<Integer> ENTITY_ID =
            RenderStateDataKey.create(() -> "szero:entity_id");
}
