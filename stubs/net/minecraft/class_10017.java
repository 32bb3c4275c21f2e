/*
 * Stand-in for the host (Minecraft): an entity render state. Plain state only; it carries Fabric's
 * render-state data in a plain map (standing in for Fabric's interface injection).
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class class_10017 implements FabricRenderState {

    public double x;
    public double y;
    public double z;
    public float partialTick;
    public final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(RenderStateDataKey<T> key) {
        return (T) data.get(key);
    }

    @Override
    public <T> void setData(RenderStateDataKey<T> key, T value) {
        data.put(key, value);
    }
}
