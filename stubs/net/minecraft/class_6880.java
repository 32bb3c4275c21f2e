/* Stand-in for the host (Minecraft): a registry holder, a value with its key. Holders are compared by reference. */
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {

    T comp_349();

    Optional<ResourceKey<T>> method_40230();

    /** A holder handed out by a registry: a key and its value. */
    class Reference<T> implements class_6880<T> {

        public final ResourceKey<T> key;
        public final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> method_40230() {
            return Optional.ofNullable(key);
        }

        @Override
        public String toString() {
            return "Reference[" + key + "]";
        }
    }
}
