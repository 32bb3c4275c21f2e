/* Stand-in for the host (Fabric API): a key for render-state data; keys compare by identity. */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Supplier;

public class RenderStateDataKey<T> {

    private final Supplier<String> name;

    protected RenderStateDataKey(Supplier<String> name) {
        this.name = name;
    }

    public static <T> RenderStateDataKey<T> create(Supplier<String> name) {
        return new RenderStateDataKey<>(name);
    }

    @Override
    public String toString() {
        return "RenderStateDataKey[" + name.get() + "]";
    }
}
