/* Stand-in for the host (Minecraft): a resource id, namespace:path. Plain state only. */
package net.minecraft;

import java.util.Objects;

public class class_2960 {

    private final String namespace;
    private final String path;

    protected class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Builds the id without checking it, unlike the game, which rejects invalid namespace or path
     * characters.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
