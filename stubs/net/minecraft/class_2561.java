/* Stand-in for the host (Minecraft): a text component. Plain state only. */
package net.minecraft;

public interface class_2561 {

    static MutableComponent method_43470(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
