/* Stand-in for the host (Minecraft): a data component type, a key into an item stack's components. */
package net.minecraft;

public class DataComponentType<T> {

    public final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
