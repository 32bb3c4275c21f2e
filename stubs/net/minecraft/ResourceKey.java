/* Stand-in for the host (Minecraft): a registry key, a typed id. Plain state only. */
package net.minecraft;

public class ResourceKey<T> {

    private final class_2960 id;

    public ResourceKey(class_2960 id) {
        this.id = id;
    }

    public class_2960 method_29177() {
        return id;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + id + "]";
    }
}
