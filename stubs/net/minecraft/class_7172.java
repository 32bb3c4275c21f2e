/* Stand-in for the host (Minecraft): an option instance. It holds its value. Plain state only. */
package net.minecraft;

public final class class_7172<T> {

    public final String key;
    public T field_37868;

    public class_7172(String key, T value) {
        this.key = key;
        this.field_37868 = value;
    }

    public T method_41753() {
        return field_37868;
    }

    public void method_41748(T value) {
        this.field_37868 = value;
    }
}
