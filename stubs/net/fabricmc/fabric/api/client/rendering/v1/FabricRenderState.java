/* Stand-in for the host (Fabric API): extra data a render state carries, by key. */
package net.fabricmc.fabric.api.client.rendering.v1;

public interface FabricRenderState {

    /** The value under the key, or null. */
    <T> T getData(RenderStateDataKey<T> key);

    <T> void setData(RenderStateDataKey<T> key, T value);
}
